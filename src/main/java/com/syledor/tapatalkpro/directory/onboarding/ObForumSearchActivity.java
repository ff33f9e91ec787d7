/*
 * Onboarding screen for searching forums and choosing some. Typing is debounced for 400 ms,
 * switch-mapped through TextToObservable and delivered to SearchTextSubscriber. The Enter and
 * search keys cancel searchSubscription and close the keyboard. performSearch runs a single forum
 * search, guarded by the searching flag, and appends the results to InterestAdapter. The adapter
 * shares forumList as its selected forums, so selections made in the list are visible here. The
 * bottom next button starts disabled and is switched with setSearchButtonEnabled. Focus is moved
 * to the search box by a runnable posted 500 ms after creation.
 */
package com.syledor.tapatalkpro.directory.onboarding;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ViewGroupUtilsApi14;

import app.toolbar.BaseToolbarActivity;
import app.forum.link.NextClickListener;
import app.forum.link.ClearClickListener;
import app.forum.link.ForumCacheManager;
import app.forum.link.InterestAdapter;
import app.forum.link.SuggestionClickListener;
import app.forum.link.ForumClickHandler;
import app.forum.link.BackClickListener;
import app.forum.link.SearchItemDecoration;
import app.forum.link.SearchFocusRunnable;
import app.forum.link.HideKeyboardOnScrollListener;
import app.forum.link.SearchTextSubscriber;
import app.forum.link.TextToObservable;
import app.onboarding.ForumRepository;
import app.forum.cache.AppUtils;
import app.util.StringUtils;
import app.handler.DelayHandler;
import app.handler.LinkedRunnable;

