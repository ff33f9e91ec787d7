/*
 * Second stage of the subforum load: it merges subscribed subforums for the loader's forum, as
 * returned by SubforumUtils, into the loader's shared list and emits that same list.
 */
package app.forumuser;

import app.util.SubforumUtils;

import com.melvodex.base.cache.dao.entity.Subforum;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public class ForumSubforumsFetcher implements Action1<Emitter<ArrayList<Subforum>>> {
    public final SubforumLoader loader;

    public ForumSubforumsFetcher( SubforumLoader loader) {
        this.loader = loader;
    }

    @Override
    public void call(Emitter<ArrayList<Subforum>> emitter) {
        ArrayList<Subforum> subForums = SubforumUtils.getSubscribedSubforums( loader.forumStatus.melvodexForum.getId());
        for (Subforum subforum : subForums) {
            // Adds only entries not already in the list by equals, whose forum-data flag is false,
            // and that are sub-only or link subforums.
            if (!loader.subscribedSubforums.contains(subforum) && !subforum.getForumData() && (subforum.isSubOnly() || subforum.isLinkSubforum())) {
                loader.subscribedSubforums.add(subforum);
            }
        }
        emitter.onNext(loader.subscribedSubforums);
        emitter.onCompleted();
    }
}
