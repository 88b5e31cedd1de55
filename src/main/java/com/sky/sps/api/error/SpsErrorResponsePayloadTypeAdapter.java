/*
 * Gson TypeAdapter for SpsErrorResponsePayload that hands all field work to the payload's own
 * writeJson and readJson. The Gson instance, index reader and name writer are given once at
 * construction and passed on every call. As a result, one adapter serves every payload read or
 * written with them. Only a top-level JSON null is handled here.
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

public final class SpsErrorResponsePayloadTypeAdapter extends TypeAdapter implements BoundAdapter {
    private Gson gson;
    private FieldIndexReader fieldReader;
    private FieldNameWriter fieldWriter;

    public SpsErrorResponsePayloadTypeAdapter(Gson gson, FieldIndexReader fieldReader, FieldNameWriter fieldWriter) {
        this.gson = gson;
        this.fieldReader = fieldReader;
        this.fieldWriter = fieldWriter;
    }

    @Override
    public final void write(JsonWriter out, Object value) throws IOException {
        // A null payload is written as JSON null rather than as an empty object.
        if (value == null) {
            out.nullValue();
            return;
        }
        ((SpsErrorResponsePayload) value).writeJson(gson, out, fieldWriter);
    }

    @Override
    public final Object read(JsonReader in) throws IOException {
        // skipValue consumes the null token so the reader moves past it, and the result is null
        // rather than an empty payload.
        if (in.peek() == JsonToken.NULL) {
            in.skipValue();
            return null;
        }

        // A fresh instance for each read; readJson expects the reader to be at the opening brace.
        SpsErrorResponsePayload result = new SpsErrorResponsePayload();
        result.readJson(gson, in, fieldReader);
        return result;
    }
}
