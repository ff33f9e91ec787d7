/*
 * Maps each boolean from the prompt stream. True shows the flow's progress and switches to loading
 * followed users for the flow's forum status; false maps to an empty observable, so nothing loads.
 */
package app.login.connect;

import app.forum.tasks.ForumStatusLoader;

import rx.Observable;
import rx.functions.Func1;

public class LoginCheckMapper implements Func1 {
  public final ForumLoginManager flow;

  public LoginCheckMapper(ForumLoginManager flow) {
    this.flow = flow;
  }

  @Override public Object call(Object object) {
    if ((boolean) object) {
      flow.showProgress();
      return new ForumStatusLoader(flow.activity).loadFollowUsers(flow.forumStatus);
    } else {
      return Observable.empty();
    }
  }
}
