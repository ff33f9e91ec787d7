/*
 * Empties the GIF search box of its screen when the clear control is clicked, setting the text to
 * an empty string rather than null.
 */
package app.forum.newtopic.prefix;

import android.view.View;

import com.syledor.tapatalkpro.activity.forum.newtopic.SearchGifActivity;

public final class ClearSearchClickListener implements View.OnClickListener {
    public final SearchGifActivity activity;

    public ClearSearchClickListener(SearchGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.searchEditText.setText("");
    }
}
