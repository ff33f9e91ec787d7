/*
 * Subscriber for the tag load that WelcomeFragment.onViewCreated starts; onNext casts each emitted
 * value to ArrayList.
 */
package app.onboarding.welcome;

import java.util.ArrayList;

import rx.Subscriber;

public class WelcomeDataSubscriber extends Subscriber {

    public WelcomeDataSubscriber(WelcomeFragment fragment){
    }
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Object data) {
        ArrayList newGroups = (ArrayList) data;
    }
}
