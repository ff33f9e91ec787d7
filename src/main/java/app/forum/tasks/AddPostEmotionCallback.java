/*
 * Turns the engine's reply to an add-emotion request into one emission on the Rx emitter, followed
 * by completion. The reply is inspected only when it is a HashMap. Its result entry may be a map
 * of counts with an optional refresh map, or a Boolean false that carries result_text.
 */
package app.forum.tasks;

import com.melvodex.base.network.engine.EngineResponse;

import java.util.HashMap;

import app.network.request.AbstractEngineListener;
import app.util.MapPrefs;
import rx.Emitter;

public class AddPostEmotionCallback extends AbstractEngineListener {
   public final Emitter emitter;

   @Override
   public void onEngineResponse(EngineResponse engineResponse) {
      // The holder is built before any parsing, so the subscriber gets it whatever shape the reply
      // has, including a reply that is not a map.
      ForumContext.EmotionResultHolder emotionResultHolder= new ForumContext.EmotionResultHolder();
      if (engineResponse.getResponse() instanceof HashMap) {
          HashMap responseMap = (HashMap)engineResponse.getResponse();
          MapPrefs responsePrefs = new MapPrefs(responseMap);
          Object result = responsePrefs.getRaw("result");
          if (result instanceof HashMap) {
            MapPrefs resultPrefs = new MapPrefs((HashMap)result);
            resultPrefs.getBooleanOrDefault("highlight", Boolean.FALSE).booleanValue();
            Integer defaultInt = MapPrefs.defaultInt;
            resultPrefs.getInteger("total", defaultInt).intValue();
            HashMap resultMap = resultPrefs.map;
            if (resultMap != null && resultMap.containsKey("refresh")) {
              // Once the refresh key exists, its value is cast straight to HashMap, so a refresh
              // value of another type throws ClassCastException.
              MapPrefs refreshPrefs = new MapPrefs((HashMap)resultPrefs.getRaw("refresh"));
              refreshPrefs.getInteger("total", defaultInt).intValue();
              refreshPrefs.getString("emotion_type", "");
            }
          } else if (result instanceof Boolean && !(Boolean) result) {
            responsePrefs.getString("result_text", "");
          }
      }

      emitter.onNext(emotionResultHolder);
      emitter.onCompleted();
   }

   /**
    * The forum context argument is accepted but not kept.
    */
   public AddPostEmotionCallback(ForumContext forumContext, Emitter emitter) {
      this.emitter = emitter;
   }
}
