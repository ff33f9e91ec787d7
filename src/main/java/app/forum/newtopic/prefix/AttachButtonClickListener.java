/*
 * Forwards a click on an attach-adapter row to a card action listener as the add action, tagged
 * with the row's position.
 */
package app.forum.newtopic.prefix;

import android.view.View;

import app.feed.card.CardActionListener;

import com.syledor.tapatalkpro.activity.forum.newtopic.SimpleModeAttachAdapter;
import com.syledor.tapatalkpro.directory.feed.CardActionName;

public final class AttachButtonClickListener implements View.OnClickListener {

    public final SimpleModeAttachAdapter.ViewHolder holder;
    public final CardActionListener presenter;

    public AttachButtonClickListener(SimpleModeAttachAdapter.ViewHolder holder, CardActionListener presenter) {
        this.holder = holder;
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        // The position is read at click time rather than stored, so it follows later moves of the
        // row; it is RecyclerView.NO_POSITION while the holder is unbound.
        presenter.onCardSelected(CardActionName.SimpleModeEdit_AddClick, holder.getAdapterPosition());
    }
}
