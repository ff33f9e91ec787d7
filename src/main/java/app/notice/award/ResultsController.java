package app.notice.award;

import app.ui.callback.MarkerCallback;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;

/**
 * What the thread adapter reads from the screen that shows a thread: the topic and forum, the
 * selected posts, the breadcrumb names (innermost first) and the post count, ten posts a page.
 */
public class ResultsController implements MarkerCallback {
    public Topic topic;
    public ForumStatus forumStatus;
    public ArrayList<PostData> selectedPosts = new ArrayList<>();
    public ArrayList<String> categoryNames = new ArrayList<>();
    public int postCount;

    public int getPostCount() {
        return postCount;
    }

    public int getPageCount() {
        return (postCount + 9) / 10;
    }

    /**
     * Posts of ignored users, shown as one row.
     */
    public static class HiddenPostGroup {
        public ArrayList<PostData> posts = new ArrayList<>();
    }
}
