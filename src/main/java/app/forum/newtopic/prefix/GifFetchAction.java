/*
 * Acts as the source of an Observable.create stream that runs a Giphy keyword search for the
 * query. It asks for up to 25 GIFs rated PG-13, starting at the presenter's offset. The completion
 * handler passes the response or error to handleResponse, which feeds the emitter.
 */
package app.forum.newtopic.prefix;

import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.models.enums.RatingType;
import com.giphy.sdk.core.network.api.CompletionHandler;
import com.giphy.sdk.core.network.api.GPHApiClient;
import com.giphy.sdk.core.network.response.ListMediaResponse;

import rx.Emitter;
import rx.functions.Action1;

public final class GifFetchAction implements Action1 {
    public final GifSearchPresenter presenter;
    public final String query;

    public GifFetchAction(GifSearchPresenter presenter, String query) {
        this.presenter = presenter;
        this.query = query;
    }

    @Override
    public final void call(Object o) {
        GifSearchPresenter presenter = this.presenter;
        String query = this.query;
        Emitter emitter = (Emitter) o;
        GPHApiClient apiClient = presenter.apiClient;
        MediaType gif = MediaType.gif;
        Integer limit = 25;
        // The offset is read when the stream subscribes, so a load-more continues after the items
        // onResults has already counted.
        Integer offset = presenter.offset;
        RatingType pg13 = RatingType.pg13;
        CompletionHandler<ListMediaResponse> callback = (response, error) -> presenter.handleResponse(emitter, response, error);
        apiClient.search(query, gif, limit, offset, pg13, null, callback);
    }
}
