/*
 * Shows one gallery entry in a feed card: an image sized from its view model, with a title below.
 * The adapter calls bind for each position. bind stores the model in vm, where
 * GalleryItemClickListener reads it on click. It then sizes the image for the current orientation
 * and either loads the image URL or falls back to a placeholder that matches the theme.
 */
package app.feed.card2;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.R;
import com.syledor.tapatalkpro.directory.feed.view.vm.FeedGalleryVM;

import app.forum.follow.ForumHelper;
import app.GlideRequestManager;
import app.ImageRequestBuilder;
import app.image2.ImageModel;
import app.util.SettingsUtil;
import app.util.StringUtils;

public class FeedGalleryViewHolder extends RecyclerView.ViewHolder {
    /**
     * Last model passed to bind, and possibly null; click handlers read it to learn which item was
     * tapped.
     */
    public FeedGalleryVM vm;
    public ImageView image;
    public TextView title;
    /**
     * Read once when the holder is created, so a theme change only shows in holders built
     * afterwards.
     */
    public boolean lightTheme;

    public FeedGalleryViewHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.image);
        title = (TextView) itemView.findViewById(R.id.title);
        lightTheme = SettingsUtil.isLightTheme(itemView.getContext());
    }

    public void bind(FeedGalleryVM feedGalleryVM) {
        vm = feedGalleryVM;
        if (vm == null) {
            return;
        }
        if (itemView.getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            // Layout params are replaced only when the current size differs. For example, a
            // 300x200 model on an image already 300x200 leaves them alone, while an image not yet
            // laid out reports 0x0 and gets new params.
            if (image.getWidth() != vm.getPortraitWidth() || image.getHeight() != vm.getPortraitHeight()) {
                image.setLayoutParams(new LinearLayout.LayoutParams(vm.getPortraitWidth(), vm.getPortraitHeight()));
            }
        } else {
            if (image.getWidth() != vm.getLandscapeWidth() || image.getHeight() != vm.getLandscapeHeight()) {
                image.setLayoutParams(new LinearLayout.LayoutParams(vm.getLandscapeWidth(), vm.getLandscapeHeight()));
            }
        }
        String url = vm.getImageUrl();
        // The same placeholder shows while the image loads and when the URL is empty.
        int holderId = lightTheme ? com.syledor.tapatalkpro.activity.R.drawable.topic_img_placeholder_light
                : com.syledor.tapatalkpro.activity.R.drawable.topic_img_placeholder_dark;
        if (!StringUtils.isEmptyString(url) && image != null) {
            // Skip loading into a finishing activity
            if (!(image.getContext() instanceof Activity) || !((Activity) image.getContext()).isFinishing()) {
                GlideRequestManager requestManager = ForumHelper.getRequestManager(image.getContext());
                ImageModel model = new ImageModel(url, 0);
                ImageRequestBuilder<Drawable> requestBuilder = requestManager.asImage();
                requestBuilder.load(model);
                ((ImageRequestBuilder) requestBuilder).options().placeholder(holderId).into(image);
            }
        } else if (image != null) {
            image.setImageResource(holderId);
        }
        // The title is set whether or not an image is loaded.
        title.setText(vm.getTitle());
    }
}
