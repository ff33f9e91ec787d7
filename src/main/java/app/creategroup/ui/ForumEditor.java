/*
 * Sends edits of a group forum's settings and uploads images for it. Each call builds an Rx stream
 * that runs on the IO scheduler, delivers on the main thread and is tied to the activity's
 * lifecycle. The stream shows a cancelable progress indicator on subscribe, and its completion or
 * error dismisses it. Field edits and removal go through ForumUpdater with a field name and value,
 * and their JSON answers are read under that same key; uploads go through UploadSession. Results
 * reach callers through ResultListener or, for removal, through RemoveCallbackSubscriber.
 */
package app.creategroup.ui;

import android.net.Uri;

import app.account.sync.ForumUpdater;
import app.forum.follow.ForumHelper;
import app.network.request.ApiResponse;
import app.toolbar.BaseToolbarActivity;
import app.upload.ParamsBuilder;
import app.upload.UploadRequest;
import app.upload.UploadSession;
import app.util.JsonPrefs;
import app.util.ProgressHelper;
import app.util.ToastUtils;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.iap.R;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 论坛名称、描述、颜色、欢迎信息的编辑，以及论坛图片的上传
 */
public class ForumEditor {
    /**
     * Shared by every request: the activity supplies strings, toasts, the lifecycle binding and
     * the context, and forumStatus supplies the forum ids.
     */
    public BaseToolbarActivity activity;
    public ForumStatus forumStatus;

