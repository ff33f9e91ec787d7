package app.post.data;

/**
 * Has no members, so any use depends only on its type.
 */
public class Placeholder {
}
