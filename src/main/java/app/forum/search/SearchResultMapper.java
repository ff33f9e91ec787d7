package app.forum.search;

import java.util.HashMap;

import rx.functions.Func1;

/**
 * A mapper for mapping the search response into Topic section
 */
public class SearchResultMapper implements Func1 {

    public final SearchResultParser searchHost;

    public SearchResultMapper(SearchResultParser searchHost) {
        this.searchHost = searchHost;
    }

    @Override
    public Object call(Object o) {
        // Any input that is not a HashMap fails here with ClassCastException.
        HashMap<String, Object> result = (HashMap) o;
        return SearchResultParser.parseResponse(searchHost, result);
    }
}
