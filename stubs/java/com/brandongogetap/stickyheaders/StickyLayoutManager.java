package com.brandongogetap.stickyheaders;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.stickyheader.StickyHeaderDecoration;
import app.stickyheader.ViewHolderFactory;
import app.stickyheader.adapter.StickyHeaderHost;

/**
 * Stand-in for the StickyHeaders library's layout manager (com.brandongogetap:stickyheaders, refused by
 * the registry): a vertical LinearLayoutManager that keeps the section header of the rows on screen
 * pinned above the list, drawn by the app's own positioner (a, app.stickyheader.StickyHeaderDecoration)
 * for its host (f). A section header is a group row of view type 0 of an expandable adapter
 * (advrecyclerview marks group rows with the top bit of the view type), as the header adapter
 * handed in gives its section titles.
 */
public class StickyLayoutManager extends LinearLayoutManager {
    public StickyHeaderDecoration a;
    public StickyHeaderHost f;
    public final RecyclerView.Adapter<?> headerAdapter;
    private ViewHolderFactory factory;

    public StickyLayoutManager(Context context, RecyclerView.Adapter<?> headerAdapter) {
        super(context, RecyclerView.VERTICAL, false);
        this.headerAdapter = headerAdapter;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        a = new StickyHeaderDecoration(view);
        a.orientation = RecyclerView.VERTICAL;
        a.host = f;
        factory = new ViewHolderFactory.DefaultViewHolderFactory(view);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        pinHeader();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        if (scrolled != 0) {
            pinHeader();
        }
        return scrolled;
    }

    private void pinHeader() {
        if (a == null || a.recyclerView.getAdapter() == null || getChildCount() == 0) {
            return;
        }
        RecyclerView.Adapter<?> adapter = a.recyclerView.getAdapter();
        List<Integer> headers = new ArrayList<>();
        // Headers are rows of view type Integer.MIN_VALUE, found by scanning every row on each
        // layout and scroll; the library asks its StickyHeaderHandler instead.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == Integer.MIN_VALUE) {
                headers.add(i);
            }
        }
        a.headerPositions = headers;
        a.host = f;
        Map<Integer, View> visible = new HashMap<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            visible.put(getPosition(child), child);
        }
        a.updateHeader(findFirstVisibleItemPosition(), visible, factory);
    }
}
