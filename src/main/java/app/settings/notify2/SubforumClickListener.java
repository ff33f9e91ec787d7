/*
 * Click listener for one subforum row. At click time it reaches the AllSubforumListActivity
 * through the adapter's callback. In subscribe mode it toggles the subforum's follow state through
 * the subscribe presenter; otherwise it opens the subforum.
 */
package app.settings.notify2;

import android.view.View;

import com.syledor.tapatalkpro.settings.AllSubforumListActivity;
import com.melvodex.base.cache.dao.entity.Subforum;

import app.forum.subforum.SubforumPresenter;

public class SubforumClickListener implements View.OnClickListener {
    public final SubforumSearchAdapter presenter;
    public final Subforum subforum;

    public SubforumClickListener(SubforumSearchAdapter subforumSearchAdapter, Subforum subforum) {
        this.presenter = subforumSearchAdapter;
        this.subforum = subforum;
    }

    @Override
    public void onClick(View view) {
        SubforumSearchAdapter.SubforumCallback presenterListener = this.presenter.listener;
        // The callback is read when clicked, so a null callback at that moment makes the click do
        // nothing.
        if (presenterListener != null) {
            Subforum subforum = this.subforum;
            // The callback must be a SubforumListCallback; any other type fails this cast.
            AllSubforumListActivity activity = ((SubforumListCallback) presenterListener).activity;
            if (activity.subscribeMode) {
                // Toggle the subscription of the clicked subforum.
                if (subforum.isSubscribe()) {
                    ((SubforumPresenter) activity.subscribePresenter).setSubforumFollowed(subforum, false);
                } else {
                    ((SubforumPresenter) activity.subscribePresenter).setSubforumFollowed(subforum, true);
                }
            } else {
                AllSubforumListActivity.openSubforum(activity, subforum, false);
            }
        }
    }
}
