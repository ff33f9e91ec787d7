/*
 * Receives a forum link through ForumLinkCallback and opens it. It first cancels the owning
 * settings fragment's progress dialog if it is showing. Then, only while the fragment's activity
 * exists and is not finishing, it starts a view intent for the URL, provided some installed
 * activity can handle it.
 */
package app.settings.notify2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import app.account.sync.ProboardsForumCreator;

public final class LinkOpener implements ProboardsForumCreator.ForumLinkCallback {
    public final MainSettingsFragment owner;

    public LinkOpener(MainSettingsFragment owner) {
        this.owner = owner;
    }

    @Override // app.account.sync.ProboardsForumCreator.ForumLinkCallback
    public final void onResult(String url) {
        MainSettingsFragment owner = this.owner;
        ProgressDialog progressDialog = owner.progressDialog;
        if (progressDialog != null && progressDialog.isShowing()) {
            owner.progressDialog.cancel();
        }
        Uri parse = Uri.parse(url);
        // No activity is started from a missing or finishing host.
        if (parse != null && owner.activity != null && !owner.activity.isFinishing()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, parse);
            // Checking resolveActivity first avoids starting an intent no app can handle, which
            // would throw ActivityNotFoundException.
            if (intent.resolveActivity(owner.activity.getPackageManager()) != null) {
                owner.startActivity(intent);
            }
        }
    }
}
