/*
 * An integer code and an integer of flags, together with any object as data.
 */
package app.post.data;

public class TaggedValue {
    public int code;
    public int flags;
    public Object data;
}
