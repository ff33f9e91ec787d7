/*
 * Turns the share dialog's choice into an action for ShareForumFragment.shareForumTo. Item 0
 * (start topic) becomes action 1, and item 1 (private message) becomes action 2.
 */
package app.forum.share;

import android.content.DialogInterface;

import com.melvodex.base.model.MelvodexForum;

import java.util.Objects;

public final class ShareOptionClickListener implements DialogInterface.OnClickListener {
	public final MelvodexForum forum;
	public final ShareForumFragment fragment;

	public ShareOptionClickListener(ShareForumFragment shareForumFragment, MelvodexForum melvodexForum) {
		this.fragment = shareForumFragment;
		this.forum = melvodexForum;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		ShareForumFragment shareForumFragment = this.fragment;
		MelvodexForum melvodexForum = this.forum;
		Objects.requireNonNull(shareForumFragment);
		// Any other index does nothing.
		if (i == 0) {
			shareForumFragment.shareForumTo(melvodexForum, 1);
		} else if (i == 1) {
			shareForumFragment.shareForumTo(melvodexForum, 2);
		}
	}
}
