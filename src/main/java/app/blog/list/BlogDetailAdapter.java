/*
 * Backs the blog detail list with one mixed list, items, whose element types decide each row.
 * getItemViewType maps each element's runtime class to a view type: a PostContent is the blog
 * body, a UserBean is a like row, an AdController is an ad, an ArrayList is a tag row, the string
 * "recommended_blogs_tag" is the trending-blogs row, a MelvodexForum is a recommended-group card,
 * and anything else is a comment. getView branches on that type and reuses convertView when its
 * tag holds a matching holder. The helper listener classes keep a reference to the adapter and
 * change its public state (items, topAdShown, currentBlog) before calling notifyDataSetChanged.
 */
package app.blog.list;

import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.PatternsCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdController;
import app.ads.AdViewHolder;
import app.ads.ForumAdManager;
import app.cache2.PrefsUtil;
import app.forum.cache.AppUtils;
import app.forum.home.BlogContentViewBuilder;
import app.forum.nav.MatchRange;
import app.forum.nav.MatchRangeComparator;
import app.forum.nav.MentionMatcher;
import app.post.data.PostContent;
import app.text.StringHelper;
import app.toolbar.BaseToolbarActivity;
import app.util.DateUtils;
import app.util.SettingsUtil;
import app.util.StringUtils;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.directory.search.RecommendedGroupViewHolder;
import com.syledor.tapatalkpro.link.MyClickSpan;
import com.syledor.tapatalkpro.ui.ThreadTagView;
import com.syledor.tapatalkpro.view.FlowLayout;
import com.melvodex.base.cache.dao.entity.TkForumAd;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.view.TKAvatarImageView;
import com.melvodex.postlib.view.TtfTypeTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

public class BlogDetailAdapter extends BaseAdapter {

    /**
     * Host activity, used for inflation, resources, preferences and lifecycle binding, and handed
     * to every listener and helper created here.
     */
    public BaseToolbarActivity activity;
    public ForumStatus forumStatus;
    public ArrayList<BlogComment> comments = new ArrayList<>();
    /**
     * Ordered likers; in like rows, the first and last entries decide which row shows the top or
     * bottom divider.
     */
    public ArrayList<UserBean> likeUsers = new ArrayList<>();
    /**
     * Rows in display order; each element's class alone selects its row layout, so the order of
     * insertion is the on-screen order.
     */
    public ArrayList<Object> items;
    /**
     * Held by reference and shown by the type-7 row, which hides itself when this is null or
     * empty.
     */
    public ArrayList<BlogListItem> trendingBlogs;
    /**
     * When false, an ad whose keyword is "top" is treated as needing top spacing;
     * FollowClickListener sets it back to true.
     */
    public boolean topAdShown = true;
    /**
     * Created lazily by getTopicDetailHelper and then shared by all ad rows.
     */
    public ForumAdManager topicDetailHelper;
    /**
     * The blog being shown; shouldShowRelatedBlogs reads its forumName and BlogLinkHandler derives
     * the blog's site URL from it.
     */
    public PostContent currentBlog;
    /**
     * True until the first bind of the trending row, which is the only bind that fills or
     * refreshes that row's inner adapter.
     */
    public boolean firstLoad = true;

    /**
     * Builds the ad manager for the topic-detail placement on the first call and returns the same
     * instance on every later call.
     */
    public final ForumAdManager getTopicDetailHelper() {
        if (topicDetailHelper == null) {
            topicDetailHelper = new ForumAdManager(activity, forumStatus, TkForumAd.PLACE_TOPIC_DETAIL);
        }
        return topicDetailHelper;
    }

    /**
     * Starts with an empty items list; trendingBlogs is stored as the caller's own list, so later
     * changes to it are seen by the trending row.
     */
    public BlogDetailAdapter(BaseToolbarActivity context, ForumStatus forumStatus, ArrayList<BlogListItem> trendingBlogs) {
        activity = context;
        this.forumStatus = forumStatus;
        items = new ArrayList<>();
        this.trendingBlogs = trendingBlogs;
    }

