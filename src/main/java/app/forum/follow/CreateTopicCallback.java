package app.forum.follow;

import app.moderation.TopicCreateRequest;

import com.melvodex.base.model.MelvodexForum;

/**
 * Hands a loaded topic of a topic's actions (owner) to the topic editor of its forum.
 */
public class CreateTopicCallback implements TopicCreateRequest.TopicCreateListener {
    public final TopicActionHandler owner;
    public final MelvodexForum forum;

    public CreateTopicCallback(TopicActionHandler owner, MelvodexForum forum) {
        this.owner = owner;
        this.forum = forum;
    }
}
