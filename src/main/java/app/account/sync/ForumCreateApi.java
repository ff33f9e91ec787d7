/*
 * Holds the application Context and the field values for a forum-creation request.
 * CreateForumAction reads the context and the fields of ForumCreateParams when it builds the form.
 */
package app.account.sync;

import android.content.Context;

public class ForumCreateApi {

    public Context context;

    public ForumCreateApi(Context context) {
        // The application context is kept so that this object does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public static class ForumCreateParams {
        public String cover;
        public String color;
        public String name;
        public String handle;
        public String logo;
        public boolean approve;
        public boolean memberOnly;

        /**
         * cover, color and logo stay null unless set later; null or empty values are not sent.
         */
        public ForumCreateParams(String name, String handle, boolean approve, boolean memberOnly) {
            this.name = name;
            this.handle = handle;
            this.approve = approve;
            this.memberOnly = memberOnly;
        }
    }
}
