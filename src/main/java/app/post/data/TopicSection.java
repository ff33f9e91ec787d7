/*
 * A titled section of topics, with pinned topics kept apart. It carries totals and a flag for
 * whether more topics follow.
 */
package app.post.data;

import com.melvodex.postlib.model.Topic;

import java.util.List;

public class TopicSection {
    public boolean hasMore;
    public String name;
    public int total;
    public int count;
    public String title;
    public List<Topic> pinnedTopics;
    public List<Topic> topics;
}
