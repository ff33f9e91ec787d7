/*
 * Reports whether a fixed package name is installed, as an RxJava action fed an Emitter: it emits
 * true when package info is found, otherwise false, then completes.
 */
package app.ads;

import android.content.Context;
import android.content.pm.PackageInfo;

import rx.Emitter;
import rx.functions.Action1;

public final class FacebookInstalledCheck implements Action1 {
    public final Context context;

    public FacebookInstalledCheck(Context context) {
        this.context = context;
    }

    @Override
    public void call(Object o) {
        Emitter observer = (Emitter) o;
        PackageInfo info = null;
        try {
            // The package manager throws when the package is absent; the catch leaves info null,
            // so that case emits false.
            info = context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null) {
            // No package info: most probably
            // the app is not installed
            observer.onNext(false);
        } else {
            observer.onNext(true);
        }
        observer.onCompleted();
    }
}
