/*
 * A search tab that finds forum members by keyword and lists them through PersonListAdapter.
 * performSearch runs the query on an IO thread and flat-maps it through SearchRequestMapper. It
 * then hands the results on the main thread to PersonSearchResultSubscriber, which fills
 * adapter.users. onActivityCreated must run before any search, because it sets the activity,
 * forumStatus and adapter that performSearch and clearList use.
 */
package app.forum.search;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.melvodex.base.forum.ForumStatus;

import java.util.ArrayList;

import app.util.ExtraBundle;
import app.forum.cache.AppUtils;
import app.toolbar.BaseForumActivity;
import app.pm.RecipientListCallback;
import app.pm.SearchUserQueryAction;
import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PersonSearchFragment extends AbstractSearchFragment {
    public static final int INITIAL_PAGE = 0;
    public BaseForumActivity activity;
    public ForumStatus forumStatus;
    public PersonListAdapter adapter;

    @Override
    public void loadData() {

    }

    @Override
    public void clearList() {
        // The adapter's list is shared with the result subscriber, so clearing it here empties
        // what is drawn.
        adapter.users.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void performSearch(String keyword, boolean scrollNow) {
        // The keyword is stored before the checks, so even a skipped search updates it.
        this.keyword = keyword;
        // A repeat of the last keyword does nothing, so re-emitting the same query does not reload
        // the same results.
        if (keyword == null || keyword.equals(lastKeyword)) {
            return;
        }
        final String finalKeyword = this.keyword;
        final String serverUrl = forumStatus.getForumId();
        hideNoData();
        clearList();
        // The footer shows as a loading row until the result subscriber hides it.
        recyclerView.setFootViewVisible(true);
        RecipientListCallback recipientListCallback = new RecipientListCallback(forumStatus, activity);
        // BUFFER backpressure queues emissions from the query action instead of dropping them.
        // Network work runs on the IO scheduler, and results reach the subscriber on the main
        // thread, where the adapter may be changed. The lifecycle binding ends the chain together
        // with the fragment.
        Observable.create(new SearchUserQueryAction(
                recipientListCallback,
                finalKeyword,
                1,
                100
        ), Emitter.BackpressureMode.BUFFER)
                .flatMap(new SearchRequestMapper(this, serverUrl))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new PersonSearchResultSubscriber(this));
        // lastKeyword is set just after subscribing, not when results arrive, so a second call
        // with the same keyword during loading is ignored.
        lastKeyword = this.keyword;
    }

    @Override
    public void showHistory(ArrayList<String> result) {

    }

    @Override
    public void resetAdapterState() {

    }

    @Override
    public void removeHistoryItem(int index) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseForumActivity) getActivity();
        forumStatus = activity.getForumStatus();
        // Pull to refresh is turned off, so new results come only from performSearch.
        setRefreshEnabled(false);
        // The click listener carries this fragment, and the adapter casts it back to reach the
        // activity and forumStatus.
        adapter = new PersonListAdapter(activity, new PersonItemClickListener(this));
        CustomizeLinearLayoutManager layoutManager = new CustomizeLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Index -1 appends this decoration after any already added.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the first row gets a 12 dp top inset. This spaces the list from the top
                // edge without adding gaps between rows.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = AppUtils.dpToPx(activity, 12.0F);
                }
            }
        }, -1);
    }

    @Override
    public void onEvent(ExtraBundle op) {
        if (op == null) {
            return;
        }

        // A follow change redraws every row. The adapter is null if the event arrives before
        // onActivityCreated, hence the check.
        if ("com.syledor.tapatalkpro.activity|update_follow_user".equals(op.getName())) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    }
}
