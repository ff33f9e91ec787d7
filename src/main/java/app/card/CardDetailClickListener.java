/*
 * Click handler that ignores the tapped view and calls openLink on the card it holds.
 */
package app.card;

import android.view.View;

public class CardDetailClickListener implements View.OnClickListener {
    public final UniversalCardView card;

    public CardDetailClickListener(UniversalCardView card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        card.openLink();
    }
}
