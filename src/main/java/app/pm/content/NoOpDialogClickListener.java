/*
 * A dialog click listener that does nothing, for buttons that should only close the dialog. The
 * host argument is ignored.
 */
package app.pm.content;

import android.content.DialogInterface;

public class NoOpDialogClickListener implements DialogInterface.OnClickListener
{
    public NoOpDialogClickListener(PmContentFragment host)
    {
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        /*no op*/
    }
}