import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.view.MelvoDexLoading;
import com.melvodex.iap.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ObForumSearchActivity extends BaseToolbarActivity {
    public RecyclerView recyclerView;
    public MelvoDexLoading loadingView;
    public EditText searchInput;
    public ImageView clearButton;
    public TextView bottomView;
    /**
     * True while performSearch has a request in flight. It blocks a second request until onNext or
     * onError clears it.
     */
    public boolean searching;
    public String query;
    /**
     * Set when the user presses Enter or search in the input.
     */
    public boolean searchSubmitted;
    public InterestAdapter adapter;
    /**
     * The same list object is given to the adapter as its selected forums.
     */
    public ArrayList<MelvodexForum> forumList;
    public Toolbar toolbar3;
    /**
     * Cancelled by the key listener when a search is submitted, if it is still subscribed.
     */
    public Subscription searchSubscription;
    /**
     * Read from the "key_data_from" extra, and may be null when the extra is absent.
     */
    public String fromSource;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(com.syledor.tapatalkpro.activity.R.style.TkOnboardingGreyStyle);
        super.onCreate(savedInstanceState);
        setContentView(com.syledor.tapatalkpro.activity.R.layout.layout_ob_search_forum);

        fromSource = getIntent().getStringExtra("key_data_from");
        toolbar3 = findViewById(kin.ecosystem.core.R.id.toolbar);
        recyclerView = findViewById(com.syledor.tapatalkpro.activity.R.id.recycler_search_forum);
        loadingView = findViewById(com.syledor.tapatalkpro.activity.R.id.ob_forum_list_loading);
        clearButton = findViewById(com.syledor.tapatalkpro.activity.R.id.clear);
        searchInput = findViewById(com.syledor.tapatalkpro.activity.R.id.search);
        bottomView = findViewById(com.syledor.tapatalkpro.activity.R.id.ob_bottom_view);

        forumList = new ArrayList<>();
        searchInput.setOnKeyListener(new SearchKeyListener(this));
        searchInput.setOnTouchListener(new SearchTouchListener(this));
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);

        // The lock and a head node with no task start a chain of linked runnables that share the
        // lock.
        ReentrantLock lock = new ReentrantLock();
        LinkedRunnable prev = new LinkedRunnable(lock, null);
        Handler handler = new DelayHandler();
        LinkedRunnable next = new LinkedRunnable(lock, new SearchFocusRunnable(this));
        // link the new runnable right after the head of the chain
        prev.lock.lock();
        try {
            LinkedRunnable oldNext = prev.next;
            if (oldNext != null) {
                oldNext.prev = next;
            }
            next.next = oldNext;
            prev.next = next;
            next.prev = prev;
        } finally {
            prev.lock.unlock();
        }
        // The focus runnable's wrapper runs 500 ms later.
        handler.postDelayed(next.wrapper, 500);
        // The next button starts disabled, with grey text on white.
        setSearchButtonEnabled(false);

        //set Drawable
        toolbar3.setNavigationIcon(AppUtils.getDrawable(this, R.drawable.ic_ab_back_dark));
        toolbar3.setNavigationOnClickListener(new BackClickListener(this));
        clearButton.setOnClickListener(new ClearClickListener(this));
        clearButton.setBackground(AppUtils.getDrawable(this, com.syledor.tapatalkpro.activity.R.drawable.explore_search_deleteicon));
        // The clear button stays hidden until something shows it.
        clearButton.setVisibility(View.GONE);
        bottomView.setOnClickListener(new NextClickListener(this));

        recyclerView.addOnScrollListener(new HideKeyboardOnScrollListener(this));
        adapter = new InterestAdapter(this, new ForumClickHandler(this));
        adapter.selectedForums = forumList;
        // Suggestion taps in the adapter are handled by SuggestionClickListener, which is given
        // this activity.
        adapter.searchListener = new SuggestionClickListener(this);
        // init recyclerView
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SearchItemDecoration(this), -1);
        recyclerView.setAdapter(adapter);

        Observable observable = ViewGroupUtilsApi14.textChanges(searchInput);
        // Only text that stays unchanged for 400 ms passes. For example, typing "ab" quickly emits
        // only "ab". switchMap drops the result of an earlier text once newer text arrives.
        observable.debounce(400, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()) //in case emit to fast
                .subscribeOn(AndroidSchedulers.mainThread())
                .switchMap(new TextToObservable(this))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new SearchTextSubscriber(this));
        // The activity is registered with the shared cache manager, as the entry screen also does.
        ForumCacheManager.getInstance().addActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, so coming back to the screen logs the event again.
        MelvodexTracker.getInstance().logEvent2("ob_search_viewed");
    }

    public void performSearch() {
        // An empty search box starts no request.
        if (StringUtils.isEmpty(searchInput.getText().toString())) {
            return;
        }
        if (searching) {
            return;
        }
        // The flag is cleared in onNext or onError, so a finished search allows the next one.
        searching = true;
        // A loading row is added here and removed again in both onNext and onError.
        adapter.addMelvodexLoading();
        ForumRepository forumRepository = new ForumRepository(this);
        // The request uses the query field. Only the emptiness check above reads the EditText
        // directly.
        forumRepository.searchForums(query,
                1, 1, null, "all", 1)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ForumRepository.ForumPage>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        adapter.removeMelvodexLoading();
                        searching = false;
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(ForumRepository.ForumPage forumPage) {
                        adapter.removeMelvodexLoading();
                        searching = false;
                        loadingView.setVisibility(View.GONE);
                        // A null page with an empty list shows the "no_data_net_error" row. A null
                        // page when rows already exist leaves the list unchanged.
                        if (forumPage == null && AppUtils.isEmpty(adapter.getItems())) {
                            adapter.getItems().clear();
                            adapter.getItems().add("no_data_net_error");
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        if (forumPage == null) {
                            return;
                        }
                        // The "no_data" row appears only when hasMore is true, the page has no
                        // forums and the list is empty. Every other case appends the page's
                        // forums.
                        if (forumPage.hasMore && AppUtils.isEmpty(forumPage.forums) && AppUtils.isEmpty(adapter.getItems())) {
                            adapter.getItems().clear();
                            adapter.getItems().add("no_data");
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        // The adapter's type is set before the forums are appended.
                        adapter.fragmentType = "forum_search_data";
                        adapter.addItems((ArrayList) forumPage.forums);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Enabled shows white text on blue. Disabled shows grey text on white and ignores clicks.
     */
    public void setSearchButtonEnabled(boolean enabled){
        if(enabled){
            bottomView.setEnabled(true);
            bottomView.setTextColor(getResources().getColor(R.color.text_white));
            bottomView.setBackgroundColor(getResources().getColor(com.syledor.tapatalkpro.activity.R.color.blue_2092f2));
        }else{
            bottomView.setEnabled(false);
            bottomView.setTextColor(getResources().getColor(R.color.text_gray_99));
            bottomView.setBackgroundColor(getResources().getColor(R.color.all_white));
        }
    }

    public static class SearchKeyListener implements View.OnKeyListener {
        /**
         * A weak reference, so the listener does not keep the activity alive.
         */
        public WeakReference<ObForumSearchActivity> activityRef;
        public SearchKeyListener(ObForumSearchActivity a) {
            activityRef = new WeakReference<>(a);
        }
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // When the activity is gone or finishing the key is consumed and nothing else runs.
            if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
                return true;
            }
            // A submitted search cancels the running subscription, hides the keyboard, removes the
            // non-loading string rows and takes focus away from the input.
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
                if (activityRef.get().searchSubscription != null && !activityRef.get().searchSubscription.isUnsubscribed()) {
                    activityRef.get().searchSubscription.unsubscribe();
                }
                activityRef.get().searchSubmitted = true;
                AppUtils.hideKeyboardView(activityRef.get(), activityRef.get().searchInput);
                activityRef.get().adapter.removeNonLoadingStrings();
                activityRef.get().searchInput.clearFocus();
                activityRef.get().searchInput.setCursorVisible(false);
            }
            // Returning false lets the EditText handle the key as usual.
            return false;
        }
    }

    public static class SearchTouchListener implements View.OnTouchListener {
        public WeakReference<ObForumSearchActivity> activityRef;
        public SearchTouchListener(ObForumSearchActivity a) {
            activityRef = new WeakReference<>(a);
        }
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // On ACTION_DOWN the input gets focus, shows its cursor and puts it at the end. For
            // text "abc" the selection becomes 3.
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                activityRef.get().searchInput.requestFocus();
                activityRef.get().searchInput.setCursorVisible(true);
                activityRef.get().searchInput.setSelection(activityRef.get().searchInput.getEditableText().length());
            }
            // Returning false lets normal touch handling continue.
            return false;
        }
    }
}
