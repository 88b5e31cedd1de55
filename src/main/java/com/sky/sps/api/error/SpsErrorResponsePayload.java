/*
 * Holds an error response, made of a code, a message and an optional segmentation, and streams it
 * with Gson's JsonReader and JsonWriter instead of reflection. JSON keys map to indexes through
 * FieldIndexReader and FieldNameWriter: 2 is code, 3 is message and 4 is segmentation.
 * SpsErrorResponsePayloadTypeAdapter creates an instance and calls readJson, or calls writeJson.
 * The nested segmentation is handed to whatever adapter Gson or AdapterProvider supplies for
 * SpsSegmentation.
 */
package com.sky.sps.api.error;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import json.optimized.runtime.AdapterProvider;
import json.optimized.runtime.FieldIndexReader;
import json.optimized.runtime.FieldNameWriter;

public class SpsErrorResponsePayload {

    private SpsSegmentation segmentation;

    private String code;

    private String message;

    private String getMessage() {
        return message;
    }

    private void setMessage(String message) {
        this.message = message;
    }

    private void setCode(String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }

    private void setSegmentation(SpsSegmentation segmentation) {
        this.segmentation = segmentation;
    }

    public final SpsSegmentation getSegmentation() {
        return segmentation;
    }

    // Field names are written and read as numeric indexes resolved by the shared name table.
    public final void writeJson(Gson gson, JsonWriter writer, FieldNameWriter nameWriter) throws IOException {
        // Emits a whole object; writeFields repeats the same three entries without the surrounding
        // braces.
        writer.beginObject();
        // The identity checks never match, so every field is written.
        if ((Object) this != code) {
            nameWriter.writeFieldName(writer, 2);
            writer.value(code);
        }
        if ((Object) this != message) {
            nameWriter.writeFieldName(writer, 3);
            writer.value(message);
        }
        if ((Object) this != this.segmentation) {
            nameWriter.writeFieldName(writer, 4);
            Class<SpsSegmentation> type = SpsSegmentation.class;
            SpsSegmentation segmentation = this.segmentation;
            // Delegates the nested object to the adapter that AdapterProvider returns for
            // SpsSegmentation and the current value, even when that value is null.
            AdapterProvider.adapterFor(gson, type, segmentation).write(writer, segmentation);
        }
        writer.endObject();
    }

    public final void readJson(Gson gson, JsonReader reader, FieldIndexReader indexReader) throws IOException {
        // Keys may come in any order: each one becomes an index, and indexes not listed are
        // skipped, so extra keys in the response are ignored.
        reader.beginObject();
        while (reader.hasNext()) {
            int index = indexReader.readFieldIndex(reader);
            // Peeked before the switch so that a JSON null can be consumed after it by the single
            // nextNull at the end of the loop.
            boolean notNull = reader.peek() != JsonToken.NULL;
            switch (index) {
                case 2:
                    if (notNull) {
                        // Booleans are accepted as text, so {"code": true} stores "true"; any
                        // other token goes through nextString.
                        code = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                        // continue bypasses the nextNull at the loop end, which only the null
                        // branches need.
                        continue;
                    }
                    // A JSON null clears the field and breaks out of the switch to nextNull, which
                    // consumes the null token so the loop can move on.
                    code = null;
                    break;
                case 3:
                    if (notNull) {
                        message = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                        continue;
                    }
                    message = null;
                    break;
                case 4:
                    if (notNull) {
                        // The adapter Gson has for SpsSegmentation reads the nested object and
                        // leaves the reader after it.
                        segmentation = gson.getAdapter(SpsSegmentation.class).read(reader);
                        continue;
                    }
                    segmentation = null;
                    break;
                default:
                    // skipValue consumes the whole value, nested objects included, and continue
                    // bypasses nextNull.
                    reader.skipValue();
                    continue;
            }
            // Reached only from the null branches, once for each null token.
            reader.nextNull();
        }
        reader.endObject();
    }

    /**
     * Reads one value whose key the caller has already read and turned into index; the caller
     * handles the enclosing object. Unlike readJson, each null branch consumes its own token.
     */
    private void readField(Gson gson, JsonReader reader, int index) throws IOException {
        boolean notNull = reader.peek() != JsonToken.NULL;
        switch (index) {
            case 2:
                if (notNull) {
                    if (reader.peek() != JsonToken.BOOLEAN) {
                        code = reader.nextString();
                        // break and return end the method the same way here, since nothing follows
                        // the switch.
                        break;
                    }
                    code = Boolean.toString(reader.nextBoolean());
                    return;
                }
                code = null;
                reader.nextNull();
                break;
            case 3:
                if (notNull) {
                    if (reader.peek() != JsonToken.BOOLEAN) {
                        message = reader.nextString();
                        break;
                    }
                    message = Boolean.toString(reader.nextBoolean());
                    return;
                }
                message = null;
                reader.nextNull();
                return;
            case 4:
                if (notNull) {
                    segmentation = gson.getAdapter(SpsSegmentation.class).read(reader);
                    return;
                }
                segmentation = null;
                reader.nextNull();
                return;
            default:
                // An unknown index has its value skipped.
                reader.skipValue();
                break;
        }
    }

    /**
     * Writes entries 2, 3 and 4 into an object that the caller has already begun and will end.
     */
    private void writeFields(Gson gson, JsonWriter writer, FieldNameWriter nameWriter) throws IOException {
        if ((Object) this != code) {
            nameWriter.writeFieldName(writer, 2);
            writer.value(code);
        }
        if ((Object) this != message) {
            nameWriter.writeFieldName(writer, 3);
            writer.value(message);
        }
        if ((Object) this != this.segmentation) {
            nameWriter.writeFieldName(writer, 4);
            Class<SpsSegmentation> type = SpsSegmentation.class;
            SpsSegmentation segmentation = this.segmentation;
            AdapterProvider.adapterFor(gson, type, segmentation).write(writer, segmentation);
        }
    }

}
