/*
 * A dialog button listener that removes the recommended forums card from the feed. It first stores
 * the hide flag, then removes the card from the adapter's list.
 */
package app.feed.card;

import android.app.Activity;
import android.content.DialogInterface;

import app.cache2.PrefsUtil;

/** "Show less" of the recommended forums card: the card leaves the feed and stays hidden. */
public class FeedRecommendClickListener implements DialogInterface.OnClickListener {
    public final Object data;
    public final Activity activity;
    public final FeedCardAdapter adapter;
    public final int index;

    public FeedRecommendClickListener(Object data, Activity activity, FeedCardAdapter adapter, int index) {
        this.data = data;
        this.activity = activity;
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The stored false flag is what keeps the card hidden beyond this list. removeCard takes
        // it out of the items shown now.
        PrefsUtil.setBooleanPref(activity, false, "show_feed_recommend_forums_card");
        adapter.removeCard(data);
    }
}
