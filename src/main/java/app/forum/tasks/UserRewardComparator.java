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
    int result;
    // The user match ignores case; an entry that matches the signed-in user sorts before one that
    // does not.
    boolean aIsUser = StringsKt.equals(a.getForumUserDisplayNameOrUserName(), status.getUserName(), true);
    boolean bIsUser = StringsKt.equals(b.getForumUserDisplayNameOrUserName(), status.getUserName(), true);
    if (aIsUser != bIsUser) {
      result = aIsUser ? -1 : 1;
    } else {
      result = Intrinsics.compare(b.getKinRewardAmount(), a.getKinRewardAmount());
    }
    return result;
  }


  public UserRewardComparator(ForumStatus forumStatus) {
    this.forumStatus = forumStatus;
  }
}
