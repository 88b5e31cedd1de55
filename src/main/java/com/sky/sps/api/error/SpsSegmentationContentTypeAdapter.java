/*
 * Gson TypeAdapter for SpsSegmentationContent that hands all field work to the entry's own
 * writeJson and readJson. The Gson instance, index reader and name writer are stored once at
 * construction and passed on every call. Only a top-level JSON null is handled here, so list
 * elements that are null come back as null entries.
 */
package com.sky.sps.api.error;

import json.optimized.runtime.BoundAdapter;
import json.optimized.runtime.FieldIndexReader;
import json.optimized.runtime.FieldNameWriter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class SpsSegmentationContentTypeAdapter extends TypeAdapter implements BoundAdapter {
    private Gson gson;
    private FieldIndexReader fieldReader;
    private FieldNameWriter fieldWriter;

    public SpsSegmentationContentTypeAdapter(Gson gson, FieldIndexReader fieldReader, FieldNameWriter fieldWriter) {
        this.gson = gson;
        this.fieldReader = fieldReader;
        this.fieldWriter = fieldWriter;
    }

    @Override
    public final void write(JsonWriter out, Object value) throws IOException {
        // A null entry is written as JSON null rather than as an empty object.
        if (value == null) {
            out.nullValue();
            return;
        }
        ((SpsSegmentationContent) value).writeJson(gson, out, fieldWriter);
    }

    @Override
    public final Object read(JsonReader in) throws IOException {
        // skipValue consumes the null token and the read returns null, so the reader stays in step
        // with the enclosing array.
        if (in.peek() == JsonToken.NULL) {
            in.skipValue();
            return null;
        }

        // Each read builds a new entry and lets readJson consume the object from its opening brace
        // to its closing brace.
        SpsSegmentationContent result = new SpsSegmentationContent();
        result.readJson(gson, in, fieldReader);
        return result;
    }
}
