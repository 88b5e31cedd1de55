// Stand-in for the obfuscator runtime json.optimized.runtime (AdapterProvider): looks up Gson's own
// adapter for a type.
package json.optimized.runtime;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

public final class AdapterProvider {

    private AdapterProvider() {
    }

    public static <T> TypeAdapter<T> adapterFor(Gson gson, Class<T> type, T value) {
        return gson.getAdapter(type);
    }

    public static <T> TypeAdapter<T> adapterForToken(Gson gson, TypeToken<T> type, T value) {
        return gson.getAdapter(type);
    }
}
