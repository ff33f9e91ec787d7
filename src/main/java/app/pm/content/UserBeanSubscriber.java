/*
 * An Rx subscriber that casts each emitted value to UserBean and stores it as the host fragment's
 * recipientBean. Completion and errors are ignored.
 */
package app.pm.content;

import com.melvodex.base.model.UserBean;

import rx.Subscriber;

public class UserBeanSubscriber extends Subscriber
{
    public final PmContentFragment holder;

    public UserBeanSubscriber(PmContentFragment holder)
    {
        this.holder = holder;
    }

    @Override
    public void onCompleted()
    {

    }

    @Override
    public void onError(Throwable e)
    {

    }

    @Override
    public void onNext(Object o)
    {
        holder.recipientBean = (UserBean) o;
    }
}
