package app.pm.content;

import com.autocompleteview.TokenCompleteTextView;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;

/**
 * Token listener that holds the activity. It implements no callbacks here.
 */
public class RecipientTokenListener implements TokenCompleteTextView.e_2 {

    public final CreateMessageActivity activity;

    public RecipientTokenListener(CreateMessageActivity activity) {
        this.activity = activity;
    }
}
