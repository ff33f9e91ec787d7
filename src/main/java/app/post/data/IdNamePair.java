/*
 * Holds an integer code together with its display name.
 */
package app.post.data;

public class IdNamePair {
    public String name;
    public int code;

    public IdNamePair(int code, String name) {
        this.code = code;
        this.name = name;
    }
}
