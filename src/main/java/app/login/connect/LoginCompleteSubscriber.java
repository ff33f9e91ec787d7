package app.login.connect;

import rx.Subscriber;

/**
 * Ends the progress shown by ForumLoginManager whether the stream completes or fails; values are
 * ignored.
 */
public class LoginCompleteSubscriber extends Subscriber<Object> {
  public final ForumLoginManager flow;

  public LoginCompleteSubscriber(ForumLoginManager flow) {
    this.flow = flow;
  }

  @Override public void onCompleted() {
    flow.dismissProgress();
  }

  @Override public void onError(Throwable e) {
    flow.dismissProgress();
  }

  @Override public void onNext(Object o) {

  }
}
