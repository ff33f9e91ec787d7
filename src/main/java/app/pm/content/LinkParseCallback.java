/*
 * Merges fetched link previews, keyed by URL, into the fragment's card cache and attaches them to
 * the current message. When the message already has card views, each view gets the cached card for
 * its link; otherwise the previews are copied into the message's card map for the links still
 * waiting to be parsed. cancelImageLoads runs at the end even when no previews arrived.
 */
package app.pm.content;

import app.follow.LinkPreviewLoader;
import app.forum.cache.AppUtils;
import app.post.model.LinkItem;
import app.post.model.UniversalCard;

import java.util.HashMap;
import java.util.Iterator;

public class LinkParseCallback implements LinkPreviewLoader.LinkPreviewCallback {
    public final PmContentFragment owner;

    public LinkParseCallback(PmContentFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPreviewsLoaded(HashMap<String, UniversalCard> hashMap) {
        if (hashMap != null) {
            // The cache is created on first use, so later batches add to earlier ones.
            if (this.owner.userCache == null) {
                this.owner.userCache = new HashMap();
            }

            this.owner.userCache.putAll(hashMap);
            if (!AppUtils.isCollectionEmpty(this.owner.privateMessage.getUniversalCardViews())) {
                Iterator cardIterator = this.owner.privateMessage.getUniversalCardViews().iterator();

                while(cardIterator.hasNext()) {
                    LinkItem item = (LinkItem)cardIterator.next();
                    // The lookup uses the whole cache, so cards from earlier batches apply too; a
                    // link with no card passes null to addCard.
                    item.addCard((UniversalCard)this.owner.userCache.get(item.getLink()));
                }
            } else if (!AppUtils.isSetEmpty(this.owner.privateMessage.getNeedParsingLinkList())) {
                Iterator linkIterator = this.owner.privateMessage.getNeedParsingLinkList().iterator();

                while(linkIterator.hasNext()) {
                    String link = (String)linkIterator.next();
                    // Only links present in this batch are copied, not older cache entries.
                    if (hashMap.containsKey(link)) {
                        this.owner.privateMessage.getUniversalCardsMap().put(link, hashMap.get(link));
                    }
                }
            }
        }

        this.owner.cancelImageLoads();
    }
}
