package collection;

/** Small key-value map (stands in for androidx.collection.SimpleArrayMap). */
public class CompactMap<K, V> extends java.util.HashMap<K, V> {
}
