package app.emailinvite;

import androidx.appcompat.widget.SearchView;

import com.syledor.tapatalkpro.directory.email_invate.EmailContactActivity;

/**
 * Search listener that keeps a reference to the activity.
 */
public class EmailSearchListener implements SearchView.l_2 {

    public final EmailContactActivity activity;

    public EmailSearchListener(EmailContactActivity activity) {
        this.activity = activity;
    }
}
