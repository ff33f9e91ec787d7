package app.feed.item;

import android.app.AlertDialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.forum.subforum.SubforumPresenter;
import app.toolbar.BaseToolbarActivity;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.iap.R;
import com.melvodex.postlib.model.Topic;

/**
 * Long-press handler for feed rows: subforums get an actions menu, and announcement or sticky
 * topics get a one-item hide dialog.
 */
public class ItemLongClickListener implements View.OnLongClickListener {
    public final ForumFeedAdapter adapter;
    public final RecyclerView.ViewHolder viewHolder;

    public ItemLongClickListener(ForumFeedAdapter adapter, RecyclerView.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public boolean onLongClick(View v) {
        // The position is read at press time, not bind time, so rows shifted by later inserts
        // still resolve to the right item.
        int position = viewHolder.getAdapterPosition();
        // A holder being removed or not yet laid out has no position; returning false leaves the
        // press unhandled.
        if (position == RecyclerView.NO_POSITION) return false;
        Object item = adapter.getItems().get(position);
        // This assumes the adapter's listener is always a SubforumFragment; any other listener
        // throws ClassCastException here.
        SubforumFragment fragment = (SubforumFragment) adapter.listener;
        if (item instanceof Subforum) {
            // Subforum actions are offered only to logged-in users; guests get nothing on long
            // press.
            if (fragment.forumStatus.isLogin()) {
                SubforumPresenter presenter = fragment.subforumPresenter;
                BaseToolbarActivity activity = fragment.activity;
                presenter.showActionMenu(activity, (Subforum) item, null);
                return true;
            }
        } else if (item instanceof Topic) {
            Topic topic = (Topic) item;
            // only announcements and sticky topics can be hidden
            if (topic.isAnn() || topic.isSticked()) {
                new AlertDialog.Builder(fragment.activity)
                        .setItems(new String[]{fragment.getResources().getString(R.string.hide)},
                                new HideItemClickListener(fragment, item)).create().show();
                return true;
            }
        }
        // False is returned only when no menu opened, so a normal click handler can still fire
        // after the long press.
        return false;
    }
}
