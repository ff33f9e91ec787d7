package app.forumuser;

/**
 * The listeners that the forum user's requests report to.
 */
public class ForumUserListeners {

    /** The forum's home, which a subscription list fetched for it is stored through. */
    public interface SlidingMenuListener {
    }
}
