// Stands in for com.bumptech.glide.load.engine.Resource: get() and e() = recycle().
package x0;

public interface v_2<T> {
    T get();

    void e();
}
