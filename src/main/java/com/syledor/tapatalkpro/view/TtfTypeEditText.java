package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;

/**
 * A search field that keeps the text watchers added to it, so that a text set by the screen itself
 * can be set with them all removed at once.
 */
public class TtfTypeEditText extends AppCompatEditText {
    /**
     * Mirrors the watchers added through this view, so removeTextWatchers can find them again.
     */
    private final ArrayList<TextWatcher> watchers = new ArrayList<>();

    public TtfTypeEditText(Context context) {
        super(context);
    }

    public TtfTypeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        super.addTextChangedListener(watcher);
        // The base class adds its own watcher while it is built, before this list stands: that one stays.
        if (watchers != null) {
            watchers.add(watcher);
        }
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        super.removeTextChangedListener(watcher);
        if (watchers != null) {
            watchers.remove(watcher);
        }
    }

    /**
     * Removes only the watchers this list holds, so the base class's own watcher stays.
     */
    public void removeTextWatchers() {
        // Walks a copy, since each removal takes the watcher out of this list. Walking the list
        // itself would throw ConcurrentModificationException.
        for (TextWatcher watcher : new ArrayList<>(watchers)) {
            removeTextChangedListener(watcher);
        }
    }
}
