package app.mvp.presenter;

import app.mvp.view.ContextView;
import app.util.ExtraBundle;

/**
 * Presenter for a view that exposes its host context, and subclasses handle incoming events passed
 * as an ExtraBundle through onEvent.
 */
public abstract class EventPresenter<T extends ContextView> extends BasePresenter<T>
        implements Presenter<T> {
    public EventPresenter(T contextView) {
        super(contextView);
    }

    public abstract void onEvent(ExtraBundle bundle);
}
