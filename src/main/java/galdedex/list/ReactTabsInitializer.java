/*
 * Rx callback that builds the reaction tabs once a ForumStatus arrives. It stores the status on
 * the activity, then appends tab views and matching GaldeDexType entries to tabViews and
 * reactTypes in a fixed order: like, dislike, thank, award. Each added tab becomes visible with a
 * click listener for its index. The pager adapter and offscreen limit come from reactTypes. The
 * pager then moves to the selected reaction type's index before the page-change listener is
 * registered.
 */
package galdedex.list;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.forum.cache.AppUtils;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.forum.thread.react.GaldeDexListContainerActivity;
import com.syledor.tapatalkpro.forum.thread.react.GaldeDexType;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.PostData;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import rx.functions.Action1;

public final class ReactTabsInitializer implements Action1 {
    public final GaldeDexListContainerActivity activity;

    @Override
    public final void call(Object obj) {
        final GaldeDexListContainerActivity this_ = this.activity;
        final ForumStatus it = (ForumStatus) obj;
        int i = GaldeDexListContainerActivity.defaultIndex;
        this_.forumStatus = it;
        PostData post = this_.postData;
        // postData and reactType must be set before this runs; each uninitialized-property check
        // throws otherwise.
        if (post == null) {
            Intrinsics.throwUninitializedPropertyAccessException("post");
            throw null;
        }
        // The like tab is shown when liking applies to the post, the forum supports it, or there are likes
        if (!post.canLike && !post.liked && !it.getEmotionTypes().contains("like")) {
            // This branch runs only when the post cannot be liked, is not liked, and the forum
            // lists no like emotion. The like tab then appears only if likeUsers is non-empty.
            PostData likePost = this_.postData;
            if (likePost == null) {
                Intrinsics.throwUninitializedPropertyAccessException("post");
                throw null;
            }
            if (AppUtils.isCollectionNotEmpty(likePost.likeUsers)) {
                this_.tabViews.add((TextView) this_.findViewById(R.id.likeTab));
                this_.reactTypes.add(GaldeDexType.LIKE);
            }
        } else {
            this_.tabViews.add((TextView) this_.findViewById(R.id.likeTab));
            this_.reactTypes.add(GaldeDexType.LIKE);
        }
        if (it.getEmotionTypes().contains("dislike")) {
            this_.tabViews.add((TextView) this_.findViewById(R.id.dislikeTab));
            this_.reactTypes.add(GaldeDexType.DISLIKE);
        }
        PostData thankPost = this_.postData;
        if (thankPost == null) {
            Intrinsics.throwUninitializedPropertyAccessException("post");
            throw null;
        }
        if (thankPost.flagX || thankPost.flagW || AppUtils.isCollectionNotEmpty(thankPost.attachmentMaps)) {
            this_.tabViews.add((TextView) this_.findViewById(R.id.thankTab));
            this_.reactTypes.add(GaldeDexType.THANK);
        }
        // The award tab is always added, so reactTypes ends with AWARD and is never empty.
        this_.tabViews.add((TextView) this_.findViewById(R.id.tkAwardTab));
        this_.reactTypes.add(GaldeDexType.AWARD);
        // tabViews and reactTypes grow in lockstep, so a tab's index here equals its page and its
        // position in reactTypes. For example, with no dislike and no thank tab, like is 0 and
        // award is 1.
        Iterator<TextView> tabs = this_.tabViews.iterator();
        int index = 0;
        while (tabs.hasNext()) {
            Object next = tabs.next();
            int nextIndex = index + 1;
            // This is Kotlin's indexed-loop guard; index goes negative only after integer
            // overflow.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            TextView textView = (TextView) next;
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(new ReactTabClickListener(this_, index));
            index = nextIndex;
        }
        ((ViewPager2) this_.findViewById(R.id.viewPager)).setAdapter(new GaldeDexListContainerActivity.ReactPagerAdapter(this_));
        ((ViewPager2) this_.findViewById(R.id.viewPager)).setOffscreenPageLimit(this_.reactTypes.size());
        ArrayList<GaldeDexType> arrayList = this_.reactTypes;
        GaldeDexType galdeDexType = this_.reactType;
        if (galdeDexType == null) {
            Intrinsics.throwUninitializedPropertyAccessException("selectedReactType");
            throw null;
        }
        // indexOf returns -1 when the selected type got no tab, for example DISLIKE when the forum
        // lacks that emotion.
        int indexOf = arrayList.indexOf(galdeDexType);
        ((ViewPager2) this_.findViewById(R.id.viewPager)).setCurrentItem(indexOf);
        // Colours for the first page are set by hand here, because the page-change listener is
        // registered only after this call.
        this_.updateTabColors(indexOf);
        ((ViewPager2) this_.findViewById(R.id.viewPager)).registerOnPageChangeCallback(this_.pageChangeListener);
    }

    public ReactTabsInitializer(GaldeDexListContainerActivity activity) {
        this.activity = activity;
    }
}
