/*
 * Shows person search results in a RecyclerView and handles row clicks. The users list is cleared
 * and filled from outside by the search fragment and its result subscriber, each time followed by
 * a notify call; the adapter itself only reads the list. Each view holder gets this adapter as its
 * click listener. onItemClick then either runs the follow check and refreshes the row through
 * FollowUserSubscriber, or opens the clicked user's forum profile. Both branches cast listener to
 * PersonItemClickListener, so any other listener type fails there with a ClassCastException.
 */
package app.forum.search;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.socialknowledge.earlyretirement.R;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.util.OpenForumProfileBuilder;

import java.util.ArrayList;
import java.util.List;

import app.util.SettingsUtil;
import app.forum.cache.AppUtils;
import app.follow.FollowRelationStore;
import app.text.StringHelper;
import app.toolbar.BaseForumActivity;
import app.forum.follow.ItemClickListener;
import rx.android.schedulers.AndroidSchedulers;

public class PersonListAdapter extends RecyclerView.Adapter implements ItemClickListener {
    public BaseForumActivity activity;
    public LayoutInflater inflater;
    /**
     * The theme and avatar flags are read once here and handed to every view holder created later.
     */
    public boolean darkTheme;
    public boolean showAvatar;
    /**
     * This is the row data, and its size is the item count, so callers must notify the adapter
     * after changing it.
     */
    public List<UserBean> users;
    /**
     * Taken from the activity at construction. The click handlers below use the fragment's
     * forumStatus instead.
     */
    public ForumStatus forumStatus;
    public PersonClickListener listener;

    public PersonListAdapter(BaseForumActivity activity, PersonClickListener listener) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        darkTheme = SettingsUtil.isDarkMode(activity);
        showAvatar = true;
        forumStatus = this.activity.getForumStatus();
        users = new ArrayList<>();
        this.listener = listener;
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Ignores stale positions, such as a click that arrives after a new search has cleared the
        // list.
        if (position < 0 || position >= users.size()) {
            return;
        }
        UserBean user = users.get(position);
        // Only the follow button takes the follow path. Any other view id in the row opens the
        // profile.
        if (view.getId() == R.id.person_item_follow) {
            // Subscribing and observing on the main thread, with the chain bound to the activity
            // lifecycle, keeps the row refresh on the UI thread and ends the chain with the
            // activity.
            FollowRelationStore.checkFollowing(
                ((PersonItemClickListener) listener).fragment.activity,
                ((PersonItemClickListener) listener).fragment.forumStatus,
                user
            ).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(((PersonItemClickListener) listener).fragment.activity.bindToLifecycle())
                .subscribe(new FollowUserSubscriber((PersonItemClickListener) listener, position));
        } else {
            // open the forum profile of the clicked user
            BaseForumActivity profileActivity = ((PersonItemClickListener) listener).fragment.activity;
            int forumId = ((PersonItemClickListener) listener).fragment.forumStatus.getId();
            OpenForumProfileBuilder.ProfileParams params = new OpenForumProfileBuilder.ProfileParams();
            Intent intent = StringHelper.createIntent(Intent.ACTION_VIEW);
            // The profile screen is reached through a view intent on a URI whose scheme is the
            // app's package name.
            intent.setData(Uri.parse(profileActivity.getApplicationContext().getPackageName() + "://profile/view_forum_profile"));
            params.rank = forumId;
            intent.putExtra("melvodex_forum_id", forumId);
            params.avatarUrl = String.valueOf(user.getFuid());
            params.userName = user.getForumUsername();
            intent.putExtra("forum_profile", params);
            // A non-zero postCount is used as the request code, so the result comes back to the
            // activity. Zero opens the profile without expecting a result.
            int requestCode = params.postCount;
            if (requestCode != 0) {
                profileActivity.startActivityForResult(intent, requestCode);
            } else {
                profileActivity.startActivity(intent);
            }
            // This log covers profile opens only. The follow path logs in its subscriber instead.
            MelvodexTracker.getInstance().logEventWithParam(
                "Forum Search: Search Result Click",
                "Type",
                "User"
            );
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PersonViewHolder personViewHolder = (PersonViewHolder) holder;
        // Binding reads the list by position, so users must match the count last notified.
        UserBean user = users.get(position);
        AppUtils.loadImage(user.getForumAvatarUrl(), personViewHolder.avatar, personViewHolder.defaultAvatarRes);
        personViewHolder.username.setText(user.getForumUsername());
        AppUtils.setUserBadgeVisibility(user, personViewHolder.tapaUserImage, personViewHolder.vipLhIcon,
            personViewHolder.vipImage, personViewHolder.vipPlusIcon);
        // The follow button is hidden on every bound row.
        personViewHolder.followButton.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        return new PersonViewHolder(inflater.inflate(
            com.syledor.tapatalkpro.activity.R.layout.layout_person_item,
            parent,
            false
        ), darkTheme, showAvatar, this);
    }


    /**
     * This interface declares no methods, so an implementation is recognised only by casting, as
     * onItemClick does.
     */
    public interface PersonClickListener {
    }
}
