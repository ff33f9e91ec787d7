/*
 * Feeds a RecyclerView that shows one private conversation: a title row, a row of participant
 * chips, then one row per message, plus rows the base feed adapter supplies, such as a loading
 * indicator. rebuildItems fills the item list from titleText, participants and conversations.
 * getItemViewType picks each row's kind from the item's value and class, and onCreateViewHolder
 * and onBindViewHolder follow that choice. Message content views are built once per
 * ConversationData, cached on it, then moved into whichever holder binds that message. Clicks on
 * avatars, names, chips and the quote button go through the callback, which the holders cast to
 * ParticipantClickListener.
 */
package app.conversation.list;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.blog.request.ConversationRepository;
import app.blog.request.QuoteOnSubscribe;
import app.feed.card.FeedListAdapter;
import app.forum.cache.AppUtils;
import app.forum.home.BlogContentViewBuilder;
import app.post.data.AttachmentViewFactory;
import app.text.StringHelper;
import app.toolbar.BaseToolbarActivity;
import app.util.DateUtils;
import app.util.ForumPage;
import app.util.SettingsUtil;
import app.util.ThemeColors;

import com.syledor.tapatalkpro.bean.Participant;
import com.syledor.tapatalkpro.forum.conversation.ConversationData;
import com.syledor.tapatalkpro.view.FlowLayout;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.view.TKAvatarImageView;
import com.melvodex.iap.R;
import com.melvodex.postlib.model.Attachment;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConversationAdapter extends FeedListAdapter {

    /**
     * Doubles as the title row's item: getItemViewType treats any list entry equal to this string
     * as the title, and rebuildItems inserts it only when offset is zero.
     */
    public String titleText = "";
    /**
     * This list object itself is inserted as the authors row, so getItemViewType recognises that
     * row by its ArrayList type; the chips are built from its current contents.
     */
    public ArrayList<Participant> participants;
    public ArrayList<ConversationData> conversations;
    /**
     * Maps a participant user id to the profile used for badges; an id with no entry yields null,
     * which is passed on to setUserBadgeVisibility as is.
     */
    public HashMap<String, UserBean> userMap = new HashMap<>();
    /**
     * Combined with forumStatus.isCanSendPm() in onBindViewHolder; the quote button shows only
     * when both are true.
     */
    public boolean showPmButton = true;
    /**
     * Count of messages ahead of the first loaded one; zero means the list starts at the
     * conversation's beginning, which adds the two header rows and makes getHeaderOffset return 2.
     */
    public int offset = 0;
    /**
     * Marks that a loading row sits in the list; the floor number subtracts one for it, and
     * removeLoadingItem acts only while it is set.
     */
    public boolean loadingVisible = false;
    public Callback2 listener;

    /**
     * Declares no methods; the holders cast it to ParticipantClickListener to reach openProfile
     * and the fragment, so the adapter must be given one of those.
     */
    public interface Callback2 {

    }

    /**
     * Calls the base adapter's removeMelvodexLoading only when this adapter has no loading row
     * flagged.
     */
    public void maybeLoadMore(){
        if (!loadingVisible) {
            removeMelvodexLoading();
        }
    }

    /**
     * Removes the loading marker string only when it is both present and flagged, so a second call
     * does nothing. The change is reported at getHeaderOffset(), the row just after the headers (2
     * on the first page, 0 later); if that notification throws, a full refresh is issued instead.
     */
    public void removeLoadingItem() {
        if (getItems().contains("melvodex_loading") && loadingVisible) {
            loadingVisible = false;
            getItems().remove("melvodex_loading");
            try {
                notifyItemRemoved(getHeaderOffset());
            } catch (Exception e) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows the avatar, and the online dot according to participant.isOnline(), only when the
     * avatar setting is on; otherwise both are hidden. The default drawable passed to loadAvatar
     * is chosen by dark mode.
     */
    public final void bindAvatar(final Activity activity, ImageView icon_lay, View iv_onlineStatus,
                            Participant participant) {
        if (SettingsUtil.isShowAvatar(activity)) {

            if (participant.isOnline()) {
                iv_onlineStatus.setVisibility(View.VISIBLE);
            } else {
                iv_onlineStatus.setVisibility(View.GONE);
            }

            icon_lay.setVisibility(View.VISIBLE);
            AppUtils.loadAvatar(forumStatus.getId(), participant.getUserId(), participant.getIcon_url(), icon_lay,
                    SettingsUtil.isDarkMode(activity) ? R.drawable.default_avatar
                            : R.drawable.default_avatar_dark);
        } else {
            icon_lay.setVisibility(View.GONE);
            iv_onlineStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Starts with empty message and participant lists; the item list stays empty until addItems or
     * rebuildItems fills it.
     */
    public ConversationAdapter(Activity act, ForumStatus fs, Callback2 callback) {
        super(act, fs);
        this.listener = callback;
        conversations = new ArrayList<>();
        participants = new ArrayList<>();
    }

    @Override
    public void addItems(ArrayList<Object> list) {
        getItems().clear();
        getItems().addAll(list);
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder{
        public TextView titleView;
        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.conversation_title);
        }
    }

    /**
     * The item view itself is the FlowLayout that receives one chip per participant; views and
     * participants record what this holder has already added, so rebinding does not duplicate
     * chips.
     */
    public static class AuthorsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public FlowLayout layout;
        public ArrayList<View> views;
        public ArrayList<Participant> participants;
        public Callback2 listener;

        public AuthorsViewHolder(View itemView, Callback2 callback) {
            super(itemView);
            layout = (FlowLayout) itemView;
            this.listener = callback;
            views = new ArrayList<>();
            participants = new ArrayList<>();
        }

        /**
         * Each chip carries its Participant as its tag, set in onBindViewHolder; the position
         * passed on is the authors row's adapter position, not an index into the participant list.
         * Clicks are ignored without a callback or while the row has no adapter position.
         */
        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            ((ParticipantClickListener) listener).openProfile(v, position, (Participant)v.getTag());
        }
    }

    /**
     * Binds the shared post item layout to one conversation message; the constructor hides the
     * divider, arrow, poll views and like action, which this screen does not use.
     */
    public static class ConversationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TKAvatarImageView avatar;
        public TextView authorName;
        public TextView replyTime;
        public TextView floorNumber;
        public TextView titleView;
        public LinearLayout contentLayout;
        public ImageView onlineStatus;
        public LinearLayout attachLayout;
        public TextView quoteIcon;
        public ImageView melvodexIcon;
        public ImageView vipIcon;
        public View moderatorLogo;
        public View adminLogo;
        public View vipHighlight;
        public View vipPlus;
        public TextView likeAction;
        public Context context;
        public Callback2 listener;

        public ConversationViewHolder(View itemView, Callback2 callback) {
            super(itemView);
            this.context = itemView.getContext();
            this.listener = callback;
            avatar = itemView.findViewById(com.melvodex.postlib.R.id.icon_lay);
            authorName = itemView.findViewById(com.melvodex.postlib.R.id.post_author_name);
            replyTime = itemView.findViewById(R.id.post_reply_time);
            floorNumber = itemView.findViewById(com.melvodex.postlib.R.id.post_reply_floornumber);
            titleView = itemView.findViewById(com.melvodex.postlib.R.id.topic_title);
            contentLayout = itemView.findViewById(com.melvodex.postlib.R.id.post_content);
            attachLayout = itemView.findViewById(com.melvodex.postlib.R.id.post_attach);
            onlineStatus = itemView.findViewById(com.melvodex.postlib.R.id.onlineStatus);
            ImageView approveView = (ImageView) itemView.findViewById(com.melvodex.postlib.R.id.approve);

            authorName.getPaintFlags();
            replyTime.getPaintFlags();

            quoteIcon = (TextView) itemView.findViewById(com.melvodex.postlib.R.id.quote_icon);
            melvodexIcon = (ImageView) itemView.findViewById(com.melvodex.postlib.R.id.melvodex_icon);
            vipIcon = (ImageView) itemView.findViewById(com.melvodex.postlib.R.id.vip_icon);
            moderatorLogo = itemView.findViewById(com.melvodex.postlib.R.id.moderator_logo);
            adminLogo = itemView.findViewById(com.melvodex.postlib.R.id.admin_logo);
            likeAction = (TextView) itemView.findViewById(com.melvodex.postlib.R.id.like_action);
            likeAction.setVisibility(View.GONE);
            // Dark mode takes the accent colour from ThemeColors, which needs the holder's context
            // to be a ForumPage; otherwise a fixed colour resource is used.
            if (SettingsUtil.isDarkMode(itemView.getContext())) {
                authorName.setTextColor(ThemeColors.ThemeColorsHolder.INSTANCE.getAccentColor((ForumPage)itemView.getContext()));
            } else {
                authorName.setTextColor(androidx.core.content.ContextCompat.getColor(itemView.getContext(), R.color.group_post_author_text_color_dark));
            }
            vipHighlight = itemView.findViewById(com.melvodex.postlib.R.id.vip_lh);
            vipPlus = itemView.findViewById(com.melvodex.postlib.R.id.vip_plus);

            itemView.findViewById(com.melvodex.postlib.R.id.top_divider).setVisibility(View.GONE);
            itemView.findViewById(com.melvodex.postlib.R.id.iv_arrow).setVisibility(View.GONE);
            itemView.findViewById(com.melvodex.postlib.R.id.tv_poll_title).setVisibility(View.GONE);
            itemView.findViewById(com.melvodex.postlib.R.id.iv_poll).setVisibility(View.GONE);
            itemView.findViewById(com.melvodex.postlib.R.id.poll_area).setVisibility(View.GONE);

            StringHelper.setUpperCaseText(context, com.melvodex.postlib.R.string.QuickAction_Quote, quoteIcon);

            // Avatar, author name and quote button all route to onClick, which tells them apart by
            // view id.
            avatar.setOnClickListener(this);
            authorName.setOnClickListener(this);
            quoteIcon.setOnClickListener(this);

        }

        /**
         * Reads the message through the fragment's adapter at this holder's adapter position.
         * Avatar and name open that message's participant, which onBindViewHolder makes non-null
         * once the row is bound.
         */
        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            int id = v.getId();
            if (id == com.melvodex.postlib.R.id.icon_lay || id == com.melvodex.postlib.R.id.post_author_name) {
                ((ParticipantClickListener)listener).openProfile(v, position, ((ConversationData)((ParticipantClickListener)listener).presenter.adapter.getItems().get(position)).getParticipant());
            } else if (id == com.melvodex.postlib.R.id.quote_icon) {
                // The quote path marks the fragment as replying to this message, then fetches the
                // quoted text by its conversation and message ids.
                ConversationData data = (ConversationData)((ParticipantClickListener)listener).presenter.adapter.getItems().get(position);
                ConversationContentFragment presenter = ((ParticipantClickListener)listener).presenter;
                // show a progress dialog while the quoted message is fetched
                try {
                    // The dialog is created on the first quote and reused later; any exception
                    // from creating or showing it is swallowed so the fetch still starts.
                    if (presenter.progressDialog == null) {
                        presenter.progressDialog = new ProgressDialog(presenter.activity);
                        presenter.progressDialog.setMessage(presenter.getString(R.string.loading));
                        presenter.progressDialog.setCancelable(true);
                    }
                    presenter.progressDialog.show();
                } catch (Exception e) {
                }
                // The repository is created on the first quote and kept on the fragment for later
                // ones.
                if (presenter.conversationRepository == null) {
                    presenter.conversationRepository = new ConversationRepository(presenter.activity, presenter.forumStatus);
                }
                presenter.setReplyState(true, data);
                ConversationRepository repository = presenter.conversationRepository;
                String convId = data.getConv_id();
                String msgId = data.getMsg_id();
                // Fetches on the io scheduler, delivers on the main thread, unsubscribes with the
                // activity's lifecycle, and leaves ReplySubscriber to close the dialog and open
                // the reply screen.
                Observable.create(new QuoteOnSubscribe(repository, convId, msgId)).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).compose(presenter.activity.bindToLifecycle())
                        .subscribe(new ReplySubscriber(presenter, data));
            }
        }
    }

    /**
     * The title check comes first and compares by string equality with titleText; the participants
     * list is the only ArrayList item, and messages are type 0. Anything else, such as the loading
     * marker, goes to the base adapter, whose types must avoid 0, 1 and 2 because
     * onCreateViewHolder takes those.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = getItems().get(position);
        if (item.equals(titleText)) return 1;
        else if (item instanceof ArrayList) return 2;
        else if (item instanceof ConversationData) return 0;
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).titleView.setText(titleText);
        } else if (holder instanceof AuthorsViewHolder) {
            AuthorsViewHolder authorsHolder = (AuthorsViewHolder) holder;
            int resId;
            // An empty or missing participant list hides the whole chip row.
            if (AppUtils.isCollectionEmpty(participants)) {
                authorsHolder.layout.setVisibility(View.GONE);
            } else {
                authorsHolder.layout.setVisibility(View.VISIBLE);
                resId = SettingsUtil.isDarkMode(authorsHolder.itemView.getContext()) ? R.drawable.default_avatar : R.drawable.default_avatar_dark;
                for (Participant participant : participants) {
                    // Skips participants this holder already shows, so a rebound authors row only
                    // gains chips for new participants.
                    if (authorsHolder.participants.contains(participant)) {
                        continue;
                    }
                    authorsHolder.participants.add(participant);
                    ViewGroup msgView = (ViewGroup) LayoutInflater.from(authorsHolder.itemView.getContext()).inflate(com.syledor.tapatalkpro.activity.R.layout.autocomplete_msgview, authorsHolder.layout, false);
                    TextView text = (TextView) msgView.findViewById(com.syledor.tapatalkpro.activity.R.id.name);
                    text.setText(participant.getUserName());
                    ImageView imageView = (ImageView) msgView.findViewById(com.syledor.tapatalkpro.activity.R.id.imageview);
                    AppUtils.loadAvatar(forumStatus.getId(), participant.getUserId(), participant.getIcon_url(), imageView, resId);
                    // The tag is how AuthorsViewHolder.onClick finds the participant behind a
                    // tapped chip.
                    msgView.setTag(participant);
                    authorsHolder.layout.addView(msgView);
                    authorsHolder.views.add(msgView);
                    msgView.setOnClickListener(authorsHolder);
                }
            }
        } else if (holder instanceof ConversationViewHolder) {
            ConversationViewHolder conversationHolder = (ConversationViewHolder) holder;
            ConversationData data = (ConversationData) getItems().get(position);
            final Context context = conversationHolder.itemView.getContext();

            // Made visible first, then settled by the private-message check further down.
            conversationHolder.quoteIcon.setVisibility(View.VISIBLE);
            // set timestamp
            if (data.getTimestamp() != 0) {
                conversationHolder.replyTime.setText(AppUtils.formatDateTime(context, data.getTimestamp()));
            } else {
                // A zero timestamp means none was supplied, so the post time is converted to Unix
                // seconds and formatted instead.
                long unixSeconds = DateUtils.toUnixSeconds(data.getPost_time());
                String formatTimestamp = AppUtils.formatDateTime(context, unixSeconds);
                conversationHolder.replyTime.setText(formatTimestamp);
            }

            Participant participant;
            // A message without a participant gets a placeholder with the localized no-participant
            // name and no icon; it is stored back on the message so later binds and the avatar and
            // name clicks get a non-null participant.
            if (data.getParticipant() == null) {
                participant = new Participant();
                participant.setIcon_url(null);
                participant.setUserName(context.getResources().getString(R.string.conversation_no_participant_name));
                conversationHolder.authorName.setText(participant.getUserName());
                bindAvatar((Activity)context, conversationHolder.avatar, conversationHolder.onlineStatus, participant);
                data.setParticipant(participant);
            } else {
                participant = data.getParticipant();
                conversationHolder.authorName.setText(participant.getUserName());
                bindAvatar((Activity)context, conversationHolder.avatar, conversationHolder.onlineStatus, participant);
            }

            // Floor Number #1 #2
            String floorNumberText = String.valueOf(
                    new StringBuilder("#").append(position + 1 - getHeaderOffset() + offset - (loadingVisible ? 1 : 0))
            );
            // Example: on the first page offset is 0 and two header rows come first, so position 2
            // shows #1; with offset 20 and a loading row at the top, position 1 gives 1 + 1 - 0 +
            // 20 - 1 = #21.
            conversationHolder.floorNumber.setText(floorNumberText);


            // The icon is hidden here and then left to setUserBadgeVisibility below.
            conversationHolder.titleView.setVisibility(View.GONE);
            conversationHolder.melvodexIcon.setVisibility(View.GONE);

            //Attach Content
            if (data.getPostContent() == null) {
                // Content is built only the first time a message is bound and is cached on the
                // ConversationData, so scrolling back reuses these views instead of rebuilding
                // them.
                data.setPostContent(new LinearLayout(context));
                data.getPostContent().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                data.getPostContent().setOrientation(LinearLayout.VERTICAL);
                // Null entries returned by the builder are skipped.
                View[] views = new BlogContentViewBuilder((BaseToolbarActivity) context, forumStatus,  false).buildViews(data.getPosts(), data, position, false);
                if (views.length > 0) {
                    for (View it : views) {
                        if (it != null) {
                            data.getPostContent().addView(it);
                        }
                    }
                }

                // Bottom attachments get their own vertical container, built with the content and
                // stored through setAttachLay.
                if (!AppUtils.isCollectionEmpty(data.getBottomAttachments())) {
                    LinearLayout attachments = new LinearLayout(context);
                    attachments.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    attachments.setOrientation(LinearLayout.VERTICAL);
                    for (Attachment attachment : data.getBottomAttachments()) {
                        attachments.addView(AttachmentViewFactory.createView((Activity)context, forumStatus, attachment, data));
                    }
                    data.setAttachLay(attachments);
                }
            }

            // Old children are cleared first because this holder may last have shown another
            // message.
            conversationHolder.attachLayout.removeAllViews();
            if (data.getAttach() != null && data.getAttach().getChildCount() > 0) {
                // A View can have only one parent, so a cached layout still attached to the holder
                // that last showed this message is detached from it first; the cast assumes that
                // parent is a LinearLayout.
                if (data.getAttach().getParent() != null) {
                    ((LinearLayout) data.getAttach().getParent()).removeView(data.getAttach());
                    conversationHolder.attachLayout.addView(data.getAttach());
                } else {
                    conversationHolder.attachLayout.addView(data.getAttach());
                }
            }

            conversationHolder.contentLayout.removeAllViews();
            // Same detach-then-add move for the cached content layout, which always exists here
            // because of the build step above.
            if (data.getPostContent().getParent() != null) {
                ((LinearLayout) data.getPostContent().getParent()).removeView(data.getPostContent());
                conversationHolder.contentLayout.addView(data.getPostContent());
            } else {
                conversationHolder.contentLayout.addView(data.getPostContent());
            }

            // Badges
            UserBean userBean = userMap.get(participant.getUserId());
            AppUtils.setUserBadgeVisibility(userBean, conversationHolder.melvodexIcon, conversationHolder.vipHighlight, conversationHolder.vipIcon, conversationHolder.vipPlus);

            // Runs after bindAvatar, so the message's own online flag decides the final visibility
            // of the online dot, even when avatars are turned off.
            if (data.isIs_online()) {
                conversationHolder.onlineStatus.setVisibility(View.VISIBLE);
                conversationHolder.onlineStatus.setImageResource(R.drawable.online);
            } else {
                conversationHolder.onlineStatus.setVisibility(View.GONE);
            }

            // Final visibility of the quote button: the forum's private-message permission and
            // showPmButton must both be true.
            if (forumStatus.isCanSendPm() && showPmButton) {
                conversationHolder.quoteIcon.setVisibility(View.VISIBLE);
            } else {
                conversationHolder.quoteIcon.setVisibility(View.GONE);
            }

            // moderator / admin identity badges
            switch (data.getUserIdentity()) {
                // Values other than these three leave both badge views as the recycled holder last
                // had them.
                case "admin":
                    conversationHolder.moderatorLogo.setVisibility(View.GONE);
                    conversationHolder.adminLogo.setVisibility(View.VISIBLE);
                    break;
                case "mod":
                    conversationHolder.moderatorLogo.setVisibility(View.VISIBLE);
                    conversationHolder.adminLogo.setVisibility(View.GONE);
                    break;
                case "normal":
                    conversationHolder.moderatorLogo.setVisibility(View.GONE);
                    conversationHolder.adminLogo.setVisibility(View.GONE);
                    break;
            }

        } else {
            // Rows not built here, such as loading rows, are bound by the base adapter.
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Types 1, 2 and 0 match the title, participants and message rows from getItemViewType.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(com.syledor.tapatalkpro.activity.R.layout.conversation_title_layout, parent, false);
            holder = new TitleViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(com.syledor.tapatalkpro.activity.R.layout.conversation_authors_layout, parent, false);
            holder = new AuthorsViewHolder(view, this.listener);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(com.melvodex.postlib.R.layout.new_postitem, parent, false);
            holder = new ConversationViewHolder(view, this.listener);
        } else {
            holder = super.onCreateViewHolder(parent, viewType);
            // Loading rows from the base adapter get a background colour chosen by device type.
            if (holder instanceof LoadingViewHolder) {
                View itemView = holder.itemView;
                Context context = parent.getContext();
                itemView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, AppUtils.chooseByDeviceType(context, R.color.background_white_l, R.color.background_white_d).intValue()));
            }
        }
        return holder;
    }

    /**
     * Two header rows exist only when offset is zero, matching what rebuildItems inserts.
     */
    public final int getHeaderOffset() {
        return offset == 0 ? 2 : 0;
    }

    /**
     * Rebuilds from scratch: title and participants rows only when offset is zero, then every
     * message; with no messages the list ends up empty, headers included. Any loading marker
     * already in the list is dropped, and no change notification is sent here.
     */
    public final void rebuildItems() {
        ArrayList<Object> all = new ArrayList<>();
        if (conversations.size() > 0) {
            if (offset == 0) {
                all.add(titleText);
                all.add(participants);
            }
            all.addAll(conversations);
        }
        getItems().clear();
        getItems().addAll(all);
    }

}
