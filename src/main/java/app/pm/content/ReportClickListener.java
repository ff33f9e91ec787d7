/*
 * Positive-button handler of the report dialog for a private message. An empty reason shows a
 * toast and sends nothing. Otherwise a ReportPmAction carrying the message id and the reason bytes
 * runs on an IO thread through Observable.create with buffered backpressure, bound to the activity
 * lifecycle. Each emitted result shows a success toast on the main thread; completion and errors
 * show nothing.
 */
package app.pm.content;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import app.pm.PmActionHelper;
import app.pm.ReportPmAction;
import app.text.StringHelper;

import com.melvodex.iap.R;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReportClickListener implements DialogInterface.OnClickListener {

    public final PmContentFragment owner;

    public final EditText input;

    public final String messageId;

    public ReportClickListener(PmContentFragment owner, EditText input,
                                String messageId) {
        this.owner = owner;
        this.input = input;
        this.messageId = messageId;
    }


    @Override
    public void onClick(final DialogInterface dialog, int which) {
        // Read when the button is clicked, so it is whatever the user typed at that moment.
        final String reason = input.getText().toString();
        if (reason == null || reason.equals(""))
            StringHelper.showToastFromResource(this.owner.activity, R.string.report_message_empty, this.owner.activity, Toast.LENGTH_LONG);
        else {
            PmActionHelper pmApi = owner.pmApi;
            // getBytes uses the platform default charset, which on Android is UTF-8.
            Observable.create(new ReportPmAction(pmApi, messageId, reason.getBytes()), Emitter.BackpressureMode.BUFFER).compose
                    (owner.activity.bindToLifecycle()).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Subscriber<Object>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Object result) {
                            // Runs once per emitted item, so an action emitting several results
                            // would show several toasts.
                            StringHelper.showToastFromResource(owner.activity, R.string.report_successful, owner.activity, Toast.LENGTH_LONG);

                        }
                    });
        }
    }

}
