/*
 * Appends the next page of forums for one sub tag to a category row when an rx stream emits its
 * result map. It finds the sub tag in the activity's category and builds a new list from the
 * current items without the loading placeholder. It adds the first parsed category's forums and a
 * trailing see-more placeholder, then applies the change through DiffUtil.
 */
package app.directory.search.ui;

import app.feed.card.ListDiffCallback;
import app.forum.link.InterestAdapter.CategoryAdapter;
import app.forum.link.InterestPresenter.CategoryParser;

import com.syledor.tapatalkpro.bean.InterestTagBean;
import com.syledor.tapatalkpro.directory.search.CategoryHorizontalActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import rx.Subscriber;

public class LoadMoreSubscriber extends Subscriber {

    public final CategoryHorizontalActivity activity;
    public final CategoryAdapter adapter;
    public final String secondId;

    public LoadMoreSubscriber(CategoryHorizontalActivity activity, CategoryAdapter adapter, String parentId) {
        this.activity = activity;
        this.adapter = adapter;
        this.secondId = parentId;
    }

    @Override
    public void onNext(Object value) {
        LinkedHashMap response = (LinkedHashMap) value;
        // Nothing is touched once the activity is gone or finishing, so a late page does not
        // update a closing screen.
        if (activity != null) {
            if (!activity.isFinishing()) {
                if (response == null || response.size() == 0) {
                    // With no results the trailing loading row is removed and nothing is
                    // appended.
                    if (adapter.getItems().contains("loading_more_view")) {
                        adapter.getItems().remove("loading_more_view");
                    }
                    adapter.notifyItemRangeChanged(adapter.getItems().size(), 1);
                    return;
                }
                InterestTagBean.InnerTag childTag = null;
                for (InterestTagBean.InnerTag tag : activity.category.getSecondTag()) {
                    // The id is compared as text, e.g. a secondId of "12" matches a tag whose
                    // getSecondId() gives 12.
                    if (secondId.equals("" + tag.getSecondId())) {
                        childTag = tag;
                        break;
                    }
                }
                // nothing to append when the requested sub tag is not part of this category
                if (childTag == null) {
                    return;
                }
                ArrayList<Object> newData = new ArrayList<>();
                newData.addAll(adapter.getItems());
                if(newData.contains("loading_more_view")){
                    newData.remove("loading_more_view");
                }
                // Only the first parsed category's forums are appended; an empty parse result
                // makes get(0) throw.
                ArrayList<CategoryParser> values = CategoryParser.fromMap(response);
                newData.addAll(values.get(0).forums);
                newData.add("see_more_view");
                // The diff is computed against the adapter's current list before that list is
                // replaced, with move detection on; clearing the list first would leave the diff
                // with an empty old list.
                ListDiffCallback diffCallback = new ListDiffCallback(adapter.getItems(), newData,false);
                androidx.recyclerview.widget.DiffUtil.DiffResult result = androidx.recyclerview.widget.DiffUtil.calculateDiff(diffCallback, true);
                // The items are copied into the existing list rather than swapping lists, so the
                // adapter keeps the same list object.
                adapter.getItems().clear();
                adapter.getItems().addAll(newData);
                result.dispatchUpdatesTo(adapter);
            }
        }
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }
}
