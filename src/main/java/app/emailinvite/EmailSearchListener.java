/*
 * Routes every change of the search text to one of two activity subjects, chosen by the visible
 * page. Page 0 goes to searchEmailKeyword, and any other page goes to filterEmail.
 */
package app.emailinvite;

import androidx.appcompat.widget.SearchView;

import com.syledor.tapatalkpro.directory.email_invate.EmailContactActivity;

public class EmailSearchListener implements SearchView.OnQueryTextListener {

    public final EmailContactActivity activity;

    public EmailSearchListener(EmailContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView's default action.
        return false;
    }

    /** The contacts tab searches the device's contacts again; the friends tab filters its list. */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (activity.viewPager.getCurrentItem() == 0) {
            activity.searchEmailKeyword.onNext(newText);
        } else {
            activity.filterEmail.onNext(newText);
        }
        // Returning true marks each text change as handled here.
        return true;
    }
}
