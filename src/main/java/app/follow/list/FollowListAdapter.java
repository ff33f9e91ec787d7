/*
 * Shows a list of followers or followed users in a RecyclerView, built on the feed list adapter.
 * Each row is a TaggedValue whose code picks the row kind: code 0 is a section title, code 1 is a
 * person, and any other item falls back to the parent adapter's view types. addUsers wraps users
 * into person rows, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills
 * the avatar, name, award counters, badges and forum name from the UserBean. The public listType
 * and isForumView fields steer that binding. Taps on a person row, its avatar or its follow button
 * are passed to the listener together with the row's current adapter position.
 */
package app.follow.list;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.card.FeedListAdapter;
import app.forum.follow.ThemeStyler;
import app.forum.cache.AppUtils;
import app.post.data.TaggedValue;
import app.util.StringUtils;

import com.syledor.tapatalkpro.directory.follow.FollowListType;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.view.FollowButton;
import com.melvodex.iap.R;
import com.melvodex.postlib.view.TtfTypeTextView;

import java.util.List;

public class FollowListAdapter extends FeedListAdapter {

    public int mode;
    public boolean isTrimmed = false;
    /**
     * When true, the forum name line depends only on the user having positive forum and forum user
     * ids. When false, it depends on the row's flags and on the forum name being present.
     */
    public boolean isForumView = false;
    /**
     * Receives row, avatar and follow-button taps; while it is null, every tap on a person row is
     * ignored.
     */
    public FollowListItemListener listener;
    /**
     * Read on every bind. The two forum profile types switch rows to the forum avatar and the
     * forum name. Any other value, null included, uses the account avatar and, for users outside a
     * forum, the account name first.
     */
    public FollowListType listType;

    public FollowListAdapter(Activity activity, ForumStatus forumStatus) {
        super(activity, forumStatus);
    }

    public FollowListAdapter(Activity activity) {
        // The parent adapter receives no forum status in this form.
        super(activity, null);
    }

