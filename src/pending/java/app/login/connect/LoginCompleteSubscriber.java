package app.login.connect;

import rx.Subscriber;

/**
 * Ends the progress shown by LoginManager2 whether the stream completes or fails; values are
 * ignored.
 */
public class LoginCompleteSubscriber extends Subscriber<Object> {
  public final LoginManager2 flow;

  public LoginCompleteSubscriber(LoginManager2 flow) {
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
