/*
 * Second stage of the member list load. It receives the followed groups and applies them only if
 * the first item is still the loading marker. It then refreshes the list and expands every group.
 * Errors and completion are ignored, so a failed load leaves the marker in place.
 */
package app.directory.selectmember;

import app.forum.cache.AppUtils;

import java.util.Collection;

import rx.Subscriber;

public class ListReloadSubscriber extends Subscriber {
    public final MemberListSubscriber parent;

    public ListReloadSubscriber(MemberListSubscriber parent) {
        this.parent = parent;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Object o) {
        Collection datas = (Collection)  o;
        // only replace the list while the loading placeholder is still shown
        if ("full_loading".equals(parent.activity.adapter.items.get(0) )) {
            parent.activity.adapter.items.clear();
            // An empty result leaves the list with no groups at all, so the loading marker is
            // removed either way.
            if (AppUtils.isCollectionNotEmpty(datas)) {
                parent.activity.adapter.items.addAll(datas);
            }
            parent.activity.adapter.notifyDataSetChanged();
            // Groups must be opened in code, because the adapter refuses tap-driven expand and
            // collapse.
            parent.activity.expandableItemManager.expandAll();
        }
    }
}
