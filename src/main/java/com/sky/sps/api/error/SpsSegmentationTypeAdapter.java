/*
 * Gson TypeAdapter for SpsSegmentation that hands all field work to the segmentation's own
 * writeJson and readJson. The Gson instance, index reader and name writer are stored once at
 * construction and passed on every call. Only a top-level JSON null is handled here, which lets an
 * error payload carry a null segmentation.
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

public final class SpsSegmentationTypeAdapter extends TypeAdapter  implements BoundAdapter {
    private Gson gson;
    private FieldIndexReader fieldReader;
    private FieldNameWriter fieldWriter;

    public SpsSegmentationTypeAdapter(Gson gson, FieldIndexReader fieldReader, FieldNameWriter fieldWriter) {
        this.gson = gson;
        this.fieldReader = fieldReader;
        this.fieldWriter = fieldWriter;
    }

    @Override
    public final void write(JsonWriter out, Object value) throws IOException {
        // A null segmentation is written as JSON null rather than as an empty object.
        if (value == null) {
            out.nullValue();
            return;
        }
        ((SpsSegmentation) value).writeJson(gson, out, fieldWriter);
    }

    @Override
    public final Object read(JsonReader in) throws IOException {
        // skipValue consumes the null token so the enclosing reader stays in step, and the result
        // is null.
        if (in.peek() == JsonToken.NULL) {
            in.skipValue();
            return null;
        }

        // Each read builds a new instance, and readJson fills its segments list from the object at
        // the reader.
        SpsSegmentation result = new SpsSegmentation();
        result.readJson(gson, in, fieldReader);
        return result;
    }
}
