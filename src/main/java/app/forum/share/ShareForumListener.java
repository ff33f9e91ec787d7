/*
 * Only carries the ShareForumFragment that ForumGridAdapter's click handler gets back by casting.
 */
package app.forum.share;

public final class ShareForumListener implements ForumGridAdapter.OnForumClickListener {
	public final ShareForumFragment fragment;

	public ShareForumListener(ShareForumFragment shareForumFragment) {
		this.fragment = shareForumFragment;
	}
}
