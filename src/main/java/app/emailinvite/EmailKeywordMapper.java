/*
 * Maps a search keyword to a new Observable that looks up device contacts through
 * ContactEmailLoader. It stores the keyword on the activity first.
 */
package app.emailinvite;

import com.syledor.tapatalkpro.directory.email_invate.EmailContactActivity;

import rx.Emitter;
import rx.functions.Func1;

public class EmailKeywordMapper implements Func1 {

    public final EmailContactActivity activity;

    public EmailKeywordMapper(EmailContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object call(Object o) {
        String keyword = (String) o;
        activity.searchKeyword = keyword;
        // Nothing is queried until the result is subscribed. BUFFER keeps the emitted list if the
        // subscriber is slower.
        return rx.Observable.create(new ContactEmailLoader(activity, keyword),
                Emitter.BackpressureMode.BUFFER);
    }
}
