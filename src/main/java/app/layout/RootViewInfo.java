/*
 * Immutable pair of a view class name and hash that prints as name@hash, for example
 * DecorView@1a2b.
 */
package app.layout;

/** The root view of a view dump, named as the view capture asks for it: class@hash. */
public final class RootViewInfo {
    public final String name;
    public final String hash;

    public RootViewInfo(String name, String hash) {
        this.name = name;
        this.hash = hash;
    }

    @Override
    public String toString() {
        return name + "@" + hash;
    }
}
