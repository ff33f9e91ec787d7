/*
 * Merges each search result into the adapter. A result whose label isn't the fragment's current
 * keyword is skipped. Otherwise it finds the matching group: for a forum-less result, the first
 * forum-less group with the same position; for any other result, the group with the same forum id.
 * A matched group whose result is empty is removed; otherwise its children are replaced. Every
 * result, stale or not, ends with a full refresh and expandAll. Errors are only logged and
 * completion does nothing.
 */
package app.directory.search.ui;

import app.forum.cache.AppUtils;
import app.model.PagedList;
import app.util.ErrorLogger;

import rx.Subscriber;

public class SearchResultSubscriber extends Subscriber {

    public final UserListFragment fragment;

    public SearchResultSubscriber(UserListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        ErrorLogger.logError(e);
    }

    @Override
    public void onNext(Object o) {
        PagedList result = (PagedList)o;
        // Drops late results from an earlier query; for example, after typing "cats" then "dogs",
        // a late "cats" result changes nothing.
        if (fragment.keyword.equals(result.label)) {
            PagedList searchCard = null;
            int indexOfSearchCard = -1;
            for (int i = 0; i < fragment.adapter.items.size(); i++) {
                if(result.forum == null){
                    if (fragment.adapter.items.get(i).forum == null && result.position == fragment.adapter.items.get(i).position) {
                        searchCard = fragment.adapter.items.get(i);
                        indexOfSearchCard = i;
                        break;
                    }
                }else {
                    // Groups without a forum are skipped here, so their id is never read.
                    if (fragment.adapter.items.get(i).forum!=null && result.forum.getId().equals(fragment.adapter.items.get(i).forum.getId())) {
                        searchCard = fragment.adapter.items.get(i);
                        indexOfSearchCard = i;
                        break;
                    }
                }
            }
            if (indexOfSearchCard != -1) {
                // A result with no items removes its card instead of leaving an empty group.
                if (searchCard == null || AppUtils.isEmptyList(result.getItems())) {
                    fragment.adapter.items.remove(indexOfSearchCard);
                    fragment.expandableManager.notifyGroupItemRemoved(indexOfSearchCard);
                    // After the removal this index points at the group that moved into the freed
                    // slot.
                    fragment.expandableManager.expandGroup(indexOfSearchCard);
                }else {
                    // Replaces the single placeholder child from createSearchCard, or older
                    // results, with the new items.
                    fragment.adapter.items.get(indexOfSearchCard).getItems().clear();
                    fragment.adapter.items.get(indexOfSearchCard).getItems().addAll(result.getItems());
                    fragment.expandableManager.notifyGroupItemChanged(indexOfSearchCard);
                    fragment.expandableManager.notifyChildItemRangeInserted(indexOfSearchCard, 0, result.getItems().size());
                    fragment.expandableManager.expandGroup(indexOfSearchCard);
                }
            }
        }
        // Runs for every result, after the per-group notifications, so the list is rebuilt and
        // every group is expanded.
        fragment.adapter.notifyDataSetChanged();
        fragment.expandableManager.expandAll();
    }
}
