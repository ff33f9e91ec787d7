/*
 * Shows the user's followed forums as a paged grid inside a feed row: a ViewPager whose pages are
 * each a RecyclerView grid. updateForums sizes the pager for the needed rows and passes the list
 * to ForumPagerAdapter. The adapter splits the list into pages of getMaxItems() slots, reuses page
 * views whose forum hash is unchanged, and appends an "add_more" or "num_30_more" marker tile.
 * ForumGridAdapter binds forums, Message chat rooms and those markers. As ForumMenuHandler, the
 * holder handles a forum's menu action by removing the forum locally, then unfollowing it on the
 * io scheduler.
 */
package app.feed.card2;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.melvodex.base.cache.dao.entity.Message;
import com.melvodex.base.model.MelvodexForum;

import app.animation.GridSpacingDecoration;
import app.toolbar.BaseToolbarActivity;
import app.teldara.list.ForumMenuHandler;
import app.teldara.list.ForumUnfollowAction;
import app.teldara.list.ForumUnfollowRequest;
import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.forum.follow.ActivityUtils;
import app.model.OrderedItem;
import app.text.StringHelper;
import app.util.ExtraBundle;
import app.util.SettingsUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import rx.Emitter;
import rx.Observable;
import rx.observers.Subscribers;
import rx.schedulers.Schedulers;

public class ForumGroupHolder extends RecyclerView.ViewHolder implements ForumMenuHandler {

    /**
     * Orientation seen at the last update; updateForums compares it with the current one to force
     * new page views after a rotation.
     */
    public int orientation;
    public ViewPager forumPager;
    public TextView titleView;
    public ImageView moreIcon;
    public View divider;
    public CircleIndicator pagerIndicator;
    public CardActionListener2 callback;
    public ForumPagerAdapter pagerAdapter;
    public View emptyView;
    public ViewStub emptyStub;
    /**
     * Rows per pager page; multiplied by the columns resource it gives getMaxItems, the slot count
     * of one page.
     */
    public int maxRows = 2;

    public ForumGroupHolder(View itemView, CardActionListener2 callback) {
        super(itemView);
        orientation = itemView.getContext().getResources().getConfiguration().orientation;
        this.callback = callback;
        forumPager = itemView.findViewById(R.id.inner_viewpager);
        titleView = itemView.findViewById(R.id.google_trending_group_title);
        moreIcon = itemView.findViewById(R.id.google_trending_group_moreaction_icon);
        divider = itemView.findViewById(com.melvodex.postlib.R.id.top_divider);
        pagerIndicator = itemView.findViewById(R.id.pager_indicator);
        emptyStub = itemView.findViewById(R.id.no_data_vs);
        // The adapter holds only a weak reference back to this holder, used for getMaxItems and
        // passed on to each page's grid adapter.
        pagerAdapter = new ForumPagerAdapter(itemView.getContext(), this.callback, this);
        forumPager.setAdapter(pagerAdapter);
        pagerIndicator.setViewPager(forumPager);
        // With the indicator's observer registered, its dots follow page-count changes each time
        // setForums calls notifyDataSetChanged.
        pagerAdapter.registerDataSetObserver(pagerIndicator.getDataSetObserver());
        moreIcon.setVisibility(View.GONE);
    }

    /**
     * Tile width: screen width minus both side margins, minus a 12dp gap at each edge and between
     * columns, split evenly. E.g. 1080px wide, 48px margins, 3 columns and 36px gaps: (1080 - 96 -
     * 4 * 36) / 3 = 280.
     */
    public static int getItemWidth(Context context) {
        int lateralMargin = (int) context.getResources().getDimension(com.melvodex.iap.R.dimen.activity_lone_horizontal_margin);
        Point size = ActivityUtils.getScreenSize(context);
        int width = size.x;
        width -= (2 * lateralMargin);
        int columns = context.getResources().getInteger(R.integer.teldara_columns);
        return (width - (columns + 1) * AppUtils.dpToPx(context, 12)) / columns;
    }

