/*
 * Shows the third onboarding step: forums fetched for the categories the user picked, grouped per
 * category, with an optional skip link. onActivityCreated wires the adapter and calls tryLoadData,
 * and loadData logs a view event and calls loadForums with the activity's selected tag map.
 * loadForums fetches off the main thread and applies the result on it, rebuilding the items as a
 * marker string plus one CategoryParser per category, or a single error marker on failure. Chosen
 * forums live in the activity's forums and forumIds lists, which the adapter shares.
 */
package app.forum.link;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.onboarding.ForumRepository;
import app.feed.card.CardItemDecoration;
import app.toolbar.VisibilityLoadFragment;
import app.text.StringHelper;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.bean.InterestTagBean;
import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity;
import com.syledor.tapatalkpro.util.CardPositionStatus;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.config.FunctionConfig;
import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InterestPresenter extends VisibilityLoadFragment {
	
	public RecyclerView recyclerView;
	public ObInterestActivity activity;
	public InterestAdapter adapter;
	/**
	 * Guards loadForums against overlapping fetches; onCompleted leaves it alone, so only onError
	 * or onNext clears it.
	 */
	public boolean loading;
	public View progressLayout;
    public TextView skipView;

    @Override
    public void loadData() {
        MelvodexTracker.getInstance().logEvent2("ob_forum_viewed");
        loadForums(activity.getSelectedTagMap());
    }

	/**
	 * Needs the adapter built in onActivityCreated. The progress view and the adapter's tag data
	 * are refreshed before the loading check, so a call made during a fetch still updates them but
	 * starts no second request.
	 */
	public void loadForums(LinkedHashMap<String, String> tags) {
	    if (activity == null) return;
	    progressLayout.setVisibility(View.VISIBLE);
	    ArrayList<InterestTagBean> subTags = activity.filterSelectedTags();
	    adapter.tags = subTags;
        adapter.selectedSubTags = activity.secondCategorySelected;
	    // Only one fetch runs at a time. loading is reset when the fetch ends.
	    if (loading) return;
	    loading = true;
	    ArrayList<String> ids = new ArrayList<>();
        // The map's keys are the category ids; a LinkedHashMap yields them in insertion order.
        for (String id : tags.keySet()) {
            ids.add(id);
        }
        ForumRepository repository = new ForumRepository(activity);
	    // The request runs on the IO scheduler, results arrive on the main thread so views can be
	    // touched, and bindToLifecycle ties the subscription to the activity.
	    repository.fetchForumsByCategory(ids, 1)
                .subscribeOn(Schedulers.io())
                .compose(activity.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed fetch replaces the whole list with a single error marker item.
                loading = false;
                progressLayout.setVisibility(View.GONE);
                adapter.getItems().clear();
                adapter.getItems().add("no_data_net_error");
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNext(Object o) {
                // The result is cast unchecked to a map from category id to that category's
                // forums; a null result is treated like an error.
                HashMap<String, ArrayList<MelvodexForum>> result = (HashMap<String, ArrayList<MelvodexForum>>) o;
                loading = false;
                progressLayout.setVisibility(View.GONE);
                if (result == null) {
                    adapter.getItems().clear();
                    adapter.getItems().add("no_data_net_error");
                    adapter.notifyDataSetChanged();
                } else {
                    recyclerView.scrollToPosition(0);
                    adapter.getItems().clear();
                    adapter.getItems().add("middle_for_third_fragment");
                    ArrayList<MelvodexForum> forums = activity.forums;
                    ArrayList<Integer> ids = activity.forumIds;
                    ArrayList<CategoryParser> categoryParsers = new ArrayList<CategoryParser>();
                    // HashMap gives no fixed key order, so category order in the list is
                    // unspecified. Forums whose id is already in forumIds but whose object isn't
                    // yet in forums are added, so earlier picks get their forum objects.
                    for (String categoryId : result.keySet()) {
                        categoryParsers.add(new CategoryParser(categoryId, result.get(categoryId)));
                        for (MelvodexForum forum : result.get(categoryId)) {
                            if (ids.contains(forum.getId()) && !forums.contains(forum))
                                forums.add(forum);
                        }
                    }
                    // When enabled, the first forum of each non-empty category is marked favorite
                    // and added to both activity lists. Example: category A with three forums and
                    // B with none give items marker, A, B, and only A's first forum is followed.
                    if (FunctionConfig.getFunctionConfig(activity).isOnboardingAutoFollowForums()) {
                        for (CategoryParser categoryParser : categoryParsers) {
                            // Categories with no forums have nothing to auto-follow.
                            if (categoryParser.forums.isEmpty()) continue;
                            categoryParser.forums.get(0).setFavorite(true);
                            activity.forums.add(categoryParser.forums.get(0));
                            activity.forumIds.add(categoryParser.forums.get(0).getId());
                        }
                    }
                    adapter.getItems().addAll(categoryParsers);
                    adapter.notifyDataSetChanged();
                }
            }
        });
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new InterestAdapter(activity, new InterestClickHandler(this));
		// Same list object as activity.forums, so changes made by either side are seen by the
		// other.
		adapter.selectedForums = activity.forums;
        adapter.fragmentType = "third_fragment_data";
		recyclerView.setAdapter(adapter);
		CardItemDecoration itemDecoration = new CardItemDecoration(activity, CardPositionStatus.margin_bottom);
        // The divider drawable is swapped for a transparent colour resource before the decoration
        // is attached.
        itemDecoration.divider = itemDecoration.context.getResources().getDrawable(R.color.transparent);
		recyclerView.addItemDecoration(itemDecoration, -1);
        tryLoadData();
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.activity = (ObInterestActivity) context;

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ob_interest_common_layout, container, false);
		recyclerView = view.findViewById(R.id.ob_choose_recyclerview);
		progressLayout = view.findViewById(R.id.ob_choose_progress_layout);
        skipView = view.findViewById(R.id.ob_first_skip);
        if (FunctionConfig.getFunctionConfig(activity).isOnboardingShowSkip()) {
            skipView.setText(Html.fromHtml(StringHelper.newBuilderFromString("<u>").append(
                    getResources().getString(com.melvodex.iap.R.string.ob_skip)).append("</u>").toString()));
            skipView.setVisibility(View.VISIBLE);
        } else skipView.setVisibility(View.GONE);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.goNextStep();
            }
        });
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// loadData logs this same event name too.
		if (isVisibleToUser) {
			MelvodexTracker.getInstance().logEvent2("ob_forum_viewed");
		}
	}

    /**
     * Pairs a category id, held in name, with the forums fetched for it; onNext builds one per
     * result key and the adapter receives them as items.
     */
    public static class CategoryParser {
        public String name;
        public ArrayList<MelvodexForum> forums;

        public CategoryParser(String name, ArrayList<MelvodexForum> forums) {
            this.name = name;
            this.forums = forums;
        }

        /**
         * Builds one entry per key of a raw map, in the HashMap's iteration order.
         */
        public static ArrayList<CategoryParser> fromMap(HashMap<String, ArrayList> map) {
            ArrayList<CategoryParser> list = new ArrayList<>();
            for (String key : map.keySet()) {
                list.add(new CategoryParser(key, map.get(key)));
            }
            return list;
        }
    }
}