    public ForumEditor(BaseToolbarActivity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    /**
     * Checks the length first: a name must be 3 to 25 characters, a description at most 140 and a
     * welcome message at most 2048; colour (type 2) is not checked. A failing length shows a toast
     * and returns before any request is made, so the listener is never called.
     */
    public void updateForumField(EditRequest request, final ResultListener listener) {
        if (request.type == 3) {
            if (request.valueLength > 25 || request.valueLength < 3) {
                ToastUtils.showToastSafe(activity, activity.getString(R.string.edit_name_tips));
                return;
            }
        } else if (request.type == 4) {
            if (request.valueLength > 140) {
                ToastUtils.showToastSafe(activity, activity.getString(R.string.edit_description_tips));
                return;
            }
        } else if (request.type == 5) {
            if (request.valueLength > 2048) {
                ToastUtils.showToastSafe(activity, activity.getString(R.string.welcome_msg_tips));
                return;
            }
        }
        final ProgressHelper progress = new ProgressHelper(activity, R.string.tapatalkid_progressbar);
        ForumUpdater updater = new ForumUpdater(activity);
        // Maps the type to a server field. Any type outside 2 to 5 yields an empty stream, which
        // only completes, so the progress closes and the listener hears nothing.
        Observable<ApiResponse> observable = (3 == request.type)
                ? updater.updateForum(forumStatus.getForumId(), "name", request.value)
                : (4 == request.type)
                ? updater.updateForum(forumStatus.getForumId(), "description", request.value)
                : (2 == request.type)
                ? updater.updateForum(forumStatus.getForumId(), "color", request.value)
                : (5 == request.type)
                ? updater.updateForum(forumStatus.getForumId(), "welcome_message", request.value)
                : Observable.<ApiResponse>empty();
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(new DismissProgressAction(this, progress))
            .compose(activity.bindToLifecycle())
            .subscribe(new Subscriber<ApiResponse>() {
                @Override
                public void onCompleted() {
                    progress.dismiss();
                }

                @Override
                public void onError(Throwable e) {
                    progress.dismiss();
                }

                @Override
                public void onNext(ApiResponse apiResponse) {
                    // The answer data holds an object under the request key, for example
                    // {"name":{"result":true}}. Anything other than a non-null successful response
                    // is dropped without notice, apart from closing the progress.
                    if (apiResponse != null && apiResponse.success && listener != null) {
                        JsonPrefs prefs = new JsonPrefs(apiResponse.data.optJSONObject(request.key));
                        if (prefs.getBooleanOrDefault("result", false)) {
                            // Reports the value that was sent, because the only thing read from
                            // the answer is whether it was accepted.
                            listener.onResult(true, request.value);
                        } else {
                            // A rejection passes the server's "error" text, or "" when that text
                            // is absent.
                            listener.onResult(false, prefs.getString("error", ""));
                        }
                    }
                }
            });
    }

    /** Deletes the group; the answer's "remove" object goes to the callback. */
    public void removeForum(RemoveCallback callback) {
        // Removal is sent as field "remove" with value "1", and reading the answer is left to
        // RemoveCallbackSubscriber.
        ProgressHelper progress = new ProgressHelper(activity, R.string.tapatalkid_progressbar);
        new ForumUpdater(activity).updateForum(forumStatus.getForumId(), "remove", "1")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(new DismissProgressAction(this, progress))
            .compose(activity.<ApiResponse>bindToLifecycle())
            .subscribe(new RemoveCallbackSubscriber(this, progress, callback));
    }

    /**
     * Uploads the image at uri into the slot described by spec, then reports the attachment id or
     * an error message to the listener.
     */
    public void uploadImage(Uri uri, ImageSpec spec, final ResultListener listener) {
        UploadSession.UploadOptions options = new UploadSession.UploadOptions();
        options.forumStatus = forumStatus;
        options.keepOriginal = true;
        // The limit is 3 * 1024 * 1024 = 3,145,728 bytes.
        options.maxSize = 3 * 1024 * 1024;
        UploadSession session = new UploadSession(activity, options);
        final ProgressHelper progressHelper = new ProgressHelper(activity, R.string.uploading);
        HashMap<String, String> params = ParamsBuilder.getBaseParams(activity);
        params.put("type", "image");
        params.put("fid", forumStatus.getId() + "");
        HashMap<String, String> files = new HashMap<>();
        String fileName = ForumHelper.getFileName(activity, uri);
        UploadRequest request = new UploadRequest("https://api.forum-service.example/api/forum/update", files, params, spec.name
            , fileName, false, spec.s3Key);
        session.prepareUpload(request, uri)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(new DismissProgressAction(this, progressHelper))
            .compose(activity.bindToLifecycle())
            .subscribe(new Subscriber<UploadSession.UploadResult>() {
                @Override
                public void onCompleted() {
                    progressHelper.dismiss();
                }

                @Override
                public void onError(Throwable e) {
                    progressHelper.dismiss();
                }

                @Override
                public void onNext(UploadSession.UploadResult uploadResult) {
                    // Results not yet marked done are skipped, so the listener sees only finished
                    // uploads, with the attachment id on success or the error message on failure.
                    if (uploadResult.done && listener != null) {
                        if (!uploadResult.failed) {
                            listener.onResult(true, uploadResult.attachmentId);
                        } else {
                            listener.onResult(false, uploadResult.errorMessage);
                        }
                    }
                }
            });
    }

    public static class ImageSpec {
        public String name;
        public String s3Key;

        public ImageSpec(int type, String name, String s3Key) {
            this.name = name;
            this.s3Key = s3Key;
        }

        /**
         * 0 selects the logo and 1 the header photo; any other code falls back to the logo spec,
         * so for example of(7) gives "forum_logo".
         */
        public static ImageSpec of(int type) {
            if (type == 0) {
                return new ImageSpec(0, "forum_logo", "forum_logo_s3_result,s3_src_90");
            } else if (type == 1) {
                return new ImageSpec(1, "header_photo", "forum_cover_s3_result,s3_src_cover");
            } else {
                return new ImageSpec(0, "forum_logo", "forum_logo_s3_result,s3_src_90");
            }
        }

    }

    /**
     * When result is true, value holds the sent value or the attachment id; when it is false,
     * value holds an error message, which may be empty.
     */
    public interface ResultListener {
        void onResult(boolean result, String value);
    }

    /**
     * Has no methods. RemoveCallbackSubscriber casts it to
     * ManageGroupActivity.RemoveHandler.RemoveResultCallback, so any callback passed to
     * removeForum must implement that interface or the cast throws ClassCastException.
     */
    public interface RemoveCallback {

    }

    /**
     * One field edit: the type code, the value to send, its length for the check in
     * updateForumField, and the key under which the answer is read.
     */
    public static class EditRequest {
        public int type;
        public int valueLength;
        public String value;
        public String key;

        public EditRequest(int type, String value, String key) {
            this.type = type;
            this.value = value;
            this.key = key;
            // The length is taken once here, so value must not be null.
            this.valueLength = value.length();
        }

        /**
         * Codes 2 to 5 map to colour, name, description and welcome message. Any other code
         * becomes a name edit; for example, create(9, "ab") gives type 3 with length 2, which is
         * then rejected as too short.
         */
        public static EditRequest create(int type, String value) {
            if (type == 3) {
                return new EditRequest(3, value, "name");
            } else if (type == 4) {
                return new EditRequest(4, value, "description");
            } else if (type == 5) {
                return new EditRequest(5, value, "welcome_message");
            } else if (type == 2) {
                return new EditRequest(2, value, "color");
            }
            return new EditRequest(3, value, "name");
        }
    }
}
