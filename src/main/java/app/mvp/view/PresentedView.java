package app.mvp.view;

import app.mvp.presenter.Presenter;

/**
 * View interface of the MVP pattern, managed by a presenter.
 */

public interface PresentedView<P extends Presenter> {

}
