/*
 * Pairs a forum status with a context for an id lookup request, preferring the application context
 * when there is one. ResultHolder carries one lookup outcome; its type stays -1 unless a handler
 * sets it.
 */
package app.forum.nav;

import android.content.Context;

import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;

public class ForumRequestHolder {
    public ForumStatus forumStatus;
    public Context appContext;

    public ForumRequestHolder(Context context, ForumStatus forumStatus2) {
        Context applicationContext = context.getApplicationContext();
        this.appContext = applicationContext != null ? applicationContext : context;
        this.forumStatus = forumStatus2;
    }

    public static class ResultHolder {
        public Subforum subforum;
        public int type = -1;
        public Topic topic;

        /**
         * Returns a new empty Topic instead of null, so callers can read ids without a null check.
         */
        public Topic getTopic() {
            Topic TopicObject;
            if (this.topic != null) {
                TopicObject = this.topic;
            } else {
                TopicObject = new Topic();
            }
            return TopicObject;
        }
    }
}
