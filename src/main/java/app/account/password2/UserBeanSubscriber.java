/*
 * Receives the follow-check result for a profile and refreshes the header: on a value or an error
 * it hides the loading view, hands the fragment's user to the adapter and redraws item 0.
 */
package app.account.password2;

import android.view.View;

import com.melvodex.base.model.UserBean;

import rx.Subscriber;

public class UserBeanSubscriber extends Subscriber<Object> {
    public final ProfileFragment profileFragment;

    public UserBeanSubscriber(ProfileFragment profileFragment) {
        super();
        this.profileFragment = profileFragment;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        profileFragment.loadingView.setVisibility(View.GONE);
        profileFragment.adapter.user = profileFragment.user;
        profileFragment.adapter.notifyItemChanged(0);
    }

    @Override
    public void onNext(Object userBean) {
        // A null result keeps the user the fragment already holds instead of clearing it.
        if (userBean != null) {
            profileFragment.user = (UserBean) userBean;
        }
        profileFragment.loadingView.setVisibility(View.GONE);
        profileFragment.adapter.user = profileFragment.user;
        profileFragment.adapter.notifyItemChanged(0);
    }
}
