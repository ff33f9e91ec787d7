/*
 * RxJava mapping function that turns a forum into the result of the shared status cache's
 * loadLoggedInStatus, using the activity's context. Any input that is not a forum fails the cast.
 */
package app.forum.newtopic.prefix;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.melvodex.base.model.MelvodexForum;

import app.util.ForumStatusCache2;
import rx.functions.Func1;

public final class ForumDataMapper implements Func1 {
  public final CreateTopicActivity activity;

  public ForumDataMapper(CreateTopicActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final Object call(Object forumObject) {
    MelvodexForum forum = (MelvodexForum) forumObject;
    return ForumStatusCache2.SingletonHolder.INSTANCE.loadLoggedInStatus(this.activity.context, forum);
  }
}
