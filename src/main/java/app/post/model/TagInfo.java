/*
 * Tag whose value holds the url given at construction.
 */
package app.post.model;

public class TagInfo {
    public String value;

    public TagInfo(String text, String url) {
        this.value = url;
    }
}
