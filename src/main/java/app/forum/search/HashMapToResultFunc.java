/*
 * An Rx map step that casts each emitted value to a HashMap and passes it, with the stored parser,
 * to SearchResultParser.parseResponse, returning the result.
 */
package app.forum.search;

import java.util.HashMap;

import rx.functions.Func1;

public class HashMapToResultFunc implements Func1 {public HashMapToResultFunc(SearchResultParser parser) {owner = parser;}
    @Override
    public Object call(Object o) {
        return SearchResultParser.parseResponse(owner,(HashMap) o);
    }
    public final SearchResultParser owner;
}
