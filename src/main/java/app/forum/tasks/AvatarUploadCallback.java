/*
 * Forwards AvatarUploader's result to AvatarCallbackHelper.deliverResult and drops the success
 * flag, so a failed upload arrives as a null response.
 */
package app.forum.tasks;

public class AvatarUploadCallback implements AvatarUploader.UploadCallback {

    public final AvatarCallbackHelper helper;

    public AvatarUploadCallback(AvatarCallbackHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onUploadResult(boolean success, Object response) {
        AvatarCallbackHelper.deliverResult(helper, response);
    }
}
