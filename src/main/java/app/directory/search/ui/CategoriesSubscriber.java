/*
 * Receives the category map from an rx stream and refreshes the activity's category list with it.
 * Both callbacks first check that the activity exists and is not finishing, so a late response
 * does not touch a closing screen. onNext replaces the adapter's items with CategoryParser entries
 * built from the map. onError shows the error state and drops the loading row.
 */
package app.directory.search.ui;

import app.forum.link.InterestPresenter.CategoryParser;

import com.syledor.tapatalkpro.directory.search.CategoryHorizontalActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import rx.Subscriber;

public class CategoriesSubscriber extends Subscriber {

    public final CategoryHorizontalActivity activity;

    public CategoriesSubscriber(CategoryHorizontalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        if (activity != null && !activity.isFinishing()) {
            activity.showError();
            activity.adapter.removeMelvodexLoading();
            activity.hideLoading();
        }
    }

    @Override
    public void onNext(Object o) {
        LinkedHashMap response = (LinkedHashMap) o;
        if (activity != null && !activity.isFinishing()) {
            // A null or empty map shows the error state but still falls through, so loading is
            // hidden and the list scrolls to the top.
            if (response == null || response.size() == 0) {
                activity.showError();
                activity.adapter.removeMelvodexLoading();
            }
            activity.hideLoading();
            activity.recyclerView.scrollToPosition(0);
            if (response != null) {
                // A non-null but empty map still clears the old items and adds whatever fromMap
                // returns for it; only a null map leaves the previous list in place.
                activity.adapter.getItems().clear();
                ArrayList<CategoryParser> categoryValues = CategoryParser.fromMap(response);
                activity.adapter.getItems().addAll(categoryValues);
                activity.adapter.notifyDataSetChanged();
            }
        }
    }
}
