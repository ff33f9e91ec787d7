/*
 * Receives fetched link preview cards and attaches them to the loaded messages. Each batch is
 * merged into the fragment's identityMap, which collects cards across batches. Messages whose card
 * views already exist get cards added to their link items; the others get matching cards stored by
 * URL in their universalCardsMap.
 */
package app.conversation.list;

import app.follow.LinkPreviewLoader;
import app.forum.cache.AppUtils;
import app.post.model.LinkItem;
import app.post.model.UniversalCard;

import com.syledor.tapatalkpro.forum.conversation.ConversationData;

import java.util.HashMap;

public class LinkCardListener implements LinkPreviewLoader.LinkPreviewCallback {

    public final ConversationContentFragment presenter;

    public LinkCardListener(ConversationContentFragment conversationContentFragment) {
        this.presenter = conversationContentFragment;
    }

    @Override
    public void onPreviewsLoaded(HashMap<String, UniversalCard> cardMap) {
        // A null batch changes nothing.
        if (cardMap == null) {
            return;
        }
        if (presenter.identityMap == null) {
            presenter.identityMap = new HashMap<>();
        }
        presenter.identityMap.putAll(cardMap);
        for (Object object : presenter.adapter.getItems()) {
            if (object instanceof ConversationData) {
                ConversationData data = (ConversationData) object;
                // Messages without card views take cards only from this batch for their pending
                // links; messages with views look up the collected map, which yields null for a
                // link not fetched yet.
                if (AppUtils.isCollectionEmpty(data.getUniversalCardViews())) {
                    if (AppUtils.isCollectionEmpty(data.getNeedParsingLinkList())) {
                        continue;
                    }
                    for (String url : data.getNeedParsingLinkList()) {
                        if (cardMap.containsKey(url)) {
                            data.getUniversalCardsMap().put(url, cardMap.get(url));
                        }
                    }
                } else {
                    for (LinkItem item : data.getUniversalCardViews()) {
                        item.addCard(presenter.identityMap.get(item.getLink()));
                    }
                }
            }
        }
    }

}
