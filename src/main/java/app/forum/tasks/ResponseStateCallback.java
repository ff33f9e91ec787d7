/*
 * Sends every upload result to ResultDispatcher for parsing and delivery, whatever the success
 * flag says.
 */
package app.forum.tasks;

public class ResponseStateCallback implements AvatarUploader.UploadCallback {
   public final ResultDispatcher holder;

   @Override
   public void onUploadResult(boolean success, Object responseObj) {
      ResultDispatcher.dispatchResult(holder, responseObj);
   }

   public ResponseStateCallback(ResultDispatcher holder) {
      this.holder = holder;
   }

}
