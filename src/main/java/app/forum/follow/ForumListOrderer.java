/*
 * Builds one SubforumData for an rx Emitter from the cached forums. It arranges them by the given
 * ordered items, puts locally created forums in front and maps each forum id to its subscribed
 * subforums. It then renumbers each forum's stored list order to match its position. The value is
 * emitted once, followed by completion.
 */
package app.forum.follow;

import com.syledor.tapatalkpro.MelvodexApp;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.model.MelvodexForum;

import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.forum.link.ForumLinkHelper;
import app.model.OrderedItem;
import app.post.data.SubforumData;
import app.util.SubforumUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import rx.Emitter;
import rx.functions.Action1;

public class ForumListOrderer implements Action1 {
    /**
     * Items whose order keys give the wanted sequence; if this or the cache is empty, the cached
     * order is kept.
     */
    public final List forums;

    public ForumListOrderer(ForumDataLoader loader, List list) {
        forums = list;
    }

    @Override
    public void call(Object o) {
        Emitter<SubforumData> emitter = (Emitter<SubforumData>) o;
        SubforumData subforumData = new SubforumData();

        ForumCache forumCache = ForumCache.InstanceHolder.INSTANCE;
        ArrayList forumList = forumCache.getAllForums(MelvodexApp.instance.getApplicationContext());

        // Sort the cached forums by the order of the given items; forums not in that order go first
        if (AppUtils.isCollectionNotEmpty(forums) && AppUtils.isCollectionNotEmpty(forumList)) {
            ArrayList reordered = new ArrayList<>(forums.size());

            // Each ordered item takes the first cached forum with the same key, which is removed
            // so it cannot match twice. For example, keys [B, A] over cache [A, B, C] give
            // reordered [B, A] and leftover [C], so the result is [C, B, A].
            for (OrderedItem orderedItem : (List<OrderedItem>) forums) {
                for (Iterator iterator = forumList.iterator(); iterator.hasNext(); ) {
                    MelvodexForum forum = (MelvodexForum) iterator.next();
                    if (forum.getOrderKey().equals(orderedItem.getOrderKey())) {
                        iterator.remove();
                        reordered.add(forum);
                        break;
                    }
                }
            }

            if (forumList.size() > 0) {
                // Unmatched forums keep their cached order and go in front of the matched ones.
                reordered.addAll(0, forumList);
            }

            forumList = reordered;
        }

        ArrayList localForums = ForumLinkHelper.getLocalCreatedForumList(MelvodexApp.instance.getApplicationContext());
        // Local forums come first of all, ahead of the unmatched ones.
        forumList.addAll(0, localForums);

        subforumData.groups = forumList;

        HashMap subforumsMap = new HashMap<>();
        Iterator iterator = forumList.iterator();
        while (iterator.hasNext()) {
            OrderedItem orderedItem = (OrderedItem) iterator.next();
            if (orderedItem instanceof MelvodexForum) {
                MelvodexForum forum = (MelvodexForum) orderedItem;
                // Keyed by forum id; only MelvodexForum items get an entry.
                ArrayList<Subforum> subforums = SubforumUtils.getSubscribedSubforums(forum.getId());
                subforumsMap.put(forum.getId(), subforums);
            }
        }

        subforumData.subforumsByGroup = subforumsMap;

        int listSize = forumList.size();

        // Store a descending list order and save each forum whose order changed
        ForumCache forumCacheReloaded = ForumCache.InstanceHolder.INSTANCE;
        for (int index = 0; index < forumList.size(); index++) {
            // Every element is cast to MelvodexForum here, so the list must hold only forums,
            // including the local ones.
            long currentOrder = ((MelvodexForum) forumList.get(index)).getListOrder();
            // Position 0 gets listSize and the last gets 1, e.g. three forums get 3, 2, 1; only
            // forums whose order differs are written back through refreshForum.
            long expectedOrder = listSize - index;

            if (currentOrder != expectedOrder) {
                ((MelvodexForum) forumList.get(index)).setListOrder(expectedOrder);
                forumCacheReloaded.refreshForum((MelvodexForum) forumList.get(index));
            }
        }

        // Emitted only after the cache updates, so subscribers see the new orders already stored.
        emitter.onNext(subforumData);
        emitter.onCompleted();
    }
}
