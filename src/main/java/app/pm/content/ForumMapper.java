package app.pm.content;

import com.melvodex.base.model.MelvodexForum;

import rx.functions.Func1;

public class ForumMapper implements Func1 {

    public final PmContentFragment owner;

    /**
     * The input must be a MelvodexForum. It is mapped to whatever fetchForumStatusAlt returns.
     */
    @Override
    public Object call(Object melvodexForum) {
        return owner.activity.fetchForumStatusAlt((MelvodexForum) melvodexForum);
    }

    public ForumMapper(PmContentFragment pmContentFragment) {
        owner = pmContentFragment;
    }

}
