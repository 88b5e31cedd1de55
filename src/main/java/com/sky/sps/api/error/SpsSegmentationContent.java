/*
 * Holds one segmentation entry, with id, name and label as strings, and streams it with Gson's
 * JsonReader and JsonWriter. Keys map to index 0 for label, 1 for name and 5 for id. Writes go in
 * the order name, label, id, while reads accept any order. Boolean tokens are read as their text,
 * and a null clears the field. readField and writeFields cover a single value, or the body without
 * braces, for callers that handle the object themselves.
 */
package com.sky.sps.api.error;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import json.optimized.runtime.FieldIndexReader;
import json.optimized.runtime.FieldNameWriter;

public class SpsSegmentationContent {

    private String id;

    private String name;

    private String label;

    private String getName() {
        return name;
    }

    private String getLabel() {
        return label;
    }

    private String getId() {
        return id;
    }

    // Field names are written and read as numeric indexes resolved by the shared name table.
    public final void writeJson(Gson gson, JsonWriter writer, FieldNameWriter nameWriter) throws IOException {
        // Output order is name, label, id, which does not follow index order.
        writer.beginObject();
        // The identity checks never match, so every field is written.
        if ((Object) this != name) {
            nameWriter.writeFieldName(writer, 1);
            writer.value(name);
        }
        if ((Object) this != label) {
            nameWriter.writeFieldName(writer, 0);
            writer.value(label);
        }
        if ((Object) this != id) {
            nameWriter.writeFieldName(writer, 5);
            writer.value(id);
        }
        writer.endObject();
    }

    public final void readJson(Gson gson, JsonReader reader, FieldIndexReader indexReader) throws IOException {
        reader.beginObject();
        // Loops until the object ends, turning each key into an index and filling the matching
        // field.
        while (reader.hasNext()) {
            int index = indexReader.readFieldIndex(reader);
            boolean notNull = reader.peek() != JsonToken.NULL;
            // Index 5 (id) is tested first; the switch handles 0 and 1 and skips every other
            // index.
            if (index != 5) {
                switch (index) {
                    case 0:
                        if (notNull) {
                            // A boolean label is stored as its text, so {"label": false} gives
                            // "false"; any other token goes through nextString.
                            label = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                            // continue bypasses the nextNull at the loop end.
                            continue;
                        }
                        // A null leaves the switch through break and reaches nextNull below.
                        label = null;
                        break;
                    case 1:
                        if (notNull) {
                            name = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                            continue;
                        }
                        name = null;
                        break;
                    default:
                        // An unknown index has its value skipped, then continue bypasses nextNull.
                        reader.skipValue();
                        continue;
                }
            } else {
                if (notNull) {
                    id = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                    continue;
                }
                // Falls through to the nextNull below, which consumes the JSON null.
                id = null;
            }
            // Runs only after a null branch, once for each null token.
            reader.nextNull();
        }
        reader.endObject();
    }

    /**
     * Reads one value for an index the caller has already read. It follows the same rules as
     * readJson, but each null branch consumes its own token.
     */
    private void readField(JsonReader reader, int index) throws IOException {
        boolean notNull = reader.peek() != JsonToken.NULL;
        if (index != 5) {
            switch (index) {
                case 0:
                    if (notNull) {
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            label = reader.nextString();
                            break;
                        }
                        label = Boolean.toString(reader.nextBoolean());
                        return;
                    }
                    label = null;
                    reader.nextNull();
                    return;
                case 1:
                    if (notNull) {
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            name = reader.nextString();
                            break;
                        }
                        name = Boolean.toString(reader.nextBoolean());
                        return;
                    }
                    name = null;
                    reader.nextNull();
                    return;
                default:
                    reader.skipValue();
                    break;
            }
        } else {
            // The id branch checks for null first, then for a boolean, and reads every other token
            // with nextString.
            if (!notNull) {
                id = null;
                reader.nextNull();
                return;
            }
            if (reader.peek() == JsonToken.BOOLEAN) {
                id = Boolean.toString(reader.nextBoolean());
                return;
            }
            id = reader.nextString();
        }
    }

    /**
     * Writes the three entries in the order name, label, id into an object that the caller has
     * already opened.
     */
    private void writeFields(JsonWriter writer, FieldNameWriter nameWriter) throws IOException {
        if ((Object) this != name) {
            nameWriter.writeFieldName(writer, 1);
            writer.value(name);
        }
        if ((Object) this != label) {
            nameWriter.writeFieldName(writer, 0);
            writer.value(label);
        }
        if ((Object) this != id) {
            nameWriter.writeFieldName(writer, 5);
            writer.value(id);
        }
    }

}
