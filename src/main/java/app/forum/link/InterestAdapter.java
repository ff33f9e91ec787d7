/*
 * Drives the onboarding and interest screens from one mixed item list. Exact marker strings pick
 * fixed rows (loading, header, skip, empty states), and the fragmentType field decides how every
 * other item is drawn. onCreateViewHolder inflates a layout per view type and onBindViewHolder
 * fills it, routing clicks back through clickListener4 or, for search rows, searchListener.
 * Selection state lives in the lists tags, selectedSubTags and selectedForums, which bind reads
 * and click listeners change in place. Category rows host a nested CategoryAdapter, rebuilt on
 * each bind, that shows forum cards and, in category-only mode, pages in more forums on scroll.
 */
package app.forum.link;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ViewGroupUtilsApi14;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.feed.card.FeedListAdapter;
import app.ui.holder.MessageViewHolder;
import app.forum.follow.ActivityUtils;
import app.forum.follow.ItemClickListener;
import app.directory.search.ui.EmptyViewHolder;
import app.directory.search.ui.SearchItemViewHolder;
import app.directory.search.ui.SearchResultItem;
import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayout;
import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.bean.InterestTagBean;
import com.syledor.tapatalkpro.directory.onboarding.OnboardingClickName;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.view.ForumCardView;

import java.util.ArrayList;
import java.util.List;

public class InterestAdapter extends FeedListAdapter {
    /**
     * Sub-tags the user picked. The same list object is handed to every TagClickListener, so chip
     * taps update it directly.
     */
    public ArrayList<InterestTagBean.InnerTag> selectedSubTags;
    /**
     * First-level tags counted as selected. This list is also given to first-tag holders and used
     * to look up category names.
     */
    public ArrayList<InterestTagBean> tags;
    /**
     * Not set by the constructor. It must be assigned before any forum_search_data row binds,
     * because that bind calls contains on it.
     */
    public ArrayList<MelvodexForum> selectedForums;

    public ClickListener clickListener4;
    public ItemClickListener searchListener;
    /**
     * Mode switch read by getItemViewType. It applies to all non-marker items at once, not per
     * item.
     */
    public String fragmentType;
    /**
     * Read only when a category-only row holder is created, so assign it before those rows are
     * laid out.
     */
    public SearchResultItem subcategoryListener;

    /**
     * selectedForums stays null here until a caller assigns it.
     */
    public InterestAdapter(Activity activity, ClickListener clickListener) {
        super(activity, null);
        this.clickListener4 = clickListener;
        tags = new ArrayList<>();
        selectedSubTags = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        Object obj = getItems().get(position);
        // Order matters: exact marker strings are tested first, then the fragment mode, and only
        // then the item's class. In second, third or category-only mode every other item, String
        // or not, takes that mode's type. In forum_search_data mode, strings still become 4102
        // search rows because the String test comes first. Example: with fragmentType
        // "forum_search_data", "header" gives 4096, "abc" gives 4102 and a forum gives 4103.
        if ("type_loading".equals(obj)) {
            return 4108;
        } else if ("skip".equals(obj)) {
            return 4105;
        }else if ("header".equals(obj)) {
            return 4096;
        } else if ("middle".equals(obj)) {
            return 4097;
        }else if ("no_data".equals(obj)){
            return 1002;
        }else if ("no_data_input".equals(obj)){
            return 4107;
        }else if ("no_data_net_error".equals(obj)){
            return 4106;
        }else if ("middle_for_second_fragment".equals(obj)) {
            return 4101;
        } else if ("middle_for_third_fragment".equals(obj)) {
            return 4104;
        } else if ("second_fragment_data".equals(fragmentType)) {
            return 4099;
        }else if ("third_fragment_data".equals(fragmentType)) {
            return 4100;
        }else if ("category_only_data".equals(fragmentType)) {
            return 4109;
        } else if (obj instanceof String ) {
            return 4102;
        }else if ("forum_search_data".equals(fragmentType)){
            return 4103;
        } else if (obj instanceof InterestTagBean) {
            return 4098;
        }

        return super.getItemViewType(position);
    }

