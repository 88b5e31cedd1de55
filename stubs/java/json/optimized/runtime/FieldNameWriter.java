// Stand-in for the obfuscator runtime json.optimized.runtime (FieldNameWriter): writes the field
// name that an index of a name table stands for.
package json.optimized.runtime;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public interface FieldNameWriter {
    void writeFieldName(JsonWriter writer, int index) throws IOException;
}
