package app.mvp.presenter;

import app.mvp.view.PresentedView;

/**
 * Base interface for all presenters, to control the separation of duties between the model and view.
 *
 * @param <T> The type of view this presenter is managing.
 */

public interface Presenter<T extends PresentedView> {

}
