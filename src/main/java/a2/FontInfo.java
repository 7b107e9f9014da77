package a2;

/** The root view of a view dump, named as the view capture asks for it: class@hash. */
public final class FontInfo {
    public final String name;
    public final String hash;

    public FontInfo(String name, String hash) {
        this.name = name;
        this.hash = hash;
    }

    @Override
    public String toString() {
        return name + "@" + hash;
    }
}
