package app.forum.tasks;

/**
 * The listener of a forum config check: told whether the forum answered the config request.
 */
public interface ForumConfigHandler extends ForumConfigChecker.ForumConfigListener {

    /**
     * False when the forum gave no answer to the config request.
     */
    void onResult(boolean success);
}
