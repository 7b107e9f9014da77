/*
 * Keeps key-value pairs in a doubly linked ring anchored at a sentinel header. put scans for the
 * key linearly and appends new nodes just before the header.
 */
package json.internal;

/** Map whose entries form a circular list from {@code header} in insertion order. */
public final class LinkedTreeMap<K, V> {
    public final Node<K, V> header = new Node<>(null);
    public int modCount;

    public V put(K key, V value) {
        for (Node<K, V> n = header.next; n != header; n = n.next) {
            if (n.key.equals(key)) {
                V old = n.value;
                n.value = value;
                return old;
            }
        }
        Node<K, V> node = new Node<>(key);
        node.value = value;
        // Linking before the header puts the node at the tail: header.prev is always the last node
        // and header.next the first.
        node.prev = header.prev;
        node.next = header;
        header.prev.next = node;
        header.prev = node;
        // modCount changes only when a key is added, not when an existing value is replaced.
        modCount++;
        return null;
    }

    public static final class Node<K, V> {
        /**
         * A lone node points to itself, so an empty map is just a header linked to itself.
         */
        public Node<K, V> next = this, prev = this;
        public final K key;
        public V value;

        Node(K key) {
            this.key = key;
        }
    }
}
