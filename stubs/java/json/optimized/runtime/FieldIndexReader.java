// Stand-in for the obfuscator runtime json.optimized.runtime (FieldIndexReader): reads the next
// field name of an object as its index in a name table.
package json.optimized.runtime;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

public interface FieldIndexReader {
    int readFieldIndex(JsonReader reader) throws IOException;
}
