/*
 * Merges the quoted text into the single message field of the composer. It joins the quote header,
 * the draft's quote text and the current body, hides and empties the quote container, switches the
 * composer to single-content mode, then focuses the field with the cursor at the end.
 */
package app.pm.content;

import android.view.View;
import android.widget.EditText;

import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;

public class QuoteClickListener implements View.OnClickListener {

    public final CreateMessageActivity activity;
    public final CreateMessageActivity.MessageDraft entry;

    public QuoteClickListener(CreateMessageActivity activity, CreateMessageActivity.MessageDraft entry) {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {

        String head = activity.quoteHeaderEdit.getText().toString();
        String body = entry.quoteText;
        // Read before setText below overwrites the field.
        String tail = activity.messageContent.getText().toString();

        activity.useSingleContent = true;

        activity.quoteContainer.removeAllViews();
        activity.quoteContainer.setVisibility(View.GONE);

        // E.g. head "A wrote:", body "hi", tail "ok" gives "A wrote:\n\nhi\nok".
        activity.messageContent.setText(head + "\n\n" + body + "\n" + tail);

        activity.messageContent.requestFocus();
        EditText content = activity.messageContent;
        content.setSelection(content.getText().toString().length());
    }
}
