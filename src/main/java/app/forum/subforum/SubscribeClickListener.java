/*
 * Click handler bound to one subforum that opens the presenter's action menu for it on the
 * fragment's host activity, passing null as the third argument.
 */
package app.forum.subforum;

import android.view.View;

import com.melvodex.base.cache.dao.entity.Subforum;

public class SubscribeClickListener implements View.OnClickListener {

    public final SubforumLayoutListener owner;
    public final Subforum subforum;

    public SubscribeClickListener(SubforumLayoutListener owner, Subforum subforum) {
        this.owner = owner;
        this.subforum = subforum;
    }

    @Override
    public void onClick(View view) {
        ((SubforumPresenter) owner.fragment.presenter).showActionMenu(owner.fragment.hostActivity, subforum, null);
    }
}