    @Override
    public int getItemViewType(int position) {
        // Tagged rows report their own code as the view type, and onCreateViewHolder maps that
        // code to a layout. Untagged items keep the parent's types, so the parent's
        // onCreateViewHolder still creates their holders.
        if (getItems().get(position) instanceof TaggedValue) {
            return ((TaggedValue) (getItems().get(position)))
                .code;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                               final int position) {
        // For person rows, the item at this position must be a TaggedValue holding a UserBean, as
        // addUsers builds them; any other item here fails the casts.
        if (holder instanceof PersonViewHolder) {
            final PersonViewHolder personHolder
                    = (PersonViewHolder)holder;
            final TaggedValue taggedValue =
                    (TaggedValue)getItems().get(position);
            UserBean user = (UserBean) taggedValue.data;

            // Placeholder drawable for the current light or dark theme. It is passed to both
            // avatar loaders as the fallback and is set directly when a guest has no avatar URL.
            int pHolderD = ThemeStyler.pickThemedInverse(activity,
                        R.drawable.default_avatar,
                        R.drawable.default_avatar_dark);
            // User has no auid/fuid
            if (user.getFuid() == 0 && user.getAuid() == 0) {
                // A guest row shows its display or user name when one is present, otherwise the
                // guest label.
                if (StringUtils.isEmptyString(user.getForumUserDisplayNameOrUserName())) {
                    personHolder.usernameText.setText(activity.getString(R.string.fav_guest_label));
                } else {
                    personHolder.usernameText.setText(user.getForumUserDisplayNameOrUserName());
                }
                // No avatar is loaded when the URL is empty, so the placeholder is shown instead.
                if (StringUtils.isNotEmpty(user.getForumAvatarUrl())) {
                    AppUtils.loadAvatar(user.getFid(),
                            String.valueOf(user.getFuid()),
                            user.getForumAvatarUrl(),
                            personHolder.avatarImage,
                            pHolderD);
                } else {
                    personHolder.avatarImage.setImageResource(pHolderD);
                }
            } else {
                // Forum profile lists show forum avatars; every other list shows the Melvodex
                // avatar.
                if (listType == FollowListType.FORUM_PROFILE_FOLLOWERS
                        || listType == FollowListType.FORUM_PROFILE_FOLLOWING) {
                    // Here at least one of fuid and auid is nonzero. loadAvatar also receives the
                    // forum id and the forum user id as a string, while loadImage below gets only
                    // the URL and the placeholder.
                    AppUtils.loadAvatar(user.getFid(),
                            String.valueOf(user.getFuid()),
                            user.getForumAvatarUrl(),
                            personHolder.avatarImage,
                            pHolderD);
                } else {
                    AppUtils.loadImage(user.getTapaAvatarUrl(),
                            personHolder.avatarImage,
                            pHolderD);
                }

                // Set username
                if (listType != FollowListType.FORUM_PROFILE_FOLLOWERS
                        && listType != FollowListType.FORUM_PROFILE_FOLLOWING
                        && user.getFid() == 0
                        && user.isTapaUser()) {
                    // Name order for a Melvodex user outside any forum: Melvodex name, then forum
                    // name, then the guest label.
                    if(!StringUtils.isEmptyString(user.getTapaUsername())) {
                        personHolder.usernameText.setText(user.getTapaUsername());
                    } else if(!StringUtils.isEmptyString(user.getForumUserDisplayNameOrUserName())) {
                        personHolder.usernameText.setText(user.getForumUserDisplayNameOrUserName());
                    } else {
                        personHolder.usernameText.setText(activity.getString(R.string.fav_guest_label));
                    }
                } else {
                    // This branch covers forum profile lists, users tied to a forum (nonzero fid)
                    // and users who are not app users. These rows skip the account name and fall
                    // back straight from the forum display name to the guest label.
                    if (!StringUtils.isEmptyString(user.getForumUserDisplayNameOrUserName())) {
                        personHolder.usernameText.setText(user.getForumUserDisplayNameOrUserName());
                    } else {
                        personHolder.usernameText.setText(activity.getString(R.string.fav_guest_label));
                    }
                }
            }
            //进行勋章显示
            if (user.getSilverAwardGiftCount() > 0) {
                // Each of the four counters (silver, golden, diamond, gold points) shows its icon
                // and number only when above zero. The else branches hide them again because
                // RecyclerView reuses holders for other users. For example, a count of 3 shows the
                // icon and the text 3, and a count of 0 hides both.
                personHolder.silverAwardIcon.setVisibility(View.VISIBLE);
                personHolder.silverAwardCount.setVisibility(View.VISIBLE);
                personHolder.silverAwardCount.setText(String.valueOf(user.getSilverAwardGiftCount()));
            } else {
                personHolder.silverAwardIcon.setVisibility(View.GONE);
                personHolder.silverAwardCount.setVisibility(View.GONE);
            }
            if (user.getGoldenAwardGiftCount() > 0) {
                personHolder.goldenAwardIcon.setVisibility(View.VISIBLE);
                personHolder.goldenAwardCount.setVisibility(View.VISIBLE);
                personHolder.goldenAwardCount.setText(String.valueOf(user.getGoldenAwardGiftCount()));
            } else {
                personHolder.goldenAwardIcon.setVisibility(View.GONE);
                personHolder.goldenAwardCount.setVisibility(View.GONE);
            }
            if (user.getDiamondAwardGiftCount() > 0) {
                personHolder.diamondAwardIcon.setVisibility(View.VISIBLE);
                personHolder.diamondAwardCount.setVisibility(View.VISIBLE);
                personHolder.diamondAwardCount.setText(String.valueOf(user.getDiamondAwardGiftCount()));
            } else {
                personHolder.diamondAwardIcon.setVisibility(View.GONE);
                personHolder.diamondAwardCount.setVisibility(View.GONE);
            }
            if (user.getGotAirdropGoldPointCount() > 0) {
                personHolder.goldPointIcon.setVisibility(View.VISIBLE);
                personHolder.goldPointCount.setVisibility(View.VISIBLE);
                personHolder.goldPointCount.setText(String.valueOf(user.getGotAirdropGoldPointCount()));
            } else {
                personHolder.goldPointIcon.setVisibility(View.GONE);
                personHolder.goldPointCount.setVisibility(View.GONE);
            }
            // The user and the four badge views are handed to AppUtils, which sets the visibility
            // of those views.
            AppUtils.setUserBadgeVisibility(user, personHolder.tapaUserImage, personHolder.vipLhBadge,
                personHolder.vipImage, personHolder.vipPlusBadge);

            // The follow button is not shown in this list.
            personHolder.followButton.setVisibility(View.GONE);

            // Every row added by addUsers carries flags 1, which makes single true for it.
            int flags = taggedValue.flags;
            boolean single = flags == 1;
            boolean hideMelvodexIndicator = single || StringUtils.isEmptyString(user.getForumName());
            // In forum view, the forum name is hidden when fid or fuid is zero or below. Otherwise
            // it is hidden when single is true or the forum name is empty. For example, a row from
            // addUsers outside forum view has single true, so its forum name stays hidden even
            // when set.
            if(isForumView ? user.getFid() <= 0 || user.getFuid() <= 0 : hideMelvodexIndicator) {
                personHolder.forumNameText.setVisibility(View.GONE);
            } else {
                personHolder.forumNameText.setVisibility(View.VISIBLE);
                personHolder.forumNameText.setText(user.getForumName());
            }
        } else if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleViewHolder = (TitleViewHolder)holder;
             // Only a title at position 0 shows the top divider, so titles further down draw no
             // line above themselves.
             if(position == 0) {
                 titleViewHolder.divider.setVisibility(View.VISIBLE);
             } else {
                 titleViewHolder.divider.setVisibility(View.GONE);
             }
            final TaggedValue taggedValue = (TaggedValue)getItems().get(position);
            // The title text is whatever toString returns for the tagged data.
            titleViewHolder.titleText.setText(taggedValue.data.toString());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
        ViewGroup parent, int viewType) {
        // View type 0 inflates the title layout and type 1 the person layout, matching the codes
        // that getItemViewType returns for TaggedValue rows. Every other type is created by the
        // parent adapter.
        if (viewType == 0) {
            return new TitleViewHolder(
                inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.people_online_title, parent, false));

        } else if (1 == viewType) {
            return new PersonViewHolder(
                inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.layout_person_item, parent,
                    false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    public void addUsers(List<UserBean> users) {
        // A null or empty list returns without changing the items or notifying the view.
        if (AppUtils.isEmpty(users)) {
            return;
        }
        for (int i = 0; i < users.size(); i++) {
            // Each user becomes a person row. Code 1 selects PersonViewHolder, and flags 1 makes
            // onBindViewHolder treat the row as single, which hides the forum name outside forum
            // view.
            final TaggedValue taggedValue = new TaggedValue();
            taggedValue.code = 1;
            taggedValue.data = users.get(i);
            taggedValue.flags = 1;
            getItems().add(taggedValue);
        }
        // A single full refresh runs after the whole batch, not one per user.
        notifyDataSetChanged();
    }

    /**
     * Callbacks for person rows. Each receives the row's UserBean, the tapped view and the adapter
     * position at tap time.
     */
    public interface FollowListItemListener {

        void onAvatarClick(UserBean bean, View view, int index);

        /**
         * isFollowing carries the state before the tap; the adapter flips the bean's flag after
         * this call returns.
         */
        void onFollowToggle(UserBean bean, View view, int index,
                            boolean isFollowing);

        void onItemClick(UserBean bean, View view, int index);
    }

    /**
     * Holds the views of a person row, looked up once by id, and wires three tap handlers. Each
     * handler reads the row's bean at tap time through getAdapterPosition, so a row reused for
     * another user reports that user.
     */
    public class PersonViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarImage;
        public FollowButton followButton;
        public TextView usernameText;
        public TextView forumNameText;
        public ImageView vipImage;
        public ImageView tapaUserImage;
        public View vipLhBadge;
        public View vipPlusBadge;
        public View itemView;
        public View diamondAwardIcon;
        public TextView diamondAwardCount;
        public View goldenAwardIcon;
        public TextView goldenAwardCount;
        public View silverAwardIcon;
        public TextView silverAwardCount;
        public View goldPointIcon;
        public TextView goldPointCount;

        public PersonViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            avatarImage =
                    (ImageView)itemView.findViewById(com.socialknowledge.earlyretirement.R.id.person_item_avatar);
            followButton = (FollowButton)itemView
                            .findViewById(com.socialknowledge.earlyretirement.R.id.person_item_follow);
            usernameText = (TextView)itemView
                            .findViewById(com.socialknowledge.earlyretirement.R.id.person_item_username);
            vipImage = (ImageView)itemView.findViewById(
                    com.socialknowledge.earlyretirement.R.id.person_item_vip_img);
            forumNameText =
                    (TextView)itemView.findViewById(
                            com.socialknowledge.earlyretirement.R.id.person_item_forum_name);
            tapaUserImage =
                    (ImageView)itemView.findViewById(
                            com.socialknowledge.earlyretirement.R.id.person_item_tapauser_img);
            vipLhBadge = itemView.findViewById(com.melvodex.postlib.R.id.vip_lh);
            vipPlusBadge = itemView.findViewById(com.melvodex.postlib.R.id.vip_plus);

            diamondAwardIcon = itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.diamond_award_icon);
            diamondAwardCount = (TextView)itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.diamond_award_count);
            goldenAwardIcon = itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.golden_award_icon);
            goldenAwardCount = (TextView)itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.golden_award_count);
            silverAwardIcon = itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.silver_award_icon);
            silverAwardCount = (TextView)itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.silver_award_count);
            goldPointIcon = itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.gold_point_icon);
            goldPointCount = (TextView)itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.gold_point_count);

            this.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = getAdapterPosition();
                            // With no adapter position, for example while the row is being
                            // removed, the click is ignored.
                            if (position == RecyclerView.NO_POSITION) {
                                return;
                            }
                            if (listener == null) {
                                return;
                            }
                            // The item is fetched at tap time, not at bind time, so the bean
                            // matches the row's current position even after items shift.
                            TaggedValue tagBean = (TaggedValue) getItem(position);
                            UserBean bean = (UserBean) tagBean.data;
                            if (bean == null) {
                                return;
                            }

                            // A row whose forum user id is -1 sends no item tap; the avatar
                            // handler below has no such check.
                            if(bean.getFuid() == -1) {
                                return;
                            }

                            listener.onItemClick(
                                    bean,
                                    v,
                                    position);

                        }
                    });

            // An avatar tap uses the same guards as the row tap, apart from the fuid -1 check, and
            // then calls onAvatarClick.
            avatarImage.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = getAdapterPosition();
                            if (position == RecyclerView.NO_POSITION) {
                                return;
                            }
                            if (listener == null) {
                                return;
                            }
                            TaggedValue tagBean = (TaggedValue) getItem(position);
                            UserBean bean = (UserBean) tagBean.data;
                            if (bean == null) {
                                return;
                            }
                            listener.onAvatarClick(bean, v, position);
                        }
                    });

            // The follow button passes the pre-toggle state to the listener, then flips the bean's
            // flag locally and refreshes every row.
            followButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = getAdapterPosition();
                            if (position == RecyclerView.NO_POSITION) {
                                return;
                            }
                            if (listener == null) {
                                return;
                            }
                            TaggedValue tagBean = (TaggedValue) getItem(position);
                            UserBean bean = (UserBean) tagBean.data;
                            if (bean == null) {
                                return;
                            }

                            listener.onFollowToggle(
                                    bean,
                                    v,
                                    position,
                                    bean.isFollowing());

                            // The flip comes after the call so that onFollowToggle sees the old
                            // value; a second tap therefore sends the opposite request.
                            bean.setIsFollowing(!bean.isFollowing());

                            notifyDataSetChanged();
                        }
                    });
        }
    }

    /**
     * Holds the title text and the top divider of a section title row; onBindViewHolder sets both.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public TtfTypeTextView titleText;
        public View divider;
        public View itemView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleText =
                    (TtfTypeTextView)itemView.findViewById(
                            com.syledor.tapatalkpro.activity.R.id.title_name);
            divider = itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.v_top_divider);

        }

    }
}
