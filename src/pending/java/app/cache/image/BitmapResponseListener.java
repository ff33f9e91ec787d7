/*
 * Volley success callback for one image url. It stores the bitmap through imageLoader.c.putBitmap,
 * then removes the url's entry from imageLoader.d, sets its field b and passes it to
 * imageLoader.a.
 */
package app.cache.image;

import android.graphics.Bitmap;

import com.mopub.volley.Response;
import com.mopub.volley.toolbox.ImageLoader;

public class BitmapResponseListener implements Response.Listener<Bitmap> {
    public final ImageLoader imageLoader;
    public final String url;

    public BitmapResponseListener(ImageLoader imageLoader, String url) {
        this.imageLoader = imageLoader;
        this.url = url;
    }

    @Override
    public void onResponse(Bitmap response) {
        // The bitmap is stored before the entry is looked up, so it is kept even when no entry
        // remains for the url.
        imageLoader.c.putBitmap(url, response);

        ImageLoader.c request = imageLoader.d.remove(url);

        if (request != null) {
            request.b = response;
            imageLoader.a(url, request);
        }
    }
}
