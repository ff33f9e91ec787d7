package app.toolbar;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.base.common.ui.ThemedContext;
import app.util.ExtraBundle;

import com.trello.rxlifecycle.LifecycleTransformer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * An activity with the app's toolbar that receives the app's events (AppUtils.postEvent) while
 * it lives.
 */
public abstract class BaseToolbarActivity extends ThemedContext {
    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus.register throws when a class has no @Subscribe method, so the empty onEvent
        // keeps registration working. Registering here and unregistering in onDestroy means events
        // arrive while the screen is paused or stopped too.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so that no event reaches a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** An app event; screens override it to react to the ones they show. */
    @Subscribe
    public void onEvent(ExtraBundle event) {
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /** Makes the view the action bar when it is a Toolbar; returns null and changes nothing otherwise. */
    public Toolbar setupToolbar(View view) {
        if (!(view instanceof Toolbar)) {
            return null;
        }
        toolbar = (Toolbar) view;
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        return toolbar;
    }

    public <T> LifecycleTransformer<T> bindLifecycle() {
        return bindToLifecycle();
    }

    /** Cleared when a sign-in flow this screen started is over. */
    public boolean isStarted;

    /** Shows or hides the action bar. */
    public void setToolbarEnabled(boolean enabled) {
        if (getSupportActionBar() != null) {
            if (enabled) {
                getSupportActionBar().show();
            } else {
                getSupportActionBar().hide();
            }
        }
    }

    /** Off: the status bar is left transparent over a full-screen layout. */
    public void setStatusBarTintEnabled(boolean enabled) {
        if (!enabled) {
            getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        }
    }

    /** Whether the screen is between onResume and onPause. */
    public boolean isResumed;

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so that code run during the pause already sees the screen
        // as not resumed.
        isResumed = false;
        super.onPause();
    }

    public ProgressDialog progressDialog;

    /** Takes down the spinner dialog, when one shows. */
    public void hideSpinner() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Shows a spinner dialog with the message that can't be cancelled; the screen dismisses it. */
    public void showProgressDialog(String message) {
        // One dialog per screen, reused, so repeated calls only change the message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }
}
