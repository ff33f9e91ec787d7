/*
 * Mirrors each activity lifecycle callback into a BehaviorSubject, so Rx streams bound through
 * bindToLifecycle, getTransformer or bindUntilEvent unsubscribe at the paired event. Start events
 * go out after super returns, and stop events before super runs, so bound work never outlives the
 * stage it was tied to.
 */
package app.base.common.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.trello.rxlifecycle.LifecycleProvider;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.android.RxLifecycleAndroid;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * The app's base activity: a themed context (forceDark keeps it dark whatever the setting says)
 * whose lifecycle ends the Rx work bound to it.
 */
public abstract class ThemedContext extends app.host.HostActivity implements LifecycleProvider<ActivityEvent> {
    public boolean forceDark;
    /**
     * Holds the latest ActivityEvent and replays it to each new subscriber; it has no event until
     * onCreate has run.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    @Override
    public Observable<ActivityEvent> lifecycle() {
        return lifecycleSubject.asObservable();
    }

    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    /** Ends the bound work at the event that matches the current one (create-destroy, start-stop, ...). */
    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    /**
     * The same transformer as bindToLifecycle: for example, a stream bound in onStart ends at
     * onStop.
     */
    public <T> LifecycleTransformer<T> getTransformer() {
        return bindToLifecycle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Sent before super.onDestroy, so streams bound in onCreate end while the activity is
        // still intact.
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }
}