    @Override
    public void onItemMenu(OrderedItem item, int index, View anchor) {
        if (item instanceof MelvodexForum) {
            int currentIndex = forumPager.getCurrentItem();
            // Cap for re-reading the cached list: columns * 2 * 5, which equals five times
            // getMaxItems while maxRows is 2; with 3 columns that is 30.
            int maxForumCount = anchor.getResources().getInteger(R.integer.teldara_columns) * 2 * 5;
            ArrayList<MelvodexForum> listForums = ForumCache.InstanceHolder.INSTANCE.getForumsWithLimit(itemView.getContext(), maxForumCount);

            // The forum is dropped from a fresh copy of the cached list before the unfollow runs,
            // so the grid updates at once; remove matches the entry through equals.
            listForums.remove(item);
            updateForums(listForums);
            // The page the user was on is restored only if it still exists, since the rebuilt
            // adapter may have fewer pages.
            if (currentIndex >= 0 && currentIndex < pagerAdapter.getCount()) {
                forumPager.setCurrentItem(currentIndex);
            }
            // The context must be a BaseToolbarActivity; any other context throws
            // ClassCastException here and in the lifecycle binding below.
            ForumUnfollowRequest unfollowRequest = new ForumUnfollowRequest(((BaseToolbarActivity) (itemView.getContext())), (MelvodexForum) item);
            // The unfollow runs on the io scheduler and is bound to the activity lifecycle; the
            // empty subscriber means nothing here consumes its result.
            Observable.create(new ForumUnfollowAction(unfollowRequest), Emitter.BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .compose(((BaseToolbarActivity) (itemView.getContext())).bindLifecycle())
                    .subscribe(Subscribers.empty());
            // An ExtraBundle event keyed for a forum-list sort update is posted right after the
            // local change.
            AppUtils.postEvent(new ExtraBundle("com.syledor.tapatalkpro.activity|_update_forum_list_sort_type"));
        }
    }

    @Override
    public void loadMore() {
        // Only an AccountEntryActivity host reacts, by calling openAddGroup; with any other
        // context the request does nothing.
        if (itemView.getContext() instanceof AccountEntryActivity) {
            ((AccountEntryActivity) itemView.getContext()).openAddGroup();
        }
    }

    public void updateForums(ArrayList<MelvodexForum> allForums) {
        titleView.setText(com.melvodex.iap.R.string.my_groups);
        // Null or empty list: the adapter is cleared, the empty-state stub is inflated once and
        // given a GroupGetStartedListener, and the pager and indicator are hidden.
        if (AppUtils.isEmpty(allForums)) {
            pagerAdapter.setForums(null, 0, false);

            if (emptyView == null) {
                emptyView = emptyStub.inflate();
                emptyView.setOnClickListener(new GroupGetStartedListener(this));
            }
            emptyView.setVisibility(View.VISIBLE);
            pagerIndicator.setVisibility(View.GONE);
            forumPager.setVisibility(View.GONE);
            return;
        } else {
            // emptyView is non-null only after an earlier empty update, so the pager and indicator
            // are restored only when they could have been hidden.
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
                pagerIndicator.setVisibility(View.VISIBLE);
                forumPager.setVisibility(View.VISIBLE);
            }
        }
        // The indicator shows only when the forums plus the add tile overflow one page; e.g. 3
        // columns give 6 slots, so 5 forums fit on one page and 6 need a second.
        if (allForums.size() + 1 > getMaxItems()) {
            pagerIndicator.setVisibility(View.VISIBLE);
        } else {
            pagerIndicator.setVisibility(View.GONE);
        }
        int itemWidth = getItemWidth(itemView.getContext());
        // A row is the tile width plus 60dp.
        int rowHeight = itemWidth + AppUtils.dpToPx(itemView.getContext(), 60);
        int verticalSpacing = AppUtils.dpToPx(itemView.getContext(), 12);
        boolean needMore = true;
        // One extra slot counts the add tile while the forums don't fill a page.
        int totalCount = (allForums.size() < getMaxItems()) ? (allForums.size() + 1) : allForums.size();
        int rows = 0;
        if (totalCount == 0) {
            rows = 0;
        } else if (totalCount > getMaxItems()) {
            rows = maxRows;
        } else {
            int columns = itemView.getContext().getResources().getInteger(R.integer.teldara_columns);
            // Ceiling division of slots by columns; e.g. 4 forums plus the add tile make 5 slots,
            // and with 3 columns (5 - 1) / 3 + 1 = 2 rows. A full page or more always uses
            // maxRows.
            rows = (totalCount - 1) / columns + 1;
        }
        // Height covers the tile rows plus 12dp gaps between them; 2 rows of 340px with 36px
        // spacing give 716px. The params are reassigned only when that height changes.
        int panelHeight = rows * rowHeight + (rows - 1) * verticalSpacing;
        ViewGroup.LayoutParams params = forumPager.getLayoutParams();
        if (params.height != panelHeight) {
            params.height = panelHeight;
            forumPager.setLayoutParams(params);
        }
        // needMore makes setForums rebuild every page; it stays true only when the orientation
        // changed since the last update, because tile widths depend on screen width.
        if (orientation == itemView.getContext().getResources().getConfiguration().orientation) {
            needMore = false;
        }
        orientation = itemView.getContext().getResources().getConfiguration().orientation;
        // getMaxItems goes in as the adapter's columns argument, so each pager page holds one page
        // of slots, not one grid row.
        pagerAdapter.setForums(allForums, getMaxItems(), needMore);
    }

