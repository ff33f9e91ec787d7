/*
 * Turns a list of Giphy media into gallery items for the search screen, running as the map step of
 * the presenter's stream. Each media item yields one ImageItemData holding a preview URL, the
 * original GIF URL, and cell sizes scaled from the media's width and height. Null is returned when
 * the list is empty or when the view or its host context is gone, and onResults then receives that
 * null.
 */
package app.forum.newtopic.prefix;

import android.app.Activity;

import app.forum.cache.AppUtils;
import app.mvp.presenter.BasePresenter;
import app.mvp.view.ContextView;

import com.giphy.sdk.core.models.Media;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public final class GifItemMapper implements Func1 {

    public final GifSearchPresenter presenter;

    public GifItemMapper(GifSearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Object call(Object o) {
        BasePresenter presenter = this.presenter;
        List<Media> list = (List<Media>) o;

        if (AppUtils.isEmpty(list)) {
            return null;
        }
        ContextView view = (TopicSearchView) presenter.getView();
        if (null == view) return null;
        if (view.getHostContext() == null) return null;

        List<ImageItem> imageList = new ArrayList<>(list.size());
        // The cell size is computed once from the host activity and reused for every item.
        GalleryCellSize galleryCellSize = new GalleryCellSize((Activity) view.getHostContext());
        String str = "";
        for (Media media : list) {
            String gifUrl = str;
            String originalUrl = str;
            int h = 0;
            int w = 0;
            // The fixed-width rendition is preferred for the preview, with fixed-height as the
            // fallback. When neither exists, the URL stays empty and w and h stay 0.
            if (media.getImages().getFixedWidth() != null) {
                gifUrl = media.getImages().getFixedWidth().getGifUrl();
                w = media.getImages().getFixedWidth().getWidth();
                h = media.getImages().getFixedWidth().getHeight();
            } else if (media.getImages().getFixedHeight() != null) {
                gifUrl = media.getImages().getFixedHeight().getGifUrl();
                w = media.getImages().getFixedHeight().getWidth();
                h = media.getImages().getFixedHeight().getHeight();
            }
            if (media.getImages().getOriginal() != null) {
                originalUrl = media.getImages().getOriginal().getGifUrl();
            }
            // Null URLs from the SDK are replaced by the empty string, so both URLs in an item are
            // never null.
            String gifUrl2 = gifUrl;
            if (gifUrl == null) {
                gifUrl2 = str;
            }
            String originalUrl2 = originalUrl;
            if (originalUrl == null) {
                originalUrl2 = str;
            }

            // scaleToRatio is given each base cell dimension together with the media's w and h.
            // Each item keeps the base width and height alongside the scaled ones.
            int scaledWidth = galleryCellSize.scaleToRatio(galleryCellSize.width, w, h);
            int scaledHeight = galleryCellSize.scaleToRatio(galleryCellSize.height, w, h);

            imageList.add(new ImageItemData(
                    gifUrl2,
                    originalUrl2,
                    galleryCellSize.width,
                    scaledWidth,
                    galleryCellSize.height,
                    scaledHeight));
        }
        return imageList;
    }
}
