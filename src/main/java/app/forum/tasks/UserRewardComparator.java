package app.forum.tasks;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Sorts by reward amount, highest first.
 */
public final class UserRewardComparator implements Comparator {

  public final ForumStatus forumStatus;

  // highest reward first, unless either entry belongs to the signed-in user
  @Override
  public final int compare(Object first, Object second) {
    ForumStatus status = forumStatus;
    UserBean a = (UserBean) first;
    UserBean b = (UserBean) second;
    int result = -1;
    // The user match ignores case; if either entry matches the signed-in user the result is -1, so
    // the order is not consistent.
    if (!StringsKt.equals(a.getForumUserDisplayNameOrUserName(), status.getUserName(), true) &&
            !StringsKt.equals(b.getForumUserDisplayNameOrUserName(), status.getUserName(), true)) {
      result = Intrinsics.compare(b.getKinRewardAmount(), a.getKinRewardAmount());
    }
    return result;
  }


  public UserRewardComparator(ForumStatus forumStatus) {
    this.forumStatus = forumStatus;
  }
}