    /**
     * Slots per pager page: the columns resource times maxRows, e.g. 3 * 2 = 6.
     */
    public final int getMaxItems() {
        return itemView.getContext().getResources().getInteger(R.integer.teldara_columns) * maxRows;
    }

    /**
     * Pager adapter whose pages are grids built ahead of time in setForums and kept in pageViews;
     * instantiateItem only attaches the stored view.
     */
    public static class ForumPagerAdapter extends PagerAdapter {
        /**
         * Weak so the adapter does not keep the holder alive.
         */
        public WeakReference<ForumGroupHolder> host;
        public ArrayList<Object> forums = new ArrayList<>();
        public Context context;
        public ArrayList<RecyclerView> pageViews = new ArrayList<>();
        public CardActionListener2 callback;
        /**
         * Slots per page as passed by updateForums; zero until the first non-empty setForums, and
         * getCount returns 0 while it is zero.
         */
        public int columns;

        public ForumPagerAdapter(Context context, CardActionListener2 callback, ForumGroupHolder host) {
            this.context = context;
            this.callback = callback;
            this.host = new WeakReference<>(host);
        }

        public void setForums(ArrayList<MelvodexForum> forums, int columns, boolean forceNewView) {
            // A null or empty list drops all pages and leaves columns as it was.
            if (AppUtils.isEmpty(forums)) {
                this.forums.clear();
                pageViews.clear();
                notifyDataSetChanged();
                return;
            }
            // Unless a rebuild is forced, a list that AppUtils.areListsEqual finds equal keeps the
            // current pages untouched.
            if (!forceNewView && AppUtils.areListsEqual(forums, this.forums)) {
                return;
            }
            // A change in page size invalidates every stored page view, so none is reused below.
            boolean updateView = this.columns != columns;
            this.columns = columns;
            this.forums.clear();
            this.forums.addAll(forums);
            ArrayList<RecyclerView> views = new ArrayList<>();

            // getCount reads the list just stored, so the loop builds exactly one view per page.
            for (int page = 0; page < getCount(); page++) {
                List<MelvodexForum> pageForums = new ArrayList<>();
                List<Object> config = null;
                // A page that starts exactly at the list's end, when the list divides evenly into
                // pages and is shorter than one host page, holds only the add-more marker.
                if (forums.size() == page * columns && forums.size() % columns == 0 && forums.size() < this.host.get().getMaxItems()) {
                    // will add more
                    config = (List) StringHelper.createSingletonList("add_more");
                } else {
                    pageForums = forums.subList(page * columns, Math.min((page + 1) * columns, forums.size()));
                    // A stored page view is reused only when page size and orientation are
                    // unchanged and its tag still equals this page's forum list hash.
                    boolean needReuse = !updateView && !forceNewView && page < pageViews.size();
                    if (needReuse) {
                        RecyclerView rv = pageViews.get(page);
                        if (rv.getTag() != null && rv.getTag().equals(pageForums.hashCode())) {
                            views.add(rv);
                            continue;
                        }
                    }
                    // Only the last page can be short; it gets the add-more marker after its
                    // forums.
                    if (pageForums.size() < columns) {
                        config = new ArrayList<>(pageForums);
                        config.add("add_more");
                    }
                    // Once the list reaches five host pages (30 forums at 6 per page) and the last
                    // page is full, that page's final forum gives way to the "num_30_more" tile.
                    if (page == getCount() - 1 && (pageForums.size() == columns) && forums.size() >= (5 * this.host.get().getMaxItems())) {
                        config = new ArrayList<>(pageForums);
                        config.remove(config.size() - 1);
                        config.add("num_30_more");
                    }
                }
                // New grid for the page, spanning the columns resource with 12dp spacing and no
                // top spacing; its items are the marker-augmented config when one was built,
                // otherwise the page's forums.
                RecyclerView rv = new RecyclerView(context, null);

                int columns2 = context.getResources().getInteger(R.integer.teldara_columns);
                rv.setLayoutManager(new GridLayoutManager(context, columns2, RecyclerView.VERTICAL, false));
                GridSpacingDecoration decoration = new GridSpacingDecoration();
                rv.addItemDecoration(decoration, -1);
                decoration.spanCount = columns2;
                decoration.setSpacing(AppUtils.dpToPx(context, 12));
                decoration.topSpacing = 0;
                rv.setAdapter(new ForumGridAdapter(callback, host == null ? null : host.get(), null));

                // the tag holds the page's forum hash so an unchanged page can be reused
                rv.setTag(pageForums.hashCode());
                ((ForumGridAdapter) rv.getAdapter()).items = new ArrayList<Object>(config != null ? config : pageForums);
                rv.getAdapter().notifyDataSetChanged();
                views.add(rv);
            }
            // pageViews is swapped before notifyDataSetChanged so getItemPosition reports old page
            // objects as POSITION_NONE, letting the ViewPager destroy and re-instantiate them
            // while reused views stay in place.
            this.pageViews = views;

            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            if (AppUtils.isEmpty(forums) || columns == 0) {
                return 0;
            }
            int count = 0;
            // Pages are size / columns when the list divides evenly and is under five host pages,
            // else (size - 1) / columns, plus one. With 6 per page: 5 forums give 1 page; 12 give
            // 3, the last holding only the add tile; 30 give 5, the last ending in the
            // "num_30_more" tile.
            if (forums.size() % columns == 0 && forums.size() < (host.get().getMaxItems() * 5)) {
                count = forums.size() / columns;
            } else {
                count = (forums.size() - 1) / columns;
            }
            count++;
            return count;
        }

