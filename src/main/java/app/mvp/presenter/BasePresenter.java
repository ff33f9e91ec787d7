package app.mvp.presenter;

import app.mvp.view.PresentedView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Base class that implements the Presenter interface. It keeps a weak reference to the view
 * that can be accessed from the children classes by calling getView().
 */
public abstract class BasePresenter<T extends PresentedView> implements Presenter<T> {

    public Reference<T> viewRef;

    /**
     * Set or attach the view to this presenter
     */
    public BasePresenter(T view) {
        // A weak reference, so the presenter does not keep a discarded view alive.
        viewRef = new WeakReference<>(view);
    }

    /**
     * Get the attached view.
     *
     * @return {@link PresentedView} object if it exists, otherwise returns null
     */
    public T getView() {
        try {
            return viewRef.get();
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Detaches the view, so that results arriving later are not rendered.
     */
    public void destroy() {
        viewRef.clear();
    }
}