    /**
     * Replaces a null list with an empty one, so callers can index and size it without a null
     * check.
     */
    public ArrayList<UserBean> getLikeUsers() {
        if (likeUsers == null) {
            likeUsers = new ArrayList<>();
        }
        return likeUsers;
    }

    public ArrayList<Object> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    /**
     * Returns false when the dismissed-ids preference matches the current blog's forumName, or
     * when this forum's dismissal time is under a week old. Any exception, for example a null
     * currentBlog or forumStatus, is caught and yields true.
     */
    public boolean shouldShowRelatedBlogs() {
        try {
            String discussedGroups = PrefsUtil.getDismissedBlogIds(activity, forumStatus.getForumId());
            String discussedNode = currentBlog.forumName;
            if (discussedGroups.matches("[^-]-?" + discussedNode + "[$-]")) return false;

            long currentTime = System.currentTimeMillis();
            // The key is made per forum by appending "-" and the forum id, so dismissing in one
            // forum does not hide related blogs in another.
            String key = "last_trigger_dismiss_related_blog_discussions_timemills_prefix";
            key += "-" + forumStatus.getForumId();
            long li = PreferenceManager.getDefaultSharedPreferences(activity)
                    .getLong(key, 0L);

            // dismissed less than a week ago
            if (li > 0 && li <= currentTime && (currentTime - li) < 604800000L) {
                return false;
            }

        } catch (Exception e) {
        }
        return true;
    }

    @Override
    public int getCount() {
        // Goes through getItems, so a null items list counts as zero rows instead of throwing.
        return getItems().size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow positions and change when items are
        // inserted or removed.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Android requires every getItemViewType result to be in 0..7. The -1 returned for
        // MelvodexForum is outside that range, and its branch always inflates a new view.
        return 8;
    }

    @Override
    public int getItemViewType(int i) {
        if (items.get(i) instanceof MelvodexForum) {
            return -1; // recommended group type
        } else if (items.get(i) instanceof PostContent) {
            return 0;
        } else if (items.get(i) instanceof UserBean) {
            return 5;
        } else if (items.get(i) instanceof AdController) {
            return 2;
        } else if (items.get(i) instanceof ArrayList) {
            return 6;
        } else if ("recommended_blogs_tag".equals(items.get(i))) {
            return 7;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == -1) {
            // recommended group
            MelvodexForum melvodexForum = (MelvodexForum) items.get(position);
            if (convertView != null && convertView.getTag() != null) {
                convertView.getTag();
            }
            // Inflates a fresh card on every bind and attaches a new holder and new listeners, so
            // nothing from a recycled view is carried over.
            convertView = LayoutInflater.from(activity).inflate(R.layout.layout_recommended_group, parent, false);
            RecommendedGroupViewHolder viewHolder = new RecommendedGroupViewHolder(convertView, null, RecommendedGroupViewHolder.GroupChannel.BLOG_FOLLOW_FORUM_TIP);
            viewHolder.itemView.setOnClickListener(new ForumOpenClickListener(this));
            // The follow listener captures this row's forum so it can remove exactly that element
            // from items after following.
            viewHolder.forumCard.getFollowForumButton().setOnClickListener(new FollowClickListener(this, melvodexForum));
            convertView.setTag(viewHolder);
            viewHolder.bind(melvodexForum);

        } else if (getItemViewType(position) == 0) {

            PostContent postTopic = (PostContent) items.get(position);

            BlogViewHolder blogViewHolder;
            // A recycled view is reused only if its tag is a BlogViewHolder; otherwise blog_detail
            // is inflated and its child views are cached in a new holder.
            if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof BlogViewHolder)) {
                blogViewHolder = new BlogViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.blog_detail, null);
                blogViewHolder.title = convertView.findViewById(com.melvodex.postlib.R.id.topic_title);
                blogViewHolder.contentLayout = convertView.findViewById(com.melvodex.postlib.R.id.post_content);
                blogViewHolder.linkView = convertView.findViewById(com.melvodex.postlib.R.id.webview_link);
                blogViewHolder.userNameView = convertView.findViewById(R.id.blog_user_name);

