/*
 * Click listener holding a trending card holder and a forum callback; on a click it only checks
 * that the holder is non-null.
 */
package app.feed.card2;

import android.view.View;

import java.util.Objects;

public final class ForumClickListener implements View.OnClickListener {
    public final TrendingCardHolder holder;
    public final ForumClickCallback handler;

    public ForumClickListener(TrendingCardHolder holder, ForumClickCallback handler) {
        this.holder = holder;
        this.handler = handler;
    }

    public final void onClick(View view) {
        // A null holder throws NullPointerException here, at click time rather than at
        // construction.
        Objects.requireNonNull(this.holder);
    }
}
