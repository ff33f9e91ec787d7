package app.forum.tasks;

/**
 * Passes the response object to the dispatcher; the success flag is not used.
 */
public class ResponseStateCallback implements RequestTask.UploadCallback {
   public final ResultDispatcher holder;

   @Override
   public void onResponse(boolean success, Object responseObj) {
      ResultDispatcher.dispatchResult(holder, responseObj);
   }

   public ResponseStateCallback(ResultDispatcher holder) {
      this.holder = holder;
   }

}
