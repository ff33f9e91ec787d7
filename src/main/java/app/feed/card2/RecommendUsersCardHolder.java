/*
 * Shows a card with a vertical list of recommended users, each row with an avatar, a name, an
 * optional forum name, badges and a follow button. The constructor themes the card from the
 * dark-mode setting and leaves it in a placeholder state. The users list and adapter fields are
 * read directly by the nested adapter and row holder, which are inner classes. They also share the
 * outer holder's activity, forumStatus and mode flags. Follow state changes in two ways:
 * select-all follows every listed user in one request, and each row's button toggles one user
 * through a FollowRepository observable. Tapping a row opens a forum profile screen through an
 * intent.
 */
package app.feed.card2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.forum.cache.AppUtils;
import app.forum.follow.ActivityUtils;
import app.forum.tasks.FollowUserAction;
import app.follow.FollowRelationStore;
import app.follow.FollowRepository;
import app.network.request.ApiResponse;
import app.post.model.ContentItem;
import app.toolbar.BaseToolbarActivity;
import app.util.SettingsUtil;
import app.util.StringUtils;

import com.syledor.tapatalkpro.activity.R;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.util.OpenForumProfileBuilder;
import com.melvodex.base.view.FollowButton;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class RecommendUsersCardHolder extends RecyclerView.ViewHolder {
    public RecyclerView recyclerView;
    public TextView selectAllButton;
    /**
     * Shared by the adapter and every row. It must be non-null once the adapter is attached, since
     * getItemCount reads its size and clicks index into it by adapter position.
     */
    public ArrayList<UserBean> users;
    public RecommendUsersAdapter adapter;

    public ImageView moreActionIcon;
    public ForumStatus forumStatus;
    public TextView titleView;

    public View blankView;
    public View placeholderView;
    /**
     * Holds the Activity given to the constructor. Rows cast it back to Activity to start screens,
     * and to BaseToolbarActivity to tie follow requests to its lifecycle, so a plain Context here
     * would fail those casts.
     */
    public Context activity;
    public boolean isDarkMode;
    /**
     * When true, rows hide the forum name. With a forumStatus set, they also take follow state
     * from the forum's follow relations rather than from the user DAO.
     */
    public boolean isForumProfileMode;
    /**
     * Shows each row's forum name, but only when isForumProfileMode is false.
     */
    public boolean showForumName;

    public RecommendUsersCardHolder(Activity activity, View v, boolean isForumProfileMode) {
        super(v);
        this.activity = activity;
        isDarkMode = SettingsUtil.isDarkMode(activity);
        this.isForumProfileMode = isForumProfileMode;

        recyclerView = v.findViewById(R.id.layout_recommend_card_view_recyclerview);
        titleView = v.findViewById(R.id.google_trending_group_title);
        if (isDarkMode) {
            titleView.setTextColor(androidx.core.content.ContextCompat.getColor(this.activity, com.melvodex.iap.R.color.text_black_3b));
        } else {
            titleView.setTextColor(androidx.core.content.ContextCompat.getColor(this.activity, com.melvodex.iap.R.color.all_white));
        }
        selectAllButton = v.findViewById(R.id.layout_recommend_card_view_selectall_btn);
        moreActionIcon = (ImageView) v.findViewById(R.id.google_trending_group_moreaction_icon);

        blankView = v.findViewById(R.id.layout_recommend_card_view_blankview);
        blankView.setVisibility(View.GONE);

        LinearLayoutManager usersLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(usersLayoutManager);

        selectAllButton.setVisibility(View.VISIBLE);
        moreActionIcon.setVisibility(View.VISIBLE);

        if (isDarkMode) {
            moreActionIcon.setImageResource(com.melvodex.iap.R.drawable.more_action_icon);
        } else {
            moreActionIcon.setImageResource(com.melvodex.iap.R.drawable.more_action_icon_dark);
        }

        AppUtils.applyThemeTextColor(this.activity, selectAllButton);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id list is built from the current users; if it comes back empty, the
                // request, the local update and hiding the button are all skipped.
                String buildFids = ActivityUtils.buildFuidList(users);
                if (!StringUtils.isEmptyString(buildFids)) {
                    new FollowUserAction(RecommendUsersCardHolder.this.activity).followUsers2(buildFids, new FollowUserAction.FollowUserCallback() {
                        @Override
                        public void onFollowResult(ApiResponse response) {
                        }
                    });
                    // Flags are set right after the request is started, not in its callback, and
                    // the adapter is refreshed before any response can arrive.
                    for (UserBean userBean: users) {
                        userBean.setIsFollowing(true);
                    }
                    selectAllButton.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // This last block sets the card's starting look: padding views and list hidden,
        // placeholder shown. Because it runs after the earlier visibility calls, the more-action
        // icon ends hidden.
        blankView = v.findViewById(R.id.layout_recommend_card_view_blankview);
        placeholderView = v.findViewById(R.id.placeholder_card);
        v.findViewById(com.melvodex.postlib.R.id.topPadding).setVisibility(View.GONE);
        v.findViewById(com.melvodex.postlib.R.id.bottomPadding).setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        blankView.setVisibility(View.GONE);
        moreActionIcon.setVisibility(View.GONE);
        placeholderView.setVisibility(View.VISIBLE);
    }

    /**
     * Inner class that reads the outer users list directly, so any change to that list must be
     * followed by a notify call on this adapter.
     */
    public class RecommendUsersAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            return users.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PersonItemViewHolder c1 = (PersonItemViewHolder) holder;
            UserBean user = users.get(position);
            c1.bind(user);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows inflate with the stored activity context rather than the parent's.
            return new RecommendUsersCardHolder.PersonItemViewHolder(
                    LayoutInflater.from(activity)
                            .inflate(R.layout.layout_person_item, parent, false));
        }
    }

    public class PersonItemViewHolder extends RecyclerView.ViewHolder {
        public FollowButton followButton;
        public ImageView avatarView;
        public TextView usernameView;
        public TextView forumNameView;
        public ImageView tapaUserIcon;
        public ImageView vipIcon;
        public View vipLhView, vipPlusView;
        public int defaultAvatarRes;
        public View dividerView;

        public PersonItemViewHolder(View view) {
            super(view);

            avatarView = view.findViewById(com.socialknowledge.earlyretirement.R.id.person_item_avatar);
            followButton = view.findViewById(com.socialknowledge.earlyretirement.R.id.person_item_follow);
            usernameView = view.findViewById(com.socialknowledge.earlyretirement.R.id.person_item_username);
            vipIcon = view.findViewById(com.socialknowledge.earlyretirement.R.id.person_item_vip_img);
            forumNameView = view.findViewById(com.socialknowledge.earlyretirement.R.id.person_item_forum_name);
            tapaUserIcon = view.findViewById(com.socialknowledge.earlyretirement.R.id.person_item_tapauser_img);
            vipLhView = view.findViewById(com.melvodex.postlib.R.id.vip_lh);
            vipPlusView = view.findViewById(com.melvodex.postlib.R.id.vip_plus);
            dividerView = view.findViewById(R.id.person_item_divider);

            // Follow button and app-user icon start hidden; bind() makes the follow button visible
            // again and sets the badge visibility.
            followButton.setVisibility(View.GONE);
            tapaUserIcon.setVisibility(View.GONE);

            // Row colours and the fallback avatar follow isDarkMode once, when the row is created;
            // bind() does not re-theme, so a theme change needs newly created rows.
            if (isDarkMode) {
                view.setBackgroundColor(activity.getResources().getColor(com.melvodex.iap.R.color.text_white));
                usernameView.setTextColor(activity.getResources().getColor(com.melvodex.iap.R.color.black_1c1c1f));
                dividerView.setBackgroundColor(activity.getResources().getColor(com.melvodex.iap.R.color.grey_dcdc));
                defaultAvatarRes = com.melvodex.iap.R.drawable.default_avatar;
            } else {
                view.setBackgroundColor(activity.getResources().getColor(com.melvodex.iap.R.color.black_1c1c1f));
                usernameView.setTextColor(activity.getResources().getColor(com.melvodex.iap.R.color.text_white));
                dividerView.setBackgroundColor(activity.getResources().getColor(com.melvodex.iap.R.color.background_black_3e));
                defaultAvatarRes = com.melvodex.iap.R.drawable.default_avatar_dark;
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // -1 means the row is no longer bound to a position
                    // (RecyclerView.NO_POSITION), so the tap is ignored instead of being used as
                    // an index into users.
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition == -1)
                        return;

                    UserBean user = users.get(adapterPosition);
                    Activity profileActivity = (Activity) activity;
                    int fid = user.getFid();
                    OpenForumProfileBuilder.ProfileParams params = new OpenForumProfileBuilder.ProfileParams();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The intent targets a URI whose scheme is the app's package name and whose
                    // path names the forum profile view; the forum id and a ProfileParams object
                    // go along as extras.
                    intent.setData(Uri.parse(profileActivity.getApplicationContext().getPackageName()
                            + "://profile/view_forum_profile"));
                    params.rank = fid;
                    intent.putExtra("melvodex_forum_id", fid);
                    params.avatarUrl = String.valueOf(user.getFuid());
                    params.userName = user.getForumUsername();
                    params.signature = user.getForumAvatarUrl();
                    params.isOnline = true;
                    intent.putExtra("forum_profile", params);
                    // A non-zero request code starts the screen for a result; zero falls back to a
                    // plain start.
                    int requestCode = params.postCount;
                    if (requestCode != 0 && profileActivity != null) {
                        profileActivity.startActivityForResult(intent, requestCode);
                    } else {
                        profileActivity.startActivity(intent);
                    }
                }
            });
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition == -1)
                        return;

                    // forumStatus must be non-null here, because its melvodexForum builds the
                    // repository.
                    UserBean user = users.get(adapterPosition);
                    FollowRepository followUserRepository =
                            new FollowRepository(activity, forumStatus.melvodexForum);
                    Observable<ContentItem> observable;
                    // The local flag flips before the request is made, and the call chosen depends
                    // on the state before the flip: a followed user is unfollowed, any other is
                    // followed.
                    if (user.isFollowing()) {
                        user.setIsFollowing(false);
                        observable = followUserRepository.unfollowUserBean(user);
                    } else {
                        user.setIsFollowing(true);
                        observable = followUserRepository.followUserBean(user, false);
                    }
                    // The request runs on the io scheduler and, through bindToLifecycle, ends with
                    // the activity's lifecycle; the cast requires activity to be a
                    // BaseToolbarActivity.
                    observable
                            .subscribeOn(Schedulers.io())
                            .compose(((BaseToolbarActivity) activity).bindToLifecycle())
                            .subscribe(new Subscriber() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                }

                                @Override
                                public void onNext(Object o) {
                                    ContentItem item = (ContentItem) o;
                                }
                            });
                    // Redraws right after subscribing, without waiting for the request to finish.
                    adapter.notifyDataSetChanged();
                }
            });
        }

        /**
         * Called by the adapter for each position; the forum name and follow button visibility are
         * set on every path, so a recycled row keeps no earlier user's visibility.
         */
        public void bind(UserBean user) {
            AppUtils.loadImage(user.getForumAvatarUrl(), avatarView, defaultAvatarRes);
            usernameView.setText(user.getForumUsername());
            if (showForumName && !isForumProfileMode) {
                forumNameView.setVisibility(View.VISIBLE);
                forumNameView.setText(user.getForumName());
            } else forumNameView.setVisibility(View.GONE);
            AppUtils.setUserBadgeVisibility(user, tapaUserIcon, vipLhView, vipIcon, vipPlusView);

            // Shown first; the branch below hides it again when the viewer is not logged in to the
            // forum.
            followButton.setVisibility(View.VISIBLE);

            // In profile mode with a null forumStatus, the else branch runs and the user DAO
            // decides the follow state.
            if (isForumProfileMode && forumStatus != null) {
                if (forumStatus.isLogin()) {
                    // Looked up by forum id, the viewer's user id converted to int, and the listed
                    // user's fuid; UserBean.isFollowing is not read here.
                    followButton.setFollow(
                            FollowRelationStore.isForumFollowing2(
                                    forumStatus.getId(),
                                    AppUtils.toIntOrZero(
                                            forumStatus.getUserId()
                                    ),
                                    user.getFuid())
                    );
                } else
                    followButton.setVisibility(View.GONE);
            } else {
                followButton.setFollow(
                        TkForumDaoCore.getFollowUserDao().isFollowing(user)
                );
            }
        }
    }

}
