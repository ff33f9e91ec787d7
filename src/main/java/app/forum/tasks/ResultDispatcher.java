/*
 * Delivers parsed API responses from several request callbacks to one listener.
 */
package app.forum.tasks;

import android.content.Context;

import app.network.request.ApiResponse;

public class ResultDispatcher {

  public ResultListener listener;
  public Context context;

  public ResultDispatcher(Context ctx) {
    context = ctx;
  }

  /**
   * The listener gets the parsed response, or null if parsing fails. It must be set before
   * dispatch, or this throws NullPointerException.
   */
  public static void dispatchResult(ResultDispatcher holder, Object data) {
    ApiResponse resp = ApiResponse.parse(data);
    if (resp == null) {
      holder.listener.onResult(null);
    } else {
      holder.listener.onResult(resp);
    }
  }

  public interface ResultListener {

    void onResult(ApiResponse result);
  }
}
