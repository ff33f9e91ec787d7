/*
 * Maps a raw search response map to a TopicSection by delegating to
 * SearchResultParser.parseResponse with the held parser.
 */
package app.forum.search;

import java.util.HashMap;

import rx.functions.Func1;

public class SearchResultMapper2 implements Func1 {
   public final SearchResultParser searchClient;

   public SearchResultMapper2(SearchResultParser searchClient) {
      this.searchClient = searchClient;
   }

   @Override
   public Object call(Object o) {
      return SearchResultParser.parseResponse(searchClient, (HashMap) o);
   }
}
