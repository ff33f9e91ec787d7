/*
 * Runs the topic search as the body of an Observable created from an Emitter: it builds an engine
 * with the parser's forum status and context, calls search_topic with the given parameters, and
 * TopicSearchCallback pushes the response map into that emitter.
 */
package app.forum.search;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.LinkedHashMap;

import rx.Emitter;
import rx.functions.Action1;

public class TopicSearchAction implements Action1 {
   public final SearchResultParser searchClient;
   public final LinkedHashMap params;
   public TopicSearchAction(SearchResultParser searchClient, LinkedHashMap params) {
      this.searchClient = searchClient;
      this.params = params;
   }

   @Override
   public void call(Object o) {
      Emitter emitter = (Emitter) o;
      MelvodexEngine engine = new MelvodexEngine(
              new TopicSearchCallback(this, emitter),
              searchClient.forumStatus, searchClient.context, null);
      engine.callSync("search_topic", params, null, MelvodexEngine.PluginType.JSON);
   }
}
