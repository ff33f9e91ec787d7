package app.post.data;

import com.melvodex.base.model.UserBean;

/**
 * A list row standing for a user, such as one in a post's reaction list.
 */
public class Placeholder {
    public UserBean userBean;
}
