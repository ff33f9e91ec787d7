package app.mvp.view;

import android.content.Context;

import app.mvp.presenter.Presenter;

/**
 * A presented view that also returns its hosting Context, typed as C.
 */
public interface ContextView<P extends Presenter, C extends Context> extends PresentedView<P>{
    C getHostContext();
}
