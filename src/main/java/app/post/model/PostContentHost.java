/*
 * Contract for a post content host: it exposes the content layout, the set of links still to
 * parse, a string-keyed card map, a deleted flag and a list of finished sortable image items.
 */
package app.post.model;

import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public interface PostContentHost {
    LinearLayout getPostContentLayout();
    void setNeedParsingLinkList(HashSet<String> hashSet);
    Set<String> getNeedParsingLinkList();
    void addUniversalCardViews(LinkItem linkItem);
    Map<String, UniversalCard> getUniversalCardsMap();
    boolean isDeleted();
    void addImageBeanToFinished(SortableItem sortableItem);
    ArrayList<SortableItem> getImageBeansFinished();
}
