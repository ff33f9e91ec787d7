/*
 * An image with a URL, a local path, and a main and an alternate size.
 */
package app.forum.newtopic.prefix;

public interface ImageItem {
  int getWidth();
  String getUrl();
  int getHeight();
  String getPath();
  int getAltWidth();
  int getAltHeight();
}
