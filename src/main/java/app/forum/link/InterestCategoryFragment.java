/*
 * Shows the second onboarding step: a list headed by a marker item and followed by the tags the
 * hosting activity reports as selected, with an optional underlined skip link. onAttach stores the
 * activity, onCreateView binds the views and the skip link, and onActivityCreated builds the
 * adapter, decoration and layout manager before calling tryLoadData. The loadData override hands
 * off to loadInterests. The adapter reads the activity's secondCategorySelected collection
 * directly, so selection state lives in the activity. Both the skip link and the adapter's skip
 * click advance the activity with goNextStep.
 */
package app.forum.link;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.forum.cache.AppUtils;
import app.toolbar.VisibilityLoadFragment;
import app.text.StringHelper;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.bean.InterestTagBean;
import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity;
import com.syledor.tapatalkpro.directory.onboarding.OnboardingClickName;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.config.FunctionConfig;

import java.util.ArrayList;

public class InterestCategoryFragment extends VisibilityLoadFragment {
	
	public RecyclerView recyclerView;
	public ObInterestActivity activity;
	public InterestAdapter adapter;
	public View progressLayout;
    public TextView skipView;

    @Override
    public void loadData() {
        loadInterests();
    }

	/**
	 * Needs the adapter built in onActivityCreated, and returns quietly only when activity is
	 * null. The adapter's tags and sub-tag selection are updated even when tags is null, but the
	 * item list is rebuilt only for a non-null list. With three tags the list becomes four items,
	 * the marker string at position 0 and the tags after it, and the view scrolls back to the top.
	 */
	public void loadInterests() {
	    if (activity == null) return;
	    ArrayList<InterestTagBean> tags = activity.filterSelectedTags();
	    adapter.tags = tags;
	    adapter.selectedSubTags = activity.secondCategorySelected;
	    if (tags == null) return;
		adapter.getItems().clear();
		adapter.getItems().add("middle_for_second_fragment");
		adapter.getItems().addAll(tags);
		adapter.notifyDataSetChanged();
		recyclerView.scrollToPosition(0);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new InterestAdapter(activity, new ClickListener() {
			@Override
			public void onOnboardingClick(OnboardingClickName onboardingClickName, Object returnedData, int pos) {
				// Only the skip click is acted on here; other click names from the adapter are
				// ignored.
				if (OnboardingClickName.Skip_Click == onboardingClickName) {
					activity.goNextStep();
				}
			}
		});
        adapter.fragmentType = "second_fragment_data";
		progressLayout.setVisibility(View.GONE);
		recyclerView.setVisibility(View.VISIBLE);
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Pads only the last item: with 4 items, position 3 gets a 12dp bottom offset and
                // every other item keeps the default offsets.
                if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount()-1) {
                    outRect.bottom = AppUtils.dpToPx(activity, 12.0f);
                }
            }
        }, -1);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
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

		view.setBackgroundColor(getResources().getColor(com.melvodex.iap.R.color.all_white));
		recyclerView = view.findViewById(R.id.ob_choose_recyclerview);
		recyclerView.setBackgroundColor(getResources().getColor(com.melvodex.iap.R.color.all_white));
		progressLayout = view.findViewById(R.id.ob_choose_progress_layout);
		skipView = view.findViewById(R.id.ob_first_skip);
		// The config flag decides visibility; the underline comes from wrapping the string in u
		// tags and parsing it with Html.fromHtml.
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
		if (isVisibleToUser) {
			MelvodexTracker.getInstance().logEvent2("ob_2nd_category_viewed");
		}
	}
}
