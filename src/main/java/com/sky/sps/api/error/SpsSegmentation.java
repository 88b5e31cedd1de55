/*
 * Holds the list of segmentation entries of an error response and streams it with Gson under field
 * index 6. writeJson and readJson each handle a whole object. The list itself goes through a list
 * adapter chosen via SegmentationContentListToken, and its elements are SpsSegmentationContent
 * objects. readField and writeFields do the same work for a single key, or for the body without
 * braces.
 */
package com.sky.sps.api.error;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

import json.optimized.runtime.AdapterProvider;
import json.optimized.runtime.FieldIndexReader;
import json.optimized.runtime.FieldNameWriter;

public class SpsSegmentation {

    private List<SpsSegmentationContent> segments;

    private List<SpsSegmentationContent> getSegments() {
        return segments;
    }

    // Field names are written and read as numeric indexes resolved by the shared name table.
    public final void writeJson(Gson gson, JsonWriter writer, FieldNameWriter nameWriter) throws IOException {
        writer.beginObject();
        // The identity check never matches, so the field is always written.
        if (this != this.segments) {
            nameWriter.writeFieldName(writer, 6);
            // A new token on each call; it only describes the type List<SpsSegmentationContent>
            // for the adapter lookup.
            SegmentationContentListToken listType = new SegmentationContentListToken();
            List<SpsSegmentationContent> segments = this.segments;
            // A null list is passed on as is, and the adapter AdapterProvider returns decides how
            // it is written.
            AdapterProvider.adapterForToken(gson, listType, segments).write(writer, segments);
        }
        writer.endObject();
    }

    public final void readJson(Gson gson, JsonReader reader, FieldIndexReader indexReader) throws IOException {
        // Reads keys in any order until the object ends; only index 6 is stored.
        reader.beginObject();
        while (reader.hasNext()) {
            int index = indexReader.readFieldIndex(reader);
            boolean notNull = reader.peek() != JsonToken.NULL;
            // Any index other than 6, including indexes that other classes use, has its value
            // skipped.
            if (index != 6) {
                reader.skipValue();
                continue;
            }
            if (notNull) {
                // Gson's adapter for the list type reads the array, building each element with the
                // adapter Gson has for SpsSegmentationContent.
                segments = gson.getAdapter(new SegmentationContentListToken()).read(reader);
                continue;
            }
            // A JSON null leaves segments null, and nextNull consumes the token.
            segments = null;
            reader.nextNull();
        }
        reader.endObject();
    }

    /**
     * Handles one value whose key the caller has already read and turned into index, following the
     * same rules as the loop body of readJson.
     */
    private void readField(Gson gson, JsonReader reader, int index) throws IOException {
        boolean notNull = reader.peek() != JsonToken.NULL;
        if (index != 6) {
            reader.skipValue();
            return;
        }
        if (notNull) {
            segments = gson.getAdapter(new SegmentationContentListToken()).read(reader);
            return;
        }
        segments = null;
        reader.nextNull();
    }

    /**
     * Writes only the segments entry, into an object that the caller opens and closes.
     */
    private void writeFields(Gson gson, JsonWriter writer, FieldNameWriter nameWriter) throws IOException {
        if (this != this.segments) {
            nameWriter.writeFieldName(writer, 6);
            SegmentationContentListToken listType = new SegmentationContentListToken();
            List<SpsSegmentationContent> segments = this.segments;
            AdapterProvider.adapterForToken(gson, listType, segments).write(writer, segments);
        }
    }
}
