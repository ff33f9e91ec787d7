/*
 * Reports a mark-as-unread request with a toast: the fixed confirmation string on any result, or
 * the error's message on failure.
 */
package app.conversation.list;

import app.util.ToastUtils;

import com.melvodex.iap.R;

import rx.Subscriber;

public class MarkUnreadSubscriber extends Subscriber {

    public final ConversationContentFragment presenter;

    public MarkUnreadSubscriber(ConversationContentFragment conversationContentFragment) {
        this.presenter = conversationContentFragment;
    }

    @Override
    public void onCompleted() {}

    @Override
    public void onError(Throwable e) {
        ToastUtils.showToastSafe(presenter.activity, e.getMessage());
    }

    @Override
    public void onNext(Object o) {
        // The Boolean is not checked; true and false show the same message.
        Boolean result = (Boolean) o;
        ToastUtils.showToastRes(presenter.activity, R.string.profiles_mark_as_unread);
    }

}
