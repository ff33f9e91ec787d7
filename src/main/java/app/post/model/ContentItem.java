/*
 * Plain holder pairing a title with a flag for whether it is visible.
 */
package app.post.model;

public class ContentItem {
    public String title;
    public boolean visible;
}
