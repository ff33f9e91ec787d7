/*
 * RxJava action that inserts a received list at the start of the activity's prefix adapter,
 * keeping the list's order ahead of the existing entries.
 */
package app.forum.newtopic.prefix;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;

import java.util.List;

import rx.functions.Action1;

public final class ListUpdateAction implements Action1 {
  public final CreateTopicActivity activity;

  public ListUpdateAction(CreateTopicActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final void call(Object items) {
    List list = (List) items;
    this.activity.prefixAdapter.insertAll(0, list);
  }
}