                if (SettingsUtil.isDarkMode(activity)) {
                    convertView.setBackgroundColor(activity.getResources().getColor(R.color.white_f8f8f8));
                } else {
                    convertView.setBackgroundColor(activity.getResources().getColor(com.melvodex.iap.R.color.black_2nd_bg_dark_1c1c1f));
                }
                convertView.setTag(blogViewHolder);
            } else {
                blogViewHolder = (BlogViewHolder) convertView.getTag();
                // Empties the reused container so the content added below is the only child shown
                // for this blog.
                blogViewHolder.contentLayout.removeAllViews();
            }
            blogViewHolder.title.setVisibility(View.VISIBLE);
            blogViewHolder.title.setText(postTopic.threadTitle);

            String date = "";
            // postTopic.forumUrl is parsed as an integer timestamp; if it is not a valid integer
            // the timestamp 0 is formatted instead. The smart-time setting chooses relative text
            // over an absolute date.
            if (!DateUtils.isSmartTimeEnabled(activity)) {
                try {
                    date = DateUtils.formatTimestampDate(activity, Integer.parseInt(postTopic.forumUrl));
                } catch (Exception e) {
                    date = DateUtils.formatTimestampDate(activity, 0L);
                }
            } else {
                try {
                    date = DateUtils.formatRelativeTime(activity, Integer.parseInt(postTopic.forumUrl));
                } catch (Exception e) {
                    date = DateUtils.formatRelativeTime(activity, 0L);
                }
            }

            // Produces "date · subforumLink", joined by a middle dot with a space on each side.
            blogViewHolder.userNameView.setText(StringHelper.newBuilderOfTwo(date, " \u00b7 ").append(postTopic.subforumLink).toString());

            // A non-empty subtitle shows a "read more" anchor in the link view; otherwise the link
            // view is hidden.
            if (!StringUtils.isEmptyString(postTopic.subtitle)) {
                blogViewHolder.linkView.setVisibility(View.VISIBLE);
                String no_more = "<a href='Close'>" + activity.getResources().getString(com.melvodex.iap.R.string.read_more) + "</a>";
                blogViewHolder.linkView.setText(Html.fromHtml("<font color = #598ecb>" + no_more + "</font>"));

                SpannableString sp = new SpannableString(Html.fromHtml("<font color = #598ecb>" + no_more + "</font>"));

                BaseToolbarActivity hostActivity = activity;
                String mCci = forumStatus.getForumId();
                int font_color = activity.getResources().getColor(com.melvodex.iap.R.color.link_blue);
                // Strips any existing MyClickSpan, walking from the end, before new link spans are
                // computed.
                MyClickSpan[] clickSpans = sp.getSpans(0, sp.length(), MyClickSpan.class);
                for (int i = clickSpans.length - 1; i >= 0; i--) {
                    sp.removeSpan(clickSpans[i]);
                }
                final ArrayList<MatchRange> ranges = new ArrayList<>();
                // Web URLs are collected with the http, https or rtsp scheme, and email addresses
                // with mailto:.
                MentionMatcher.collectMentions(ranges, sp, Patterns.WEB_URL, new String[]{"http://", "https://", "rtsp://"}, MentionMatcher.DEFAULT_FILTER, null);
                MentionMatcher.collectMentions(ranges, sp, PatternsCompat.AUTOLINK_EMAIL_ADDRESS, new String[]{"mailto:"}, null, null);
                String spannableString = sp.toString();
                int minOffset = 0;
                try {
                    // Finds each postal address in turn by searching only the text left after the
                    // previous match; minOffset maps positions back to sp. Example: a 10-character
                    // address at 3 gives range [3,13) and minOffset 13; a 5-character address at 4
                    // in the remainder gives [17,22).
                    for (; ; ) {
                        String address = WebView.findAddress(spannableString);
                        if (address == null) {
                            break;
                        }
                        int start = spannableString.indexOf(address);

                        if (start < 0) {
                            break;
                        }

                        MatchRange rang = new MatchRange();
                        int end = start + address.length();
                        rang.start = start + minOffset;

                        minOffset += end;
                        rang.end = minOffset;

                        // Moving past the match means the next findAddress call cannot return the
                        // same address again.
                        spannableString = spannableString.substring(end);

                        String urlString;
                        try {
                            urlString = URLEncoder.encode(address, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            // If encoding fails this address is skipped, but the text was already
                            // advanced, so the loop still moves on.
                            continue;
                        }
                        // Address ranges open as a geo: URI whose query is the URL-encoded
                        // address.
                        rang.text = "geo:0,0?q=" + urlString;
                        ranges.add(rang);
                    }
                } catch (UnsupportedOperationException ignored) {
                }

                // Ranges from the three searches are ordered first, because the overlap pass below
                // compares each range only with its next neighbour.
                Collections.sort(ranges, new MatchRangeComparator());
                // of two overlapping ranges, drop the shorter one
                for (int k = 0, n = ranges.size() - 1; k < n; ) {
                    MatchRange r1 = ranges.get(k);
                    MatchRange r2 = ranges.get(k + 1);
                    int start1 = r1.start;
                    int start2 = r2.start;
                    int remove = -1;
                    if (start1 <= start2) {
                        int end1 = r1.end;
                        if (end1 > start2) {
                            int end2 = r2.end;
                            if (end2 <= end1) {
                                remove = k + 1;
                            } else {
                                int length1 = end1 - start1;
                                int length2 = end2 - start2;
                                if (length1 > length2) {
                                    remove = k + 1;
                                } else if (length1 < length2) {
                                    remove = k;
                                }
                            }
                        }
                    }

                    if (remove != -1) {
                        ranges.remove(remove);
                        --n;
                    } else {
                        k++;
                    }
                }

                // Each surviving range becomes a clickable span carrying its URL text, the forum
                // id and the link colour.
                for (MatchRange range : ranges) {
                    String finalUrl = range.text;
                    int start = range.start;
                    int end = range.end;
                    MyClickSpan clickSpan = new MyClickSpan(finalUrl, hostActivity, mCci, font_color);
                    sp.setSpan(clickSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                // Taps on links in the link view go to BlogLinkHandler, which decides between
                // opening the subtitle URL and resolving it.
                blogViewHolder.linkView.setMovementMethod(new BlogLinkHandler(this, postTopic));
            } else {
                blogViewHolder.linkView.setVisibility(View.GONE);
            }

            // The body views are built from bbElements once per PostContent and cached on it, so
            // later binds reuse them without rebuilding; null views from the builder are skipped.
            if (postTopic.postContentLayout == null) {
                LinearLayout mContentLayout = new LinearLayout(activity);
                LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mContentLayout.setLayoutParams(contentParams);
                mContentLayout.setOrientation(LinearLayout.VERTICAL);
                postTopic.postContentLayout = mContentLayout;

                BlogContentViewBuilder builder = new BlogContentViewBuilder(activity, forumStatus, false);
                View[] views = builder.buildViews(postTopic.bbElements, postTopic, 0, false);
                for (int i = 0; i < views.length; i++) {
                    if (views[i] != null)
                        postTopic.postContentLayout.addView(views[i]);
                }
            }

            // A View can have only one parent and addView throws if it already has one, so the
            // cached layout is detached from the row that held it before. The cast assumes that
            // parent is another holder's LinearLayout.
            if (postTopic.postContentLayout.getParent() != null) {
                ((LinearLayout) postTopic.postContentLayout.getParent()).removeView(postTopic.postContentLayout);
                blogViewHolder.contentLayout.addView(postTopic.postContentLayout);
            } else {
                blogViewHolder.contentLayout.addView(postTopic.postContentLayout);
            }

        } else if (getItemViewType(position) == 1) {
            BlogComment item = (BlogComment) items.get(position);

            CommentViewHolder commentViewHolder;
            // Reuses a recycled view only when its tag is a CommentViewHolder; otherwise
            // blog_commentview is inflated and its child views are cached.
            if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof CommentViewHolder)) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.blog_commentview, null);
                commentViewHolder = new CommentViewHolder();
                commentViewHolder.avatar = convertView.findViewById(R.id.blog_commentview_usericon);
                commentViewHolder.username = convertView.findViewById(R.id.blog_commentview_username);
                commentViewHolder.time = convertView.findViewById(R.id.blog_commentview_time);
                commentViewHolder.content = convertView.findViewById(R.id.blog_commentview_content);
                commentViewHolder.floor = convertView.findViewById(R.id.blog_commentview_floor);
                convertView.setTag(commentViewHolder);
            } else {
                commentViewHolder = (CommentViewHolder) convertView.getTag();
            }

            // The floor label is the adapter position, for example "#3" for the fourth row,
            // counting every row above it, not only comments.
            commentViewHolder.floor.setText("#" + position);
            // The placeholder avatar drawable is chosen by the dark-mode setting.
            int defaultIcon = SettingsUtil.isDarkMode(activity) ? com.melvodex.iap.R.drawable.default_avatar : com.melvodex.iap.R.drawable.default_avatar_dark;

            String auid = "";
            AppUtils.loadAvatar(auid, commentViewHolder.avatar, defaultIcon);
            String userName = "";
            commentViewHolder.username.setText(userName);

            AppUtils.applyTextColor(activity, commentViewHolder.username);
            try {
                if (!DateUtils.isSmartTimeEnabled(activity))
                    commentViewHolder.time.setText(AppUtils.formatDateTime(activity, Integer.parseInt("")));
                else
                    commentViewHolder.time.setText(AppUtils.formatDateTime(activity, Integer.parseInt("")));
            } catch (NumberFormatException e) {
                commentViewHolder.time.setText("");
            }
            commentViewHolder.content.setText("");

        } else if (getItemViewType(position) == 2) {
            AdController item = (AdController) items.get(position);
            boolean needShowSpaceTop = false;
            // Only the ad keyed "top" can need top spacing, and only while topAdShown is false.
            if ("top".equals(item.keyword)) {
                if (!topAdShown) {
                    needShowSpaceTop = true;
                }
            }

            final ForumAdManager bannerAdShower = getTopicDetailHelper();

            // When the ad finishes loading, notifyDataSetChanged rebinds the list so this row
            // takes the adLoaded path on the next getView.
            AdController.AdLoadListener listener = new AdController.AdLoadListener() {
                @Override
                public void onAdReady(TkForumAd ad) {
                    notifyDataSetChanged();
                }
            };
            item.clicked = true;
            item.destroyed = !needShowSpaceTop;

            // reuse the ad view already bound to this controller, otherwise bind it or load the ad
            View adView;
            try {
                // A recycled FrameLayout supplies its first child as the candidate ad view;
                // otherwise a fresh ad_container is inflated, whose root is later cast to
                // FrameLayout.
                if (convertView != null && convertView instanceof FrameLayout) {
                    adView = ((FrameLayout) convertView).getChildAt(0);
                } else {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.ad_container, parent, false);
                    adView = null;
                }
            } catch (Exception e) {
                adView = null;
            }
            ViewGroup adContainer = (ViewGroup) convertView;
            // Three cases: the container already shows this controller's holder, so it is only
            // refreshed; the ad is loaded, so a holder is created and bound once, cached on the
            // item and then refreshed on later binds; or the ad is not loaded, so loading starts
            // and the container stays empty.
            if (adView != null && adView.getTag() instanceof AdViewHolder && adView.getTag().equals(item.viewHolder)) {
                ((AdViewHolder) adView.getTag()).refreshLayout();
            } else if (item.adLoaded) {
                AdViewHolder adViewHolder = item.viewHolder;
                if (adViewHolder == null) {
                    (item.viewHolder = AdController.createViewHolder(adContainer, item.getAdViewType(), "Unknown")).bindAd(item, null);
                } else {
                    adViewHolder.refreshLayout();
                }
                RecyclerView.ViewHolder adHolder = item.viewHolder;
                adView = adHolder.itemView;
                // Tagging the ad view with its holder lets the first check above recognise it when
                // this container is rebound.
                adView.setTag(adHolder);
            } else {
                item.listener = listener;
                item.loadAd();
            }
            if (adView != null) {
                FrameLayout adLayout = (FrameLayout) convertView;
                // Moves the ad view in only when it sits elsewhere. This container is emptied and
                // the old parent cleared first, because a view can have only one parent.
                if (!adLayout.equals(adView.getParent())) {
                    try {
                        adLayout.removeAllViews();
                        if (adView.getParent() != null) {
                            ((ViewGroup) adView.getParent()).removeAllViews();
                        }
                        adLayout.addView(adView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } else if (getItemViewType(position) == 5) {
            UserBean item = (UserBean) items.get(position);

            LikeUserViewHolder likeUserViewHolder;
            // Reuses a recycled view only when its tag is a LikeUserViewHolder.
            if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof LikeUserViewHolder)) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.layout_chat_gallery_item_likeuser, parent, false);
                likeUserViewHolder = new LikeUserViewHolder();
                likeUserViewHolder.likeText = convertView.findViewById(R.id.like_text);
                likeUserViewHolder.avatar = convertView.findViewById(com.socialknowledge.earlyretirement.R.id.avatar);
                likeUserViewHolder.topDivider = convertView.findViewById(com.melvodex.postlib.R.id.top_divider);
                likeUserViewHolder.bottomDivider = convertView.findViewById(R.id.bottom_divider);
                convertView.setTag(likeUserViewHolder);
            } else {
                likeUserViewHolder = (LikeUserViewHolder) convertView.getTag();
            }

            // The top divider shows only on the row whose auid equals the first liker's, and the
            // bottom divider only on the last liker's. Example: likers A, B, C shows A's top
            // divider, C's bottom divider, and neither on B.
            if (getLikeUsers().get(0) != null) {
                if (item.getAuid() == getLikeUsers().get(0).getAuid()) {
                    likeUserViewHolder.topDivider.setVisibility(View.VISIBLE);
                } else {
                    likeUserViewHolder.topDivider.setVisibility(View.GONE);
                }
            }
            if (getLikeUsers().size() >= 1 && getLikeUsers().get(getLikeUsers().size() - 1) != null) {
                if (item.getAuid() == getLikeUsers().get(getLikeUsers().size() - 1).getAuid()) {
                    likeUserViewHolder.bottomDivider.setVisibility(View.VISIBLE);
                } else {
                    likeUserViewHolder.bottomDivider.setVisibility(View.GONE);
                }
            }

            // The text is HTML: the username in colour #f1642c, followed by the "liked this blog"
            // string.
            likeUserViewHolder.likeText.setText(Html.fromHtml(
                    StringHelper.newBuilderFromString("<font color = \"#f1642c\">")
                            .append(item.getTapaUsername())
                            .append("</font> ")
                            .append(activity.getString(com.melvodex.iap.R.string.liked_this_blog))
                            .toString()));
            AppUtils.loadAvatar(item.getTapaAvatarUrl(),
                    likeUserViewHolder.avatar,
                    SettingsUtil.isDarkMode(activity) ? com.melvodex.iap.R.drawable.default_avatar : com.melvodex.iap.R.drawable.default_avatar_dark);

            // Each bind attaches a new listener that holds this adapter.
            convertView.setOnClickListener(new LikeUserClickListener(this));

        } else if (getItemViewType(position) == 6) {
            Object obj = items.get(position);
            if (!(obj instanceof ArrayList<?>))
                return null;

            @SuppressWarnings("unchecked")
            ArrayList<InterestTag> tags = (ArrayList<InterestTag>) obj;

            // ListView recycles views per view type, so any convertView given here was inflated
            // for a tag row, and a new one is inflated only when none is given.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.thread_recommend_tag_view, parent, false);
                if (SettingsUtil.isDarkMode(activity)) {
                    convertView.findViewById(R.id.top_padding).setBackgroundColor(ContextCompat.getColor(activity, com.melvodex.iap.R.color.background_gray_l));
                } else {
                    convertView.findViewById(R.id.top_padding).setBackgroundColor(ContextCompat.getColor(activity, com.melvodex.iap.R.color.dark_bg_color));
                }
            }

            FlowLayout tagFlowLayout = convertView.findViewById(R.id.thread_flowlayout);

            // A null or empty tag list hides the whole row.
            if (AppUtils.isCollectionEmpty(tags)) {
                convertView.setVisibility(View.GONE);
            } else {
                // Tags are added only to an empty flow layout, so rebinding a recycled row does
                // not add the same tags again.
                if (tagFlowLayout.getChildCount() == 0) {
                    for (InterestTag tag : tags) {
                        ThreadTagView threadTagView = new ThreadTagView(activity, null, 0);
                        threadTagView.setInterestTag(tag);
                        threadTagView.setOnClickListener(new TagClickListener(this));
                        tagFlowLayout.addView(threadTagView);
                    }
                }
                convertView.setVisibility(View.VISIBLE);
            }

        } else if (getItemViewType(position) == 7) {
            ArrayList<BlogListItem> blogListItems = trendingBlogs;
            BlogTrendingViewHolder trendingViewHolder;
            // Reuses the recycled view only when its tag is a BlogTrendingViewHolder; otherwise
            // the trending group layout is inflated.
            if (convertView != null && convertView.getTag() instanceof BlogTrendingViewHolder) {
                trendingViewHolder = (BlogTrendingViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(activity).inflate(R.layout.layout_google_trending_group, parent, false);
                trendingViewHolder = new BlogTrendingViewHolder(convertView);
                convertView.setTag(trendingViewHolder);
            }
            boolean isFirstLoad = firstLoad;
            if (AppUtils.isCollectionEmpty(blogListItems)) {
                trendingViewHolder.itemView.setVisibility(View.GONE);
            } else {
                trendingViewHolder.itemView.setVisibility(View.VISIBLE);
                // Only the first bind fills the inner adapter. A holder without an adapter takes
                // the trending list itself; a holder that already has one gets its list cleared,
                // refilled and refreshed.
                if (isFirstLoad) {
                    if (trendingViewHolder.trendingAdapter == null) {
                        trendingViewHolder.trendingBlogs = blogListItems;
                        trendingViewHolder.trendingAdapter = trendingViewHolder.new TrendingAdapter();
                        trendingViewHolder.recyclerView.setAdapter(trendingViewHolder.trendingAdapter);
                    } else {
                        trendingViewHolder.trendingBlogs.clear();
                        trendingViewHolder.trendingBlogs.addAll(blogListItems);
                        trendingViewHolder.trendingAdapter.notifyDataSetChanged();
                    }
                }
            }
            // Cleared on every bind of this row, even when the list is empty, so later binds never
            // touch the inner adapter again.
            firstLoad = false;
            // The more icon's dismiss listener is given this row's position.
            trendingViewHolder.moreIcon.setOnClickListener(new RelatedBlogDismissListener(this, position));
        }
        return convertView;
    }

    /**
     * Caches the blog_detail child views so a recycled row is rebound without new findViewById
     * lookups.
     */
    public class BlogViewHolder {
        public TtfTypeTextView title;
        public LinearLayout contentLayout;
        public TextView userNameView;
        public TextView linkView;
    }

    /**
     * Caches the comment row's avatar, name, time, content and floor views.
     */
    public class CommentViewHolder {
        public TtfTypeTextView username;
        public TtfTypeTextView time;
        public TextView content;
        public TextView floor;
        public TKAvatarImageView avatar;

    }

    /**
     * Caches the like row's views; the two dividers are toggled per row to frame the first and
     * last likers.
     */
    public class LikeUserViewHolder {
        public TextView likeText;
        public TKAvatarImageView avatar;
        public View topDivider;
        public View bottomDivider;
    }
}
