/*
 * Feed adapter that adds an image cell type. Items implementing ImageItem get view type 1, are
 * built as a bare TKImageView inside ImageViewHolder, and are bound with the adapter's theme and
 * orientation flags. All other items go to the parent adapter. Clicks reach the given listener
 * through AdapterPositionClickListener.
 */
package app.forum.newtopic.prefix;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.activity.R;
import com.melvodex.imageloader.TKImageView;

import app.feed.card.FeedListAdapter;
import app.forum.cache.AppUtils;
import app.forum.follow.ItemClickListener;
import app.util.SettingsUtil;

public class ImageAdapter  extends FeedListAdapter {
  public ItemClickListener imageListener;
  public boolean isLightTheme;
  /**
   * Chooses between each item's main size and its alternate size at bind time; the main size is
   * the default.
   */
  public boolean isPortrait = true;

  public ImageAdapter(Activity activity, ItemClickListener imageListener) {
    super(activity, null);
    this.imageListener = imageListener;
    // The theme is read once here, and later theme changes take effect only if this field is set
    // again.
    isLightTheme = SettingsUtil.isLightTheme(activity);
  }

  @Override
  public int getItemViewType(int position) {

    // onCreateViewHolder checks for the same value 1, so a parent view type of 1 would also get an
    // image holder.
    if (getItems().get(position) instanceof ImageItem)
      return 1;
    return super.getItemViewType(position);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof ImageViewHolder) {
      ImageViewHolder imageVH = (ImageViewHolder) holder;
      // This cast relies on getItemViewType having sent only ImageItem positions to image holders.
      ImageItem item = (ImageItem) getItems().get(position);
      imageVH.setData(item, isLightTheme, isPortrait);
    } else
      super.onBindViewHolder(holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (1 == viewType) {
      // No layout params are set at creation; setData adds them on the first bind.
      TKImageView imageView = new TKImageView(activity);
      return new ImageViewHolder(imageView, imageListener);
    }
    return super.onCreateViewHolder(parent, viewType);
  }

  public static class ImageViewHolder extends RecyclerView.ViewHolder {
    public TKImageView imageView;
    public ImageViewHolder(View itemView, ItemClickListener clickListener) {
      super(itemView);
      imageView = (TKImageView) itemView;
      imageView.setScaleType(ImageView.ScaleType.FIT_XY);
      itemView.setOnClickListener(new AdapterPositionClickListener(this, clickListener));
    }

    public void setData(ImageItem item, boolean isLightTheme, boolean isPortrait) {
      int width = isPortrait ? item.getWidth() : item.getAltWidth();
      int height = isPortrait ? item.getHeight() : item.getAltHeight();
      // A new view has no layout params, so they are created. Later binds reuse the existing
      // params and update them only when the view's current size differs from the wanted size.
      if (imageView.getLayoutParams() == null) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        imageView.setLayoutParams(layoutParams);
      } else if (imageView.getWidth() != width || imageView.getHeight() != height) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        imageView.setLayoutParams(layoutParams);
      }

      // While the image loads, the placeholder drawable follows the theme flag.
      AppUtils.loadImage(item.getUrl(), imageView, isLightTheme? R.drawable.topic_img_placeholder_light : R.drawable.topic_img_placeholder_dark);
    }
  }
}
