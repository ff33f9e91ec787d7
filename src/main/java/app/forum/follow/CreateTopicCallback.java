package app.forum.follow;

import app.moderation.TopicCreateRequest;

import com.melvodex.base.model.MelvodexForum;

/**
 * Receives the topic loaded for the unread action: the request opens the editor for it in the
 * owner's activity, in the given forum, and closes the owner's progress dialog.
 */
public class CreateTopicCallback implements TopicCreateRequest.TopicCreateListener {
    /**
     * Neither field is checked for null here, and both stay fixed for the callback's life.
     */
    public final TopicActionHandler owner;
    public final MelvodexForum forum;

    public CreateTopicCallback(TopicActionHandler owner, MelvodexForum forum) {
        this.owner = owner;
        this.forum = forum;
    }
}
