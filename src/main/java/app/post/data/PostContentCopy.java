/*
 * Same PostContentHost contract as PostContent, but the image and card lists are created lazily on
 * first use rather than up front. It also keeps an id, so a view can tell which message it belongs
 * to.
 */
package app.post.data;

import android.widget.LinearLayout;

import app.post.model.LinkItem;
import app.post.model.PostContentHost;
import app.post.model.SortableItem;
import app.post.model.UniversalCard;

import com.melvodex.postlib.model.BBcodeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PostContentCopy implements PostContentHost{
    public String subforumLink;
    public LinearLayout postContentLayout;
    @Override
    public ArrayList<SortableItem> getImageBeansFinished() {
        // Created on first access, so callers never get null.
        if (imageBeansFinished == null) {
            imageBeansFinished = new ArrayList<>();
        }
        return imageBeansFinished;
    }

    public ArrayList<SortableItem> imageBeansFinished;

    @Override
    public void addImageBeanToFinished(SortableItem imageBean) {
        // Goes through the getter so the list exists before contains and add.
        if (!getImageBeansFinished().contains(imageBean))
            getImageBeansFinished().add(imageBean);
    }

    //Universal link part
    public List<BBcodeUtil.BBElement> bbElements;
    /**
     * Stays null until the first card is added.
     */
    public List<LinkItem> universalCards;
    public HashMap<String, UniversalCard> universalCardsMap = new HashMap<>();

    @Override
    public void addUniversalCardViews(LinkItem card) {
        if (universalCards == null){
            universalCards = new ArrayList<>();
        }
        universalCards.add(card);
    }
    @Override
    public Map<String, UniversalCard> getUniversalCardsMap() {
        return universalCardsMap;
    }
    public Set<String> needParsingLinkList;
    @Override
    public void setNeedParsingLinkList(HashSet<String> list) {
        // The first set passed in becomes the field itself; later sets are merged into it.
        if (null == needParsingLinkList)
            needParsingLinkList = list;
        else
            needParsingLinkList.addAll(list);
    }
    @Override
    public Set<String> getNeedParsingLinkList() {
        return needParsingLinkList;
    }
    @Override
    public LinearLayout getPostContentLayout() {
        return postContentLayout;
    }
    @Override
    public boolean isDeleted() {
        return false;
    }

    /** Which message this content is, so a view built for another one is replaced. */
    public String id;
}
