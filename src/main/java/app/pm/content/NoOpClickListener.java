/*
 * Dialog button handler whose click does nothing; the composer argument is not stored.
 */
package app.pm.content;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;

public class NoOpClickListener implements DialogInterface.OnClickListener{

    public NoOpClickListener(CreateMessageActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
