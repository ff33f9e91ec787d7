/*
 * Recomputes a card's preview size once its drawable has loaded, and is posted on the card by
 * CardImageLoadListener. It acts only while needsResize is set and clears that flag first, so only
 * the first run resizes.
 */
package app.card;

import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import com.melvodex.postlib.R;

public final class CardImageResizeRunnable implements Runnable {

    public final UniversalCardView card;
    public final Drawable drawable;

    @Override
    public final void run() {
        UniversalCardView card = this.card;
        Drawable drawable = this.drawable;
        // Size the preview to the aspect ratio of the loaded image
        if (card.needsResize) {
            card.needsResize = false;
            int imageWidth = card.previewImage.getWidth() > 0 ? card.previewImage.getWidth() : card.contentWidth;
            int width = imageWidth - card.getContext().getResources().getDimensionPixelOffset(R.dimen.horizontal_padding_in_post) * 2;
            int intrinsicWidth = drawable.getIntrinsicWidth();
            // Height keeps the drawable's aspect ratio: a 400×300 drawable at width 936 gives
            // 300/400×936 = 702.
            int height = (int) (drawable.getIntrinsicHeight() / (intrinsicWidth * 1.0f) * width);
            card.previewImage.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        }

    }

    public CardImageResizeRunnable(UniversalCardView card, Drawable drawable) {
        this.card = card;
        this.drawable = drawable;
    }
}
