/*
 * One page of topics, with any other objects and forums. It also carries a flag for whether more
 * pages follow and a timestamp.
 */
package app.post.data;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;

public class TopicListResult {
    public ArrayList<Topic> topics;
    public ArrayList<Object> objects;
    public ArrayList<MelvodexForum> forums;
    public boolean hasMore;
    public long timestamp;
}
