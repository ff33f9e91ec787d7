/*
 * Holds a raw Observable.Transformer that hands back the observable it is given, so using it with
 * compose changes nothing.
 */
package app.util;

import rx.Observable;

public class Transformers {
    @SuppressWarnings("unchecked")
    public static final Observable.Transformer IDENTITY_TRANSFORMER = new Observable.Transformer() {
        @Override
        public Object call(Object o) {
            return o;
        }
    };
}
