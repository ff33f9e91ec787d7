/*
 * Callback contract for reporting an action name together with the topic it targets.
 */
package app.forum.search;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.postlib.model.Topic;

public interface CardActionHandler {
    void onPostAction(CardActionName actionName, Topic selectedTopic);
}
