/*
 * Receives link previews loaded for the thread, keyed by link, and adds them to the fragment's
 * shared cache. It then walks every post in the adapter. Posts that already hold link items get a
 * card from the cache for each link. Other posts copy matching previews for their pending links
 * into their own card map.
 */
package app.notice.award;

import app.follow.LinkPreviewLoader;
import app.forum.cache.AppUtils;
import app.post.model.LinkItem;

import com.melvodex.postlib.model.PostData;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class PostMapCallback implements LinkPreviewLoader.LinkPreviewCallback {
    public final ThreadFragment thread;

    public PostMapCallback(ThreadFragment threadFragment) {
        this.thread = threadFragment;
    }

    @Override
    public final void onPreviewsLoaded(HashMap hashMap) {
        ThreadFragment threadFragment = this.thread;
        Objects.requireNonNull(threadFragment);
        // A null map means nothing was loaded, so neither the cache nor any post changes.
        if (hashMap != null) {
            threadFragment.userCache.putAll(hashMap);
            for (Object next : threadFragment.adapter.getDataList()) {
                if (next instanceof PostData) {
                    PostData postData = (PostData) next;
                    // Posts with link items are refreshed from the cache and skip the card map update
                    if (!AppUtils.isEmpty(postData.universalCardViews)) {
                        for (LinkItem linkItem : postData.universalCardViews) {
                            // The lookup reads the whole cache, so links stored by earlier calls
                            // are served as well. A link not in the cache passes null to addCard.
                            linkItem.addCard(threadFragment.userCache.get(linkItem.getLink()));
                        }
                        continue;
                    }
                    if (!AppUtils.isCollectionEmpty(postData.needParsingLinkList)) {
                        for (String str : postData.needParsingLinkList) {
                            // Only links present in this batch are copied. Pending links the batch
                            // lacks stay out of the post's map.
                            if (hashMap.containsKey(str)) {
                                ((Map) postData.universalCardsMap).put(str, hashMap.get(str));
                            }
                        }
                    }
                }
            }
        }
    }
}
