/*
 * Dialog button listener that asks the fragment to request its forumUser's identity again, passing
 * true, whichever button was pressed.
 */
package app.account.password2;

import android.content.DialogInterface;

public class RefreshUserClickListener implements DialogInterface.OnClickListener {
	public final ProfileFragment fragment;
	public RefreshUserClickListener(ProfileFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.requestUserIdentity(fragment.forumUser, true);
	}
}
