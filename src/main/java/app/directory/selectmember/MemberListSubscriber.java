/*
 * First stage of loading the member list. A non-empty result replaces the adapter's items and
 * expands every group. An empty result leaves the current rows, such as the loading marker,
 * untouched. In both cases it then loads page 1, size 500, of followed groups on an IO thread. The
 * groups are delivered on the main thread, tied to the activity lifecycle, to
 * ListReloadSubscriber, which applies them only if the loading marker is still first.
 */
package app.directory.selectmember;

import app.follow.ForumFollowLoader;
import app.forum.cache.AppUtils;

import com.syledor.tapatalkpro.directory.message.TKSelectMemberActivity;

import java.util.Collection;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MemberListSubscriber extends Subscriber {

    public final TKSelectMemberActivity activity;
    public MemberListSubscriber(TKSelectMemberActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Object o) {
        Collection datas = (Collection) o;
        if (AppUtils.isCollectionNotEmpty(datas)) {
            activity.adapter.items.clear();
            activity.adapter.items.addAll(datas);
            activity.adapter.notifyDataSetChanged();
            activity.expandableItemManager.expandAll();
        }
        // bindToLifecycle stops delivery once the activity's lifecycle ends, so the reload never
        // touches a finished screen.
        new ForumFollowLoader(activity).loadAllFollowingGroups(1, 500).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribe(new ListReloadSubscriber(this));
    }

}
