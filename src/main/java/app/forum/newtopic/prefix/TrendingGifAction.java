/*
 * Acts as the stream source when the query is empty, requesting trending GIFs: up to 25, rated
 * PG-13, starting at the presenter's offset. handleResponse then emits the media list or fails the
 * stream.
 */
package app.forum.newtopic.prefix;

import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.models.enums.RatingType;
import com.giphy.sdk.core.network.api.CompletionHandler;
import com.giphy.sdk.core.network.api.GPHApiClient;
import com.giphy.sdk.core.network.response.ListMediaResponse;

import rx.Emitter;
import rx.functions.Action1;

public final class TrendingGifAction implements Action1 {
    public final GifSearchPresenter presenter;

    public TrendingGifAction(GifSearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(Object o) {
        GifSearchPresenter presenter = this.presenter;
        Emitter emitter = (Emitter) o;
        GPHApiClient apiClient = presenter.apiClient;
        MediaType gif = MediaType.gif;
        Integer limit = 25;
        // The offset is read at subscription, so a load-more continues after the items onResults
        // has already counted.
        Integer offset = presenter.offset;
        RatingType pg13 = RatingType.pg13;
        CompletionHandler<ListMediaResponse> callback = (response, error) -> presenter.handleResponse(emitter, response, error);
        apiClient.trending(gif, limit, offset, pg13, callback);
    }
}
