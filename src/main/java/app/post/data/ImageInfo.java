/*
 * Four text fields describing an image, each starting as an empty string, not null.
 */
package app.post.data;

public class ImageInfo {
    public String label = "";
    public String value = "";
    public String url = "";
    public String caption = "";
}
