/*
 * Generic carrier for a result value, a boolean flag and a message.
 */
package app.post.data;

public class ResultHolder<T> {
    public T value;
    public boolean flag;
    public String message;
}
