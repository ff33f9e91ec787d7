/*
 * Wraps a ProgressHelper as an RxJava Action0, so running the action calls showCancelable on that
 * helper.
 */
package app.creategroup.ui;

import app.util.ProgressHelper;

import rx.functions.Action0;

public final class ActionRunner implements Action0 {
    public final ProgressHelper presenter;

    @Override
    public final void call() {
        this.presenter.showCancelable();
    }

    public ActionRunner(ProgressHelper presenter) {
        this.presenter = presenter;
    }
}
