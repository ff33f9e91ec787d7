/*
 * Empty model type for comment rows of the blog detail list.
 */
package app.blog.list;

public class BlogComment {
}
