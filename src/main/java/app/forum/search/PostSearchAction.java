/*
 * Runs the post search as the body of an Observable created from an Emitter: it builds an engine
 * with the parser's forum status and context, calls search_post with the given parameters, and
 * PostSearchCallback pushes the response map into that emitter.
 */
package app.forum.search;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.LinkedHashMap;

import rx.Emitter;
import rx.functions.Action1;

public class PostSearchAction implements Action1 {
   public final SearchResultParser searchClient;
   public final LinkedHashMap params;

   public PostSearchAction(SearchResultParser searchClient, LinkedHashMap params) {
      this.searchClient = searchClient;
      this.params = params;
   }

   @Override
   public void call(Object o) {
      Emitter emitter = (Emitter) o;
      MelvodexEngine engine = new MelvodexEngine(new PostSearchCallback(this, emitter),
              searchClient.forumStatus, searchClient.context, null);
      engine.callSync("search_post", params, null, MelvodexEngine.PluginType.JSON);
   }
}
