/*
 * Publishes each lifecycle callback into a BehaviorSubject, so Rx streams composed with
 * bindToLifecycle or bindUntilEvent unsubscribe at the matching event. It also registers with the
 * default EventBus between onCreate and onDestroy. Going up, each event is sent after the super
 * call; going down, it is sent before it, so bound work stops before the fragment tears down.
 */
package app.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.util.ExtraBundle;

import com.trello.rxlifecycle.LifecycleProvider;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.android.RxLifecycleAndroid;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * The app's base fragment: its lifecycle ends the Rx work bound to it, and it receives the app's
 * events (AppUtils.postEvent) while it lives.
 */
public class BaseFragment2 extends Fragment implements LifecycleProvider<FragmentEvent> {
    /**
     * BehaviorSubject replays its latest event to a new subscriber, so a stream bound late still
     * learns the stage the fragment is at.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    @Override
    public Observable<FragmentEvent> lifecycle() {
        return lifecycleSubject.asObservable();
    }

    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(FragmentEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        // RxLifecycleAndroid pairs the current event with its closing one: a stream bound after
        // RESUME ends at PAUSE, and one bound after CREATE_VIEW ends at DESTROY_VIEW.
        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }

    /**
     * An app event; screens override it to react to the ones they show. Tasks post from their
     * worker threads, and the screens touch their views, so it is handed to the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExtraBundle event) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
        // EventBus rejects a class with no @Subscribe method, and the empty onEvent gives every
        // subclass one. Registering twice throws, so this pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onPause() {
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        // Unregistered before super.onDestroy, so no event reaches the fragment after it ends;
        // without it the bus would keep the fragment referenced.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }
}
