/*
 * Mutable holder for one post's rendered content, shared with the rendering code through
 * PostContentHost. Images are added only once each, checked with equals. Universal cards are
 * collected in a list and looked up by string key in a map. Links still to parse are merged into
 * one set.
 */
package app.post.data;

import android.widget.LinearLayout;

import app.post.model.LinkItem;
import app.post.model.PostContentHost;
import app.post.model.SortableItem;
import app.post.model.UniversalCard;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.melvodex.postlib.model.BBcodeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PostContent implements PostContentHost{
    public String subforumLink = null;
    public String threadTitle = null;
    public String pageInfo = null;
    public String forumUrl = null;
    public String forumName = null;
    public LinearLayout postContentLayout;
    public String title;
    public String subtitle;
    public String searchId = null;
    public Set<String> needParsingLinkList;
    public ArrayList<InterestTag> bookmarkList = new ArrayList<InterestTag>();
    public ArrayList<SortableItem> imageBeansFinished = new ArrayList<>();
    public List<BBcodeUtil.BBElement> bbElements = null;
    public ArrayList<LinkItem> universalCards = new ArrayList<>();
    public HashMap<String, UniversalCard> universalCardsMap = new HashMap<>();

    @Override
    public boolean isDeleted() {
        // A post held here is never reported as deleted.
        return false;
    }

    @Override
    public void addImageBeanToFinished(SortableItem imageBean) {
        // A linear contains() check using equals keeps duplicates out, so adding the same image
        // twice leaves one entry.
        if (!imageBeansFinished.contains(imageBean))
            imageBeansFinished.add(imageBean);
    }

    @Override
    public void addUniversalCardViews(LinkItem card) {
        // Unlike images, cards are not checked for duplicates.
        universalCards.add(card);
    }

    public ArrayList<LinkItem> getUniversalCardViews() {
        return universalCards;
    }

    @Override
    public ArrayList<SortableItem> getImageBeansFinished() {
        return imageBeansFinished;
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
    public Map<String, UniversalCard> getUniversalCardsMap() {
        return universalCardsMap;
    }
    @Override
    public void setNeedParsingLinkList(HashSet<String> list) {
        // The first call keeps the caller's own set as the field, so later addAll calls also
        // change that set. Later calls merge into it.
        if (null == needParsingLinkList)
            needParsingLinkList = list;
        else
            needParsingLinkList.addAll(list);
    }
}
