/*
 * Volley error callback for one image url. It removes the url's entry from imageLoader.d and, if
 * one was present, sets the error on it and passes the url and entry to imageLoader.a.
 */
package app.cache.image;

import com.mopub.volley.Response;
import com.mopub.volley.VolleyError;
import com.mopub.volley.toolbox.ImageLoader;

public class BitmapErrorListener implements Response.ErrorListener {
    public final ImageLoader imageLoader;
    public final String url;

    public BitmapErrorListener(ImageLoader imageLoader, String url) {
        this.imageLoader = imageLoader;
        this.url = url;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ImageLoader.c request = imageLoader.d.remove(url);

        // With no entry, for example on a second callback for the same url, nothing is passed on.
        if (request != null) {
            request.setError(error);
            imageLoader.a(url, request);
        }
    }
}
