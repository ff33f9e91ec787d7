/*
 * Forwards an upload response to ResultDispatcher, which parses it for the listener. The success
 * flag is not used.
 */
package app.forum.tasks;

public class ResponseErrorCallback  implements  AvatarUploader.UploadCallback{

	public final ResultDispatcher holder;

	public ResponseErrorCallback(ResultDispatcher holder) {
		super();
		this.holder = holder;
	}

	@Override
	public void onUploadResult(boolean success, Object responseObj) {
		ResultDispatcher.dispatchResult(holder, responseObj);
	}

}
