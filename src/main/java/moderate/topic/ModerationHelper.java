/*
 * Finds each topic in a mixed list whose id matches the one in an ExtraBundle, then updates its
 * deleted, sticky, approved, closed, new-post or title state according to the bundle's action
 * name. Delete, undelete, stick, unstick and update actions are also passed to a matching callback
 * hook, whose boolean result says whether the change was handled. When the hook returns false, or
 * when the action has no hook, onModerated is called instead. isModerationAction decides which
 * names are processed at all.
 */
package moderate.topic;

import app.util.ExtraBundle;
import app.util.StringUtils;

import com.melvodex.postlib.model.Topic;

import java.util.List;

/**
 * Applies topic-scoped moderation actions to the in-memory topic list and
 * notifies the callback.
 */
public class ModerationHelper {

    public interface ModerationCallback {
        /** Delete/undelete this topic from the list/view. */
        boolean deleteTopic(Topic topic, boolean isDelete, int deleteReasonId);
        /** Called after the topic's new-post flag was cleared. */
        boolean updateNewPost(Topic topic, boolean isSuccessful);
        /** Pin/unpin this topic in the list. */
        boolean stickTopic(Topic topic, boolean isPin);
        /** Called when no specific callback handled the action. */
        void onModerated();
    }

    /**
     * Apply a moderation action to the active topics list mutating booleans on
     * the matching Topic. Unknown actions/topics are ignored.
     */
    public void applyModeration(ExtraBundle extraBundle, List<Object> topics,
                                ModerationCallback callback) {
        // A null list, a name outside the recognised set or a missing topicid each return before
        // any topic is touched.
        if (topics == null) return;
        String name = extraBundle.getName();
        if (!isModerationAction(name)) return;

        String topicId = extraBundle.getString("topicid");
        String newTitle = extraBundle.getString("topictitle");
        // The "type" int is forwarded only with delete and undelete, as the reason id.
        int deleteReasonId = extraBundle.getInt("type");
        if (topicId == null) return;

        // The loop does not stop at the first match, so every entry with the same id is updated
        // and triggers its own callback. Entries that are not Topic are skipped.
        for (int i = 0; i < topics.size(); i++) {
            if (!(topics.get(i) instanceof Topic)) continue;
            Topic topic = (Topic) topics.get(i);
            if (!topicId.equals(topic.getId())) continue;

            boolean handled = false;
            // The title is replaced for any recognised action when topictitle is non-empty. For
            // update_topic_title this is the only change, so that action always reaches
            // onModerated.
            if (StringUtils.isNotEmpty(newTitle)) topic.setTitle(newTitle);
            if ("com.syledor.tapatalkpro.activity|moderate_delete".equals(name)) {
                topic.setDeleted(true);
                handled = callback.deleteTopic(topic, true, deleteReasonId);
            } else if ("com.syledor.tapatalkpro.activity|moderate_undelete".equals(name)) {
                topic.setDeleted(false);
                handled = callback.deleteTopic(topic, false, deleteReasonId);
            } else if ("com.syledor.tapatalkpro.activity|moderate_stick".equals(name)) {
                topic.setSticked(true);
                handled = callback.stickTopic(topic, true);
            } else if ("com.syledor.tapatalkpro.activity|moderate_unstick".equals(name)) {
                topic.setSticked(false);
                handled = callback.stickTopic(topic, false);
            } else if ("com.syledor.tapatalkpro.activity|moderate_approve".equals(name)) {
                topic.setApproved(true);
            } else if ("com.syledor.tapatalkpro.activity|moderate_unapprove".equals(name)) {
                topic.setApproved(false);
            } else if ("com.syledor.tapatalkpro.activity|moderate_lock".equals(name)) {
                topic.setClosed(true);
            } else if ("com.syledor.tapatalkpro.activity|moderate_unlock".equals(name)) {
                topic.setClosed(false);
            } else if ("com.syledor.tapatalkpro.activity|moderate_update".equals(name)) {
                topic.setNewPost(false);
                handled = callback.updateNewPost(topic, false);
            }
            // Example: moderate_lock sets closed, leaves handled false and calls onModerated.
            // moderate_stick with a callback that returns true skips onModerated.
            if (!handled) callback.onModerated();
        }
    }

    /**
     * Any name outside this set, including null, returns false, because each check calls equals on
     * the constant rather than on the name.
     */
    public static boolean isModerationAction(String name) {
        return "com.syledor.tapatalkpro.activity|moderate_delete".equals(name)
                || "com.syledor.tapatalkpro.activity|moderate_undelete".equals(name)
                || "com.syledor.tapatalkpro.activity|moderate_stick".equals(name)
                || "com.syledor.tapatalkpro.activity|moderate_unstick".equals(name)
                || "com.syledor.tapatalkpro.activity|moderate_approve".equals(name)
                || "com.syledor.tapatalkpro.activity|moderate_unapprove".equals(name)
                || "com.syledor.tapatalkpro.activity|moderate_lock".equals(name)
                || "com.syledor.tapatalkpro.activity|moderate_unlock".equals(name)
                || "com.syledor.tapatalkpro.activity|moderate_update".equals(name)
                || "com.syledor.tapatalkpro.activity|update_topic_title".equals(name);
    }

    /** Base callback whose new-post and stick hooks report the action as unhandled. */
    public static abstract class NoOpModerationCallback implements ModerationCallback {
        /**
         * Subclasses must still implement deleteTopic and onModerated. With these defaults, stick
         * and update actions always fall through to onModerated.
         */
        @Override public boolean updateNewPost(Topic topic, boolean isSuccessful) { return false; }
        @Override public boolean stickTopic(Topic topic, boolean isPin) { return false; }
    }
}
