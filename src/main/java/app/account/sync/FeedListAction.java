/*
 * Requests one page of the feed list with a synchronous GET. FeedListCallback turns the JSON into
 * a SearchResultGroup on the emitter.
 */
package app.account.sync;

import app.forum.cache.AppUtils;
import app.text.StringHelper;
import app.util.StringUtils;

import com.melvodex.base.network.action.OkTkAjaxAction;

import rx.Emitter;
import rx.functions.Action1;

public class FeedListAction implements Action1 {
    public final SearchManager owner;
    public final int page;
    public final String feedScore;

    public FeedListAction(SearchManager searchManager, int page, String feedScore) {
        this.owner = searchManager;
        this.page = page;
        this.feedScore = feedScore;
    }

    @Override
    public void call(Object obj) {
        Emitter emitter = (Emitter) obj;
        // The page number is appended after the built URL; for example, page 2 adds &page=2.
        String url =
                StringHelper.newBuilderOfTwo(
                        AppUtils.buildUrl(owner.context, "https://apis.forumhub.example/api/feed/list"),
                        "&page=")
                        .append(this.page)
                        .toString();
        // feed_score is added only after the first page and only when non-empty. For example, page
        // 3 with "1520" adds &feed_score=1520, while page 1 never sends it.
        if (this.page != 1 && !StringUtils.isEmptyString(feedScore) && !StringUtils.isEmptyString(feedScore)) {
            url = StringHelper.newBuilderOfTwo(url, "&feed_score=").append(feedScore).toString();
        }

        OkTkAjaxAction action = new OkTkAjaxAction(owner.context);
        FeedListCallback callback = new FeedListCallback(this, emitter);
        action.syncGetObject(url, callback);
    }

}
