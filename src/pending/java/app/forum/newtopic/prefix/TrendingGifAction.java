package app.forum.newtopic.prefix;

import b.a.a.a.c.a.a_2;

import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.models.enums.RatingType;
import com.giphy.sdk.core.network.api.GPHApiClient;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Loads a page of trending GIFs at the presenter's current offset, 25 per page, rated pg13.
 */
public final class TrendingGifAction implements Action1 {
    public final GifSearchPresenter presenter;

    public TrendingGifAction(GifSearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(Object o) {
        GifSearchPresenter presenter = this.presenter;
        Emitter emitter = (Emitter) o;
        // Null unless showKeyboard() ran first.
        b.a.a.a.c.a.c apiClient = presenter.apiClient;
        MediaType gif = MediaType.gif;
        Integer limit = 25;
        Integer offset = presenter.offset;
        RatingType pg13 = RatingType.pg13;
        a_2<b.a.a.a.c.c.b_2> callback = (response, error) -> presenter.handleResponse(emitter, response, error);
        ((GPHApiClient) apiClient).c(gif, limit, offset, pg13, callback);
    }
}
