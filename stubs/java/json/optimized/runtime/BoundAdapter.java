// Stand-in for the obfuscator runtime json.optimized.runtime (BoundAdapter): marks the generated
// type adapters.
package json.optimized.runtime;

public interface BoundAdapter {
}
