/*
 * Mutable box holding one string value.
 */
package app.post.data;

public class StringHolder {
    public String value;
}
