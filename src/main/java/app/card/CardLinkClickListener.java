/*
 * Click handler that calls openLink on its card for any tap; the rich-card detail view uses it.
 */
package app.card;

import android.view.View;

public final class CardLinkClickListener implements View.OnClickListener {

    public final UniversalCardView card;

    @Override
    public final void onClick(View view) {
        card.openLink();
    }

    public CardLinkClickListener(UniversalCardView card) {
        this.card = card;
    }
}
