package app.feed.card;

/**
 * The item of a feed list's empty-state row: which list it is for (forumId picks the text and
 * icon), with an optional message, its code and a link.
 */
public class FeedForumItem {
    public String forumId;
    public int titleId;
    public String title;
    public String url;

    /**
     * Only forumId is set; titleId stays 0 and the strings stay null.
     */
    public FeedForumItem(String forumId) {
        this.forumId = forumId;
    }

    public FeedForumItem(String forumId, int titleId, String title) {
        // A message with no link: url stays null.
        this(forumId, titleId, title, null);
    }

    public FeedForumItem(String forumId, int titleId, String title, String url) {
        this.forumId = forumId;
        this.titleId = titleId;
        this.title = title;
        this.url = url;
    }
}
