/*
 * Single-method callback that receives a file name.
 */
package eldalin;

public interface ResultCallback {
    void accept(String fileName);
}