        @Override
        public int getItemPosition(Object object) {
            // Views kept by the last setForums stay put; any other object makes the ViewPager
            // remove that position and instantiate it again.
            return pageViews.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Nothing is built here; position must be below pageViews.size(), which holds after
            // setForums and notifyDataSetChanged.
            View view = pageViews.get(position);
            container.addView(view);

            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Grid of one page; items mix MelvodexForum, Message and the String markers "add_more" and
     * "num_30_more".
     */
    public static class ForumGridAdapter extends RecyclerView.Adapter {
        public WeakReference<ForumGroupHolder> host;
        /**
         * Replaced wholesale by ForumPagerAdapter.setForums, which then calls
         * notifyDataSetChanged.
         */
        public ArrayList<?> items = new ArrayList<>();
        public CardActionListener2 callback;

        public ForumGridAdapter(CardActionListener2 callback, ForumGroupHolder host, GroupGetStartedListener listener) {
            this.callback = callback;
            this.host = new WeakReference<>(host);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // onCreateViewHolder builds only TagItemHolder instances, so the cast always holds for
            // holders from this adapter.
            TagItemHolder tagItemHolder = (TagItemHolder) holder;
            Object item = items.get(position);
            int itemWidth = getItemWidth(tagItemHolder.itemView.getContext());
            tagItemHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Forum tiles show name and icon; Message tiles show chat room name and logo with an
            // unread dot; String markers become a white-text action tile on a blue that depends on
            // dark mode.
            if (item instanceof MelvodexForum) {
                MelvodexForum forum = (MelvodexForum) item;
                String forumName = forum.getName();
                tagItemHolder.text.setText(forumName);
                tagItemHolder.image.setVisibility(View.VISIBLE);
                AppUtils.loadAvatarImage(forumName, forum.getIconUrl(), tagItemHolder.image, tagItemHolder.placeholderColor, "no_round_corner_rect_type", tagItemHolder.itemView.getResources().getDimension(R.dimen.tk_textsize_32));
            } else if (item instanceof Message) {
                tagItemHolder.text.setText(((Message) item).getChat_room_name());
                AppUtils.loadAvatarImage(((Message) item).getForum_name(), ((Message) item).getChat_room_logo(), tagItemHolder.image, tagItemHolder.placeholderColor, "no_round_corner_rect_type", tagItemHolder.itemView.getResources().getDimension(R.dimen.tk_textsize_32));
                tagItemHolder.unreadDot.setVisibility(((Message) item).getIs_chat_unread() ? View.VISIBLE : View.GONE);
            } else if (item instanceof String) {
                String value = (String) item;
                tagItemHolder.infoArea.setBackgroundColor(SettingsUtil.isDarkMode(tagItemHolder.itemView.getContext()) ? tagItemHolder.itemView.getResources().getColor(R.color.blue_2092f2) : tagItemHolder.itemView.getResources().getColor(com.melvodex.iap.R.color.theme_dark_blue_1a75c2));
                tagItemHolder.text.setTextColor(tagItemHolder.itemView.getResources().getColor(com.melvodex.iap.R.color.all_white));
                if ("add_more".equals(value)) {
                    tagItemHolder.text.setText(tagItemHolder.itemView.getContext().getString(com.melvodex.iap.R.string.forum_list_no_account_action));
                    int drawable = AppUtils.getValueByDeviceType(tagItemHolder.itemView.getContext(), R.drawable.feed_group_search, R.drawable.feed_group_search);
                    tagItemHolder.image.setImageResource(drawable);
                    tagItemHolder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                } else if ("num_30_more".equals(value)) {
                    // Remaining count: sorted forum total plus one minus columns * 2 * 5; e.g. 33
                    // forums with 3 columns give 33 + 1 - 30 = 4.
                    int am_total = tagItemHolder.text.getResources().getInteger(R.integer.teldara_columns)
                            * 2 * 5;
                    tagItemHolder.text.setText(tagItemHolder.itemView.getContext().getString(com.melvodex.iap.R.string.forum_list_30_account_action, ForumCache.InstanceHolder.INSTANCE.getSortedForums().size() + 1 - am_total));
                    int drawable = AppUtils.getValueByDeviceType(tagItemHolder.itemView.getContext(), R.drawable.feed_group_more, R.drawable.feed_group_more);
                    tagItemHolder.image.setImageResource(drawable);
                    tagItemHolder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
            }
            // boundPosition holds the last width applied to this holder, so layout params change
            // only when the computed tile width differs.
            if (tagItemHolder.boundPosition != itemWidth) {
                tagItemHolder.boundPosition = itemWidth;
                tagItemHolder.itemView.getLayoutParams().width = itemWidth;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_forum_grid_item, parent, false);
            TagItemHolder tagItemHolder = new TagItemHolder(view);
            // Long-press and tap handlers are attached once per holder, with this adapter and the
            // holder, rather than on each bind.
            tagItemHolder.itemView.setOnLongClickListener(new RecentForumLongClickListener(this, tagItemHolder));
            view.setOnClickListener(new GroupItemClickListener(this, tagItemHolder));
            return tagItemHolder;
        }
    }
}
