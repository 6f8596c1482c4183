// Stand-in for the core library desugaring runtime's j$.util.concurrent.ConcurrentHashMap: the JDK's
// map under the desugared name (so, like it, it rejects null keys and values).
package j$.util.concurrent;

public class ConcurrentHashMap<K, V> extends java.util.concurrent.ConcurrentHashMap<K, V> {
}