    @Override
    public void addMelvodexLoading() {
        // Replaces the whole list with the loading marker, so any rows already shown are dropped
        // rather than kept behind it.
        getItems().clear();
        getItems().add("type_loading");
        notifyDataSetChanged();
    }

    @Override
    public void removeMelvodexLoading() {
        // The contains guard makes this a no-op, with no refresh, when no loading row is present;
        // remove(Object) drops only the first copy.
        if (getItems().contains("type_loading")) {
            getItems().remove("type_loading");
            notifyDataSetChanged();
        }
    }

    /**
     * Drops every String item except the loading marker and keeps all other objects in order.
     * Example: ["header", tagBean, "type_loading", "abc"] becomes [tagBean, "type_loading"].
     */
    public void removeNonLoadingStrings() {
        ArrayList<Object> filteredItems = new ArrayList<>();

        for (Object item : getItems()) {
            if (!(item instanceof String) || "type_loading".equals(item)) {
                filteredItems.add(item);
            }
        }

        // Clear the original list and add the filtered items
        getItems().clear();
        getItems().addAll(filteredItems);
        notifyDataSetChanged();
    }

    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on getItemViewType, so each holder cast below relies on onCreateViewHolder
        // having built the matching class for the same type.
        Object tag = getItems().get(position);
        if (getItemViewType(position) == 1002) {
            MessageViewHolder noItemsHolder = (MessageViewHolder) holder;
            noItemsHolder.icon.setImageResource(R.drawable.empty_topic);
            noItemsHolder.text.setText(com.melvodex.iap.R.string.ob_find_group_fail);
        }else if (getItemViewType(position) == 4106) {
            MessageViewHolder noItemsHolder = (MessageViewHolder) holder;
            noItemsHolder.icon.setImageResource(R.drawable.empty_topic);
            noItemsHolder.text.setText(com.melvodex.iap.R.string.ob_choose_tag_nodata);
            // The network-error row is the only tappable empty state; it reports a click with no
            // object and position 0.
            noItemsHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickListener callBack = clickListener4;
                    if (callBack != null) {
                        callBack.onOnboardingClick(OnboardingClickName.Interest_NetWork_No_data_Click, null,0);
                    }
                }
            });
        }else if (getItemViewType(position) == 4107) {
            MessageViewHolder noItemsHolder = (MessageViewHolder) holder;
            noItemsHolder.icon.setImageResource(R.drawable.empty_topic);
            noItemsHolder.text.setText(com.melvodex.iap.R.string.nodata_input);
        } else if (getItemViewType(position) == 4101) {
            InterestHolder middleHolder = (InterestHolder) holder;
            // Uses the same middle layout as types 4097 and 4104; only the subtitle text and
            // bottom padding are set here.
            TextView subtitle = holder.itemView.findViewById(R.id.ob_category_subtitle);
            subtitle.setText(middleHolder.itemView.getContext().getString(com.melvodex.iap.R.string.tell_us_more));
            middleHolder.itemView.setPadding(0,0,0,AppUtils.dpToPx(middleHolder.itemView.getContext(),8));

        } else if (getItemViewType(position) == 4104) {
            // Styles the third-screen header: white background, forum-list title, padded subtitle
            // and card elevation.
            InterestHolder middleHolder = (InterestHolder) holder;
            middleHolder.itemView.setBackgroundColor(middleHolder.itemView.getResources().getColor(com.melvodex.iap.R.color.all_white));
            middleHolder.categoryTitle.setText(middleHolder.itemView.getContext().getString(com.melvodex.iap.R.string.ob_forum_list_title));
            TextView subtitle = holder.itemView.findViewById(R.id.ob_category_subtitle);
            subtitle.setPadding(AppUtils.dpToPx(middleHolder.itemView.getContext(),12),0,AppUtils.dpToPx(middleHolder.itemView.getContext(),12),AppUtils.dpToPx(middleHolder.itemView.getContext(),8));
            subtitle.setText(middleHolder.itemView.getContext().getString(com.melvodex.iap.R.string.select_forum_title));
            middleHolder.itemView.setPadding(0,0,0,AppUtils.dpToPx(middleHolder.itemView.getContext(),8));
            middleHolder.itemView.setElevation(middleHolder.itemView.getContext().getResources().getDimension(R.dimen.card_shadow_size));
        } else if (getItemViewType(position) == 4098) {
            InterestHolder firstHolder = (InterestHolder) holder;
            InterestTagBean data = (InterestTagBean) tag;
            ArrayList<InterestTagBean> datas = this.tags;
            firstHolder.tag = data;
            // Selection is by list membership using equals, so a bean shows as picked only while
            // it is in tags.
            if (datas.contains(data)) {
                firstHolder.applySelectionStyle(true);
            } else {
                firstHolder.applySelectionStyle(false);
            }
            firstHolder.title.setText(data.getFirstTag());
            firstHolder.logo.setElevation(firstHolder.itemView.getContext().getResources().getDimension(R.dimen.circle_shadow_size));
        } else if (getItemViewType(position) == 4099) {
            SecondTagViewHolder secondHolder = (SecondTagViewHolder) holder;
            InterestTagBean data = (InterestTagBean) tag;
            ArrayList<InterestTagBean.InnerTag> selected = this.selectedSubTags;

            // mutate gives this view its own drawable state, so recoloring it leaves other views
            // with the same background resource untouched. parseColor throws if the bean's color
            // string is not a valid color.
            GradientDrawable shape = (GradientDrawable) secondHolder.icon.getBackground().mutate();
            shape.setStroke(1, Color.parseColor(data.getColor()));
            shape.setColor(Color.parseColor(data.getColor()));
            secondHolder.icon.setBackground(shape);
            Resources resources = secondHolder.itemView.getResources();
            int icon =  data.getDrawableResId();
            VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(resources, icon, secondHolder.itemView.getContext().getTheme());
            vectorDrawable.setTint(secondHolder.itemView.getResources().getColor(com.melvodex.iap.R.color.all_white));
            secondHolder.icon.setImageDrawable(vectorDrawable.mutate());
            secondHolder.title.setText(data.getFirstTag());

            // clear data
            secondHolder.tagContainer.setFlexDirection(FlexDirection.ROW);
            // Chips are rebuilt from scratch on each bind. Without this clear, a recycled holder
            // would keep the previous category's chips.
            secondHolder.tagContainer.removeAllViews();
            data.getSecondTag();
            if (data.getSecondTag().size() != 0){
                for (InterestTagBean.InnerTag tag2 : data.getSecondTag()) {
                    TextView tagView = new TextView(secondHolder.itemView.getContext());
                    tagView.setBackgroundResource(R.drawable.ob_text_view_border);
                    // Chip colors reflect membership in selectedSubTags at bind time. Picked chips
                    // use the category color with white text; the others are white with black
                    // text.
                    if (!selected.contains(tag2)){
                        ((GradientDrawable)tagView.getBackground()).setColor(secondHolder.itemView.getResources().getColor(com.melvodex.iap.R.color.all_white));
                    }else {
                        ((GradientDrawable)tagView.getBackground()).setColor(Color.parseColor(data.getColor()));
                    }
                    FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(secondHolder.itemView.getContext(),44));
                    layoutParams.setMargins(AppUtils.dpToPx(secondHolder.itemView.getContext(),1), AppUtils.dpToPx(secondHolder.itemView.getContext(),7), AppUtils.dpToPx(secondHolder.itemView.getContext(),10), AppUtils.dpToPx(secondHolder.itemView.getContext(),5));
                    tagView.setLayoutParams(layoutParams);
                    tagView.getPaint().setFakeBoldText(true);
                    tagView.setGravity(Gravity.CENTER);
                    tagView.setMinWidth(ViewGroupUtilsApi14.dpToPx(secondHolder.itemView.getContext(), 88));
                    tagView.setTextSize(15);
                    if (!selected.contains(tag2)){
                        tagView.setTextColor(secondHolder.itemView.getContext().getResources().getColor(com.melvodex.iap.R.color.text_black));
                    }else {
                        tagView.setTextColor(secondHolder.itemView.getContext().getResources().getColor(com.melvodex.iap.R.color.all_white));
                    }
                    tagView.setText(tag2.getSecondTagName());
                    tagView.setElevation(tagView.getContext().getResources().getDimension(R.dimen.card_shadow_size));
                    // The listener receives this adapter's own selectedSubTags list, so tapping a
                    // chip changes the selection without a rebind.
                    tagView.setOnClickListener(new TagClickListener(secondHolder,selected,tag2,tagView,data));
                    secondHolder.tagContainer.addView(tagView);
                }
            }
        } else if (getItemViewType(position) == 4100) {
            InterestHolder holder2 = (InterestHolder) holder;
            ArrayList<InterestTagBean> tags = this.tags;
            InterestPresenter.CategoryParser data = (InterestPresenter.CategoryParser) tag;
            ArrayList<MelvodexForum> selectedForums = this.selectedForums;
            // A category with a null forum list leaves the row unbound.
            if (data.forums != null) {
                // A null field is replaced by an empty local list for this bind only; the field
                // itself stays null.
                if (selectedForums == null) {
                    selectedForums = new ArrayList<>();
                }
                // Favorites are cleared here, then set again per card by CategoryAdapter from
                // membership in selectedForums.
                for (MelvodexForum forum : data.forums) {
                    forum.setFavorite(false);
                }
                // A new nested adapter is built on every bind in onboarding mode, and it shares
                // the selectedForums list with this adapter.
                CategoryAdapter categoryAdapter = new CategoryAdapter((Activity) holder2.itemView.getContext(), holder2.onboardingListener, selectedForums, "type_from_onboarding");
                holder2.interestRecyclerView.setAdapter(categoryAdapter);
                holder2.categoryTitle = holder2.itemView.findViewById(R.id.tv_forum_category);
                holder2.categoryTitle.setText(InterestTagBean.getCategoryName(tags, data.name));
                categoryAdapter.getItems().clear();
                categoryAdapter.addItems((ArrayList) data.forums);
                categoryAdapter.notifyDataSetChanged();
            }
        } else if (getItemViewType(position) == 4109) {
            InterestHolder holder2 = (InterestHolder) holder;
            ArrayList<InterestTagBean> tags = this.tags;
            InterestPresenter.CategoryParser data = (InterestPresenter.CategoryParser) tag;
            ArrayList<MelvodexForum> forums = data.forums;
            if (forums != null) {
                for (MelvodexForum forum : forums) {
                    forum.setFavorite(false);
                }
                // Category mode passes no selection list, so cards take their follow state from
                // ForumCache instead.
                CategoryAdapter categoryAdapter = new CategoryAdapter((Activity) holder2.itemView.getContext(), holder2.onboardingListener, null, "type_from_category");
                // reset paging state for this category
                holder2.loadingMore = false;
                holder2.pageNumber = 1;
                // The sub-tag comes from the first tag's sub-tag list at this row's adapter
                // position, so rows are expected in the same order as those sub-tags.
                categoryAdapter.selectedSubTag = tags.get(0).getSecondTag().get(holder2.getAdapterPosition());
                holder2.interestRecyclerView.setAdapter(categoryAdapter);
                holder2.categoryTitle = holder2.itemView.findViewById(R.id.tv_forum_category);
                holder2.categoryTitle.setText(InterestTagBean.getCategoryName(tags, data.name));
                // Items are appended without clearing first, since the adapter was created just
                // above.
                categoryAdapter.getItems().addAll(data.forums);
                categoryAdapter.notifyDataSetChanged();
                // Each bind replaces the paging listener with one holding this adapter and
                // category.
                holder2.interestRecyclerView.clearOnScrollListeners();
                holder2.interestRecyclerView.addOnScrollListener(new LoadMoreScrollListener(holder2, categoryAdapter, data));
            }
        } else if (getItemViewType(position) == 4103) {
            InterestHolder holder2 = (InterestHolder) holder;
            MelvodexForum data = (MelvodexForum) tag;
            ArrayList<MelvodexForum> selectedForums = this.selectedForums;
            // Follow state comes from selectedForums membership, which is why that field must be
            // assigned before search rows bind.
            if (selectedForums.contains(data)) {
                data.setFavorite(true);
            } else {
                data.setFavorite(false);
            }
            holder2.forumCard = (ForumCardView) holder2.itemView;
            holder2.forumCard.setOnBoardingSearch(true);
            // Makes the card full width, with 6 dp side margins and a 12 dp bottom margin
            // converted to pixels for this context.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder2.forumCard.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.bottomMargin = AppUtils.dpToPx(holder2.itemView.getContext(),12);
            layoutParams.leftMargin = AppUtils.dpToPx(holder2.itemView.getContext(),6);
            layoutParams.rightMargin = AppUtils.dpToPx(holder2.itemView.getContext(),6);
            holder2.forumCard.setLayoutParams(layoutParams);
            holder2.itemView.setElevation(AppUtils.dpToPx(holder2.itemView.getContext(),2));
            holder2.forumCard.bindForum(data);
            holder2.forumCard.setOnClickListenerForFollowButton(new FollowClickListener(holder2, data));
        }else if (getItemViewType(position) == 4102) {
            // Passes true when a next item exists and is not a String, and false when this row is
            // last or is followed by another String. Example: in ["a", "b", forum], "a" gets false
            // and "b" gets true.
            if (position + 1 < getItems().size() && !(getItems().get(position + 1) instanceof String)) {
                ((SearchItemViewHolder) holder).bind((String) getItems().get(position), true);
            }else {
                ((SearchItemViewHolder) holder).bind((String) getItems().get(position), false);
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type not listed below, including the base adapter's own types.
        RecyclerView.ViewHolder vh = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 4108) {
            View v = inflater.inflate(R.layout.small_loading, parent, false);
            vh = new EmptyViewHolder(v);
        }else if (viewType == 4096) {
            View view = inflater.inflate(R.layout.ob_choose_searchbar_item, parent, false);
            vh = new InterestHolder(view, viewType, clickListener4, null);
        }else if (viewType == 4097 || viewType == 4101 || viewType == 4104) {
            View view = inflater.inflate(R.layout.ob_choose_middle_item, parent, false);
            vh = new InterestHolder(view,viewType, clickListener4, null);
        } else if (viewType == 4098) {
            View view = inflater.inflate(R.layout.ob_interest_first_item_layout, parent, false);
            // Only first-tag holders receive the shared tags list.
            vh = new InterestHolder(view,viewType, clickListener4, tags);
        } else if (viewType == 1002 || viewType == 4107 || viewType == 4106) {
            View view = inflater.inflate(R.layout.ob_choose_no_data, parent, false);
            vh = new MessageViewHolder(view);
        }  else if (viewType == 4099) {
            View view = inflater.inflate(R.layout.ob_interest_second_context_layout, parent, false);
            vh = new SecondTagViewHolder(view, clickListener4);
        }  else if (viewType == 4100) {
            View view = inflater.inflate(R.layout.ob_interest_third_item_layout, parent, false);
            vh = new InterestHolder(view, clickListener4);
        }else if (viewType == 4109) {
            View view = inflater.inflate(R.layout.ob_interest_third_item_layout, parent, false);
            InterestHolder holder = new InterestHolder(view, clickListener4);
            // The host is captured once at creation, so changing subcategoryListener later does
            // not reach existing holders.
            holder.host = subcategoryListener;
            vh = holder;
        }else if (viewType == 4103) {
            View v = inflater.inflate(R.layout.ob_search_list_forum_item, parent, false);
            vh = new InterestHolder(v, viewType, clickListener4, null);
        }else if (viewType == 4102) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.searchlist_search_interestitem, parent, false);
            vh = new SearchItemViewHolder(view,searchListener);
        } else if (viewType == 4105) {
            View view = inflater.inflate(R.layout.skip_bottom_layout, parent, false);
            vh = new InterestHolder(view,viewType, clickListener4, null);
        }
        return vh;
    }

    /**
     * Nested list for one category row. It shows forum cards plus optional see-more and
     * loading-more marker rows, and it marks each card's follow state from either the shared
     * selection list or ForumCache, depending on the source.
     */
    public static class CategoryAdapter extends FeedListAdapter {

        public ClickListener clickListener5;

        /**
         * May be null; onboarding-mode cards then always show as not followed.
         */
        public ArrayList<MelvodexForum> selectedForums;

        /**
         * Handed to the see-more row on bind.
         */
        public InterestTagBean.InnerTag selectedSubTag;

        /**
         * Passed to each forum card holder. Binding compares the holder's sectionTitle against
         * "type_from_onboarding" and "type_from_category".
         */
        public String source;

        public CategoryAdapter(Activity activity, ClickListener clickListener, ArrayList<MelvodexForum> getSelectedForums, String source) {
            super(activity, null);
            this.clickListener5 = clickListener;
            this.selectedForums = getSelectedForums;
            this.source = source;
        }

        @Override
        public int getItemViewType(int position) {
            // Forum objects are matched first, then the two marker strings; anything else falls
            // back to the base type.
            if(getItems().get(position) instanceof MelvodexForum){
                return 61441;
            }else if(getItems().get(position).equals("see_more_view")){
                return 61442;
            }else if(getItems().get(position).equals("loading_more_view")){
                return 61443;
            }else {
                return super.getItemViewType(position);
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            // The base bind runs first for every type, and the branches below then overwrite forum
            // and see-more rows.
            super.onBindViewHolder(holder, position, payloads);
            int type = getItemViewType(position);
            if(type == 61441){
                InterestHolder.ForumCardHolder holder2 = (InterestHolder.ForumCardHolder) holder;
                MelvodexForum data = (MelvodexForum) getItems().get(position);
                ArrayList<MelvodexForum> getSelectedForums = this.selectedForums;
                // Onboarding cards count as followed only while listed in selectedForums, and
                // category cards only while ForumCache holds the forum's id. Any other section
                // title leaves the flag unchanged.
                if (holder2.sectionTitle.equals("type_from_onboarding")) {
                    if (getSelectedForums != null) {
                        if (getSelectedForums.contains(data)) {
                            data.setFavorite(true);
                        }else {
                            data.setFavorite(false);
                        }
                    }else {
                        data.setFavorite(false);
                    }

                }else if (holder2.sectionTitle.equals("type_from_category")) {
                    if (ForumCache.InstanceHolder.INSTANCE.containsForum(data.getId())) {
                        data.setFavorite(true);
                    }else {
                        data.setFavorite(false);
                    }
                }

                holder2.forumCard = (ForumCardView) holder2.itemView;
                holder2.forumCard.setOnBoarding(true);
                ActivityUtils.applyCardStyle(holder2.itemView.getContext(), holder2.itemView, true);
                holder2.forumCard.bindForum(data);
                holder2.forumCard.setOnClickListenerForFollowButton(new ForumFollowClickListener(holder2,data));
                // Onboarding cards get no whole-card tap, so only their follow button responds.
                if (!holder2.sectionTitle.equals("type_from_onboarding")) {
                    holder2.forumCard.setOnClickListener(new ForumItemClickListener(holder2, data));
                }

            }else if(type == 61442){
                InterestHolder.CategorySeeMoreHolder holder2 = (InterestHolder.CategorySeeMoreHolder) holder;
                holder2.innerTag = this.selectedSubTag;
            }
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            // Types without a branch here are created by the base adapter.
            if(viewType == 61441){
                View v = inflater.inflate(R.layout.ob_search_list_forum_item,parent,false);
                return new InterestHolder.ForumCardHolder(v, clickListener5,source);
            }else if(viewType == 61442){
                View view = inflater.inflate(R.layout.category_inner_seemore_layout, parent, false);
                return new InterestHolder.CategorySeeMoreHolder(view, clickListener5);
            }else if(viewType == 61443){
                View view = inflater.inflate(R.layout.layout_category_loading_card, parent, false);
                return new FeedListAdapter.LoadingViewHolder(view);
            }else {
                return super.onCreateViewHolder(parent,viewType);
            }
        }

    }

}
