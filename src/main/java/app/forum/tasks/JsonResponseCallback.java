/*
 * Completes the fetch started by FetchUrlAction. Its data object becomes a notification page built
 * with the owning context, and the page is emitted once before completion.
 */
package app.forum.tasks;

import androidx.transition.ViewGroupUtilsApi14;

import org.json.JSONObject;

import app.account.HttpRequestHelper;
import app.network.request.ApiResponse;
import rx.Emitter;

public class JsonResponseCallback extends HttpRequestHelper.Callback2 {
   public final FetchUrlAction request;
   public final Emitter emitter;

   @Override
   public void onSuccess(Object data) {
      ApiResponse response = ApiResponse.parse(data);
      if (response != null) {
         JSONObject responseData = response.data;
         if (responseData != null) {
            emitter.onNext(ViewGroupUtilsApi14.parseNotificationPage(request.service.context, responseData));
            emitter.onCompleted();
            return;
         }
      }
      // A reply that fails to parse or has no data still emits null, so subscribers must handle a
      // null page.
      emitter.onNext(null);
      emitter.onCompleted();
   }

   public JsonResponseCallback(FetchUrlAction request, Emitter emitter) {
      this.request = request;
      this.emitter = emitter;
   }

}
