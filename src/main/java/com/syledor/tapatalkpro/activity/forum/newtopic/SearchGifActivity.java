/*
 * Builds its layout in code: a one-line search box with a clear button, a hidden network-error row
 * that retries the search, and a two-column grid. Searching is handed to a GifSearchPresenter,
 * which calls back through the TopicSearchView methods below. Text in the box flows as an Rx
 * stream into a SearchTextWatcherAction; the stream starts in onCreate and is ended in onDestroy
 * before the presenter is reset. The grid's list belongs to the adapter, and the callbacks edit it
 * in place, swapping full-screen and page loading cells in and out around the results.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.forum.follow.ItemClickListener;
import app.forum.newtopic.prefix.ClearSearchClickListener;
import app.forum.newtopic.prefix.FocusSearchRunnable;
import app.forum.newtopic.prefix.GifScrollListener;
import app.forum.newtopic.prefix.GifSearchPresenter;
import app.forum.newtopic.prefix.ImageAdapter;
import app.forum.newtopic.prefix.ImageItem;
import app.forum.newtopic.prefix.SearchPresenter;
import app.forum.newtopic.prefix.SearchTextWatcherAction;
import app.forum.newtopic.prefix.TopicSearchView;
import app.toolbar.BaseForumActivity;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.photo_selector.bean.Image;

import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;

/**
 * The GIF search screen the composer opens for its GIF action: trending GIFs for an empty box,
 * search results otherwise, in two staggered columns that page as they scroll. A tapped GIF comes
 * back as the "image" extra, its cell's URL as the thumbnail and the original's as the link.
 */
public class SearchGifActivity extends BaseForumActivity implements TopicSearchView, ItemClickListener {

    public EditText searchEditText;
    public View clearButton;
    public TextView retryView;
    public RecyclerView recyclerView;
    public StaggeredGridLayoutManager gridLayoutManager;
    public ImageAdapter adapter;
    public SearchPresenter presenter;
    public Subscription textSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout searchBar = new LinearLayout(this);
        searchEditText = new EditText(this);
        searchEditText.setSingleLine();
        // Width 0 with weight 1 makes the box take all of the bar's width that the clear button
        // leaves.
        searchBar.addView(searchEditText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button clear = new Button(this);
        clear.setText("X");
        clear.setOnClickListener(new ClearSearchClickListener(this));
        clearButton = clear;
        searchBar.addView(clearButton);
        root.addView(searchBar);
        retryView = new TextView(this);
        retryView.setText(R.string.network_error);
        retryView.setVisibility(View.GONE);
        // Tapping the error row repeats the search with whatever the box holds now; presenter is
        // set later in onCreate, before any tap can arrive.
        retryView.setOnClickListener(v -> presenter.search(searchEditText.getText().toString(), false));
        root.addView(retryView);
        recyclerView = new RecyclerView(this);
        // Two columns laid out vertically, so cells of uneven height stack without row gaps.
        gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new ImageAdapter(this, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new GifScrollListener(this));
        // MATCH_PARENT height gives the grid the rest of the screen below the search bar and the
        // error row.
        root.addView(recyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);

        GifSearchPresenter gifSearchPresenter = new GifSearchPresenter(this);
        // The presenter must be assigned before the subscription below, because subscribing runs
        // the emitter at once on this thread and the box's first value reaches
        // SearchTextWatcherAction before onCreate returns.
        presenter = gifSearchPresenter;
        gifSearchPresenter.showKeyboard();
        // Posted so that focus is requested once the box is attached and laid out, not in the
        // middle of onCreate.
        searchEditText.post(new FocusSearchRunnable(this));
        // Each text change, the first (empty) one included, starts a fresh search.
        textSubscription = Observable.create((Emitter<String> emitter) -> {
            emitter.onNext(searchEditText.getText().toString());
            searchEditText.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    // afterTextChanged fires once per edit, so typing "cat" emits "c", "ca", "cat"
                    // in turn; with BackpressureMode.LATEST a downstream that falls behind sees
                    // only the newest text.
                    emitter.onNext(s.toString());
                }
            });
        }, Emitter.BackpressureMode.LATEST).subscribe(new SearchTextWatcherAction(this));
    }

    @Override
    public void onDestroy() {
        // Text changes stop reaching the action before the presenter is torn down.
        textSubscription.unsubscribe();
        ((GifSearchPresenter) presenter).reset();
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onItemClick(View view, int position) {
        ImageItem item = (ImageItem) adapter.getItem(position);
        Image image = new Image();
        image.setThumnailGiphyUrl(item.getUrl());
        image.setOriginalGiphyUrl(item.getPath());
        setResult(RESULT_OK, new Intent().putExtra("image", image));
        finish();
    }

    @Override
    public BaseForumActivity getHostContext() {
        return this;
    }

    @Override
    public void showLoading() {
        // Adds a loading cell at the end of the grid while a further page is fetched; appendGifs
        // removes it as well.
        adapter.addMelvodexLoading();
    }

    @Override
    public void hideLoading() {
        adapter.removeMelvodexLoading();
    }

    @Override
    public void showEmpty() {
        // A new search hides the error row and drops the old results, leaving the adapter's list
        // with only the full-screen loading cell.
        retryView.setVisibility(View.GONE);
        adapter.getItems().clear();
        adapter.addFullScreenLoading();
    }

    @Override
    public void hideEmpty() {
        adapter.removeFullScreenLoading();
    }

    @Override
    public void showRetry() {
        // The full-screen loading cell goes first, so the grid stays empty beneath the error row.
        adapter.removeFullScreenLoading();
        retryView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showGifs(List<ImageItem> list) {
        retryView.setVisibility(View.GONE);
        // Results replace the list wholesale, and notifyDataSetChanged redraws every cell.
        adapter.getItems().clear();
        adapter.getItems().addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void appendGifs(List<ImageItem> list) {
        // The page loading cell is removed before the page is added, so the new GIFs follow the
        // earlier ones with no loading cell between them.
        adapter.removeMelvodexLoading();
        adapter.getItems().addAll(list);
        adapter.notifyDataSetChanged();
    }
}
