/*
 * Joins the email addresses of a list of users into one comma-separated string. Users without an
 * address are skipped, and a null or empty list gives "".
 */
package app.emailinvite;

import app.util.StringUtils;
import app.forum.cache.AppUtils;

import com.syledor.tapatalkpro.directory.email_invate.EmailContactActivity;
import com.melvodex.base.model.UserBean;

import java.util.List;

import rx.functions.Func1;

public class EmailJoiner implements Func1 {

    public final EmailContactActivity activity;

    public EmailJoiner(EmailContactActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object call(Object o) {
        StringBuilder sb = new StringBuilder("");
        List<UserBean> selected = (List<UserBean>) o;
        if (!AppUtils.isEmptyList(selected)) {

            // The flag puts a comma before every address except the first, so the result has no
            // leading or trailing comma. Example: [a@x, no address, b@y] gives "a@x,b@y".
            boolean isFirst = true;
            for (UserBean select : selected) {
                if (!StringUtils.isEmptyString(select.getEmail())) {
                    if (isFirst) isFirst = false;
                    else sb.append(",");
                    sb.append(select.getEmail());
                }
            }

        }
        return sb.toString();
    }
}
