/*
 * Mutable holder implementing ImageItem. The constructor stores the URL, the path and both size
 * pairs, and each getter returns its public field as it is, so direct writes to the fields show
 * through the interface.
 */
package app.forum.newtopic.prefix;

public class ImageItemData implements ImageItem {
  public String url;
  public String path;
  public int width;
  public int height;
  public int altWidth, altHeight;

  public ImageItemData(String url, String path, int width, int height, int altWidth, int altHeight) {
    this.url = url;
    this.path = path;
    this.width = width;
    this.height = height;
    this.altWidth = altWidth;
    this.altHeight = altHeight;
  }

  @Override
  public int getWidth() {
    return width;
  }

  @Override
  public String getUrl() {
    return url;
  }

  @Override
  public int getHeight() {
    return height;
  }

  @Override
  public String getPath() {
    return path;
  }

  @Override
  public int getAltWidth() {
    return altWidth;
  }

  @Override
  public int getAltHeight() {
    return altHeight;
  }
}
