/*
 * Receives a forum link URL, closes the fragment's progress dialog, and opens the link in an app
 * that can view it. Nothing opens when the fragment's activity is null or finishing, or when no
 * installed app handles the URI.
 */
package app.directory.profile.callback;

import android.content.Intent;
import android.net.Uri;

import app.account.sync.ProboardsForumCreator;

import com.syledor.tapatalkpro.directory.profile.view.EntryProfileFragment;

import java.util.Objects;

public final class ProfileLinkOpener implements ProboardsForumCreator.ForumLinkCallback {
    public final EntryProfileFragment fragment;

    public ProfileLinkOpener(EntryProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(String url) {
        EntryProfileFragment fragment = this.fragment;

        Objects.requireNonNull(fragment);
        try {
            // Cancel errors are ignored so that the link still opens.
            if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                fragment.progressDialog.cancel();
            }
        } catch (Exception ignored) {
        }
        Uri uri = Uri.parse(url);
        if (uri != null && fragment.activity != null && !fragment.activity.isFinishing()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Without a matching app, startActivity would throw ActivityNotFoundException, so the
            // intent is resolved first.
            if (intent.resolveActivity(fragment.activity.getPackageManager()) != null) {
                fragment.startActivity(intent);
            }
        }
    }
}
