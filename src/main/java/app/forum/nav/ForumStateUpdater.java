/*
 * A Func1 that copies a ResultHolder's lookup outcome into the shared RedirectBean's linkOpenMode
 * and returns that same bean. Type 2 sets open mode 259 with topic and post ids. Type 1 sets 258
 * with a topic id. Type 0 sets 257 with a subforum id. Any other type, including the default -1,
 * leaves the bean as it was. linkOpenMode must be non-null for types 0 to 2.
 */
package app.forum.nav;

import app.model.RedirectBean;

import com.melvodex.base.cache.dao.entity.Subforum;

import rx.functions.Func1;

public class ForumStateUpdater implements Func1 {
    public final RedirectBean state;

    public ForumStateUpdater(LinkResolver resolver, RedirectBean urlState) {
        this.state = urlState;
    }

    @Override
    public Object call(Object input) {
        ForumRequestHolder.ResultHolder result = (ForumRequestHolder.ResultHolder) input;
        if (result.type == 2) {
            this.state.linkOpenMode.openMode = 259;
            this.state.linkOpenMode.topicId = result.getTopic().getId();
            this.state.linkOpenMode.postId = result.getTopic().getPostId();
        } else if (result.type == 1) {
            this.state.linkOpenMode.openMode = 258;
            this.state.linkOpenMode.topicId = result.getTopic().getId();
        } else if (result.type == 0) {
            this.state.linkOpenMode.openMode = 257;
            Subforum cachedSubforum;
            if (result.subforum != null) {
                cachedSubforum = result.subforum;
            } else {
                cachedSubforum = new Subforum();
            }
            this.state.linkOpenMode.subforumId = cachedSubforum.getSubforumId();
        }
        return this.state;
    }
}
