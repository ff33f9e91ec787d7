/*
 * Reads the forum id, user id and avatar url from the intent and loads the avatar into the image
 * view, hiding the loading view whether the load works or fails. Share and save each call
 * downloadAvatar on their own. It writes the image into the download folder on an io thread and
 * hands the File to the share or open action on the main thread. Download errors go to handlers
 * that do nothing with them.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.account.password2.AvatarCloseListener;
import app.account.password2.DismissLoadingRunnable;
import app.account.password2.HideLoadingRunnable;
import app.account.password2.NoOpErrorAction;
import app.account.password2.NoOpErrorHandler;
import app.account.password2.OpenAvatarFileAction;
import app.account.password2.ShareAvatarAction;
import app.avatar.ImageLoadCallback;
import app.forum.cache.AppUtils;
import app.network.request.OkHttpManager;
import app.toolbar.BaseToolbarActivity;
import app.util.SettingsUtil;

import com.syledor.tapatalkpro.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shows a user's avatar full screen, as the profile's avatar tap opens it ("melvodex_forum_id",
 * "userId", "avatar_url"): close, share the image, or save it to the download folder and open it.
 */
public class AvatarPreviewActivity extends BaseToolbarActivity {
    public LinearLayout loadingView;
    public ImageView imageView;
    public int forumId;
    public int userId;
    public String avatarUrl;
    public boolean reportShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avatar_preview);
        forumId = getIntent().getIntExtra("melvodex_forum_id", 0);
        userId = getIntent().getIntExtra("userId", 0);
        avatarUrl = getIntent().getStringExtra("avatar_url");
        loadingView = findViewById(R.id.avatar_preview_loading);
        imageView = findViewById(R.id.avatar_preview_image);
        findViewById(R.id.avatar_preview_close).setOnClickListener(new AvatarCloseListener(this));
        // Each tap downloads the file again; nothing is cached between share and save.
        findViewById(R.id.avatar_preview_share).setOnClickListener(
                v -> downloadAvatar().subscribe(new ShareAvatarAction(this), NoOpErrorHandler.INSTANCE));
        findViewById(R.id.avatar_preview_save).setOnClickListener(
                v -> downloadAvatar().subscribe(new OpenAvatarFileAction(this), NoOpErrorAction.INSTANCE));
        AppUtils.loadImageWithCallback(avatarUrl, R.drawable.default_avatar, imageView, new ImageLoadCallback<Drawable>() {
            @Override
            public void onLoaded(Drawable resource, String url) {
                runOnUiThread(new HideLoadingRunnable(AvatarPreviewActivity.this));
            }

            @Override
            public void onFailed(String url) {
                runOnUiThread(new DismissLoadingRunnable(AvatarPreviewActivity.this));
            }
        });
    }

    /** The avatar saved in the download folder, fetched off the main thread. */
    public Observable<File> downloadAvatar() {
        return Observable.fromCallable(() -> {
            File folder = new File(SettingsUtil.getDownloadPath(this));
            // The result is ignored: a folder that already exists is fine, and a folder that
            // cannot be made shows up as a write failure below.
            folder.mkdirs();
            // Keeps the url's last segment, with every character outside letters, digits, dot,
            // underscore and dash turned into an underscore. So "a.png?v=2" becomes "a.png_v_2".
            String name = avatarUrl.substring(avatarUrl.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
            // A url ending in "/" leaves an empty name, so the user id is used, for example
            // "avatar_7". A file of the same name is overwritten.
            File file = new File(folder, name.isEmpty() ? "avatar_" + userId : name);
            // The stream, the file and the response are closed in reverse order even if the copy
            // throws. The exception then leaves the callable and reaches the subscriber's error
            // handler.
            try (Response response = OkHttpManager.getInstance(this).client
                    .newCall(new Request.Builder().url(avatarUrl).build()).execute();
                 InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies 8 KB at a time until read returns -1 at the end of the body.
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            }
            // The download runs on the io scheduler, and the result comes back on the main thread
            // so the share and open actions can use the UI.
            return file;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
