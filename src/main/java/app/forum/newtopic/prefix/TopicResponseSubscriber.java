/*
 * RxJava subscriber that applies the server's create-topic permissions to the activity. A null
 * response shows a network error. On success it copies the prefix, subforum, restriction and
 * permission flags from the parsed feed item and refreshes the header, options and menu. On
 * failure, result reason 259 gets its own error display. In the other cases a named subforum
 * without needsSubforum blocks the form, and without one loading finishes.
 */
package app.forum.newtopic.prefix;

import androidx.transition.ViewGroupUtilsApi14;

import app.feed.card.FeedForumItem;
import app.login.connect.ForumLoginManager;
import app.topic.feed.TopicFeedItem;
import app.util.StringUtils;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.iap.R;

import java.util.ArrayList;

import rx.Subscriber;

public class TopicResponseSubscriber extends Subscriber {
  public final CreateTopicActivity activity;

  public TopicResponseSubscriber(CreateTopicActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCompleted() {

  }

  @Override
  public void onError(Throwable e) {
    // Stream errors are only printed; the activity's state does not change.
    e.printStackTrace();
  }

  @Override
  public void onNext(Object o) {
    EngineResponse topicEngine = (EngineResponse) o;
    if (topicEngine == null) {
      activity.showError(activity.context.getString(R.string.network_error));
      return;
    }
    TopicFeedItem topicFeedItem = (TopicFeedItem) topicEngine.getResponse(true);
    if (topicEngine.isSuccess()) {
      try{
        // SearchResultParser keeps require_prefix, can_post, can_create_poll and can_upload in
        // isLoading, isSticky, isFinished and isRefreshing.
        activity.isPrefixOptional = !topicFeedItem.isLoading;
        activity.needsSubforum = topicFeedItem.isSticky;
        activity.isRestricted = !topicFeedItem.isFinished;
        // Prefixes are set only once, so a repeated response keeps the existing list.
        if (activity.prefixes == null)
          activity.prefixes = (ArrayList) topicFeedItem.getItems();
        activity.hasPermission = topicFeedItem.isRefreshing;
        activity.refreshHeader();
        activity.refreshOptions();
        activity.invalidateOptionsMenu();
      }catch (Exception e){
        // ignored
      }
      // This test reads needsSubforum as it stands after the block above. A logged-in user sees
      // the permission message ending with the subforum name. Otherwise a login starts with no
      // callback, and loading is not finished.
      if (!activity.needsSubforum && activity.subforum != null && !StringUtils.isEmptyString(activity.subforum.getName())) {
        if (activity.forumStatus.isLogin()) {
          activity.showError(
                  activity.getString(R.string.compose_cannotpost_noenough_permission) + " " + activity.subforum.getName());
        } else {
          new ForumLoginManager(activity.context).login(activity.forumStatus, null);
        }
      } else
        activity.finishLoad();
    } else {
      // Reason 259 is wrapped in a "create_topic" feed item with the server message and shown
      // through ViewGroupUtilsApi14.showError.
      if (topicEngine.getResultReason() == 259) {
        FeedForumItem item = new FeedForumItem("create_topic", 259, topicEngine.getErrorMessage());
        ViewGroupUtilsApi14.showError(item, activity.context, activity.forumStatus);
      } else if (!activity.needsSubforum && activity.subforum != null && !StringUtils.isEmptyString(activity.subforum.getName())) {
        activity.showError(topicEngine.getErrorMessage());
      } else
        activity.finishLoad();
    }
  }
}
