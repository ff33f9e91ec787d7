/*
 * Turns the email search reply into a list of UserBean and emits it on the emitter that
 * EmailSearchAction supplied. A reply that does not parse, reports failure or has no data emits an
 * empty list instead.
 */
package app.emailinvite;

import app.account.HttpRequestHelper;
import app.network.request.ApiResponse;
import app.util.JsonPrefs;

import com.melvodex.base.model.UserBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Emitter;

public class EmailSearchCallback extends HttpRequestHelper.JsonCallback {

    public final EmailSearchAction parent;
    public final Emitter emitter;

    public EmailSearchCallback(EmailSearchAction parent, Emitter emitter) {
        this.parent = parent;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object result) {
        ApiResponse response = ApiResponse.parse(result);

        if (response != null && response.success && response.data != null) {
            // may emit null when the response holds no users
            emitter.onNext(parseUsers(response.data));
            return;
        }

        emitter.onNext(new ArrayList<>());
    }

    /**
     * Reads each item of the users array, falling back to defaults for missing fields: empty
     * strings and not following. Returns null rather than an empty list when the array is absent
     * or empty, or when any item fails to parse, because the list is assigned only after the whole
     * loop completes.
     */
    private ArrayList<UserBean> parseUsers(JSONObject data) {
        ArrayList<UserBean> users = null;
        try {
            JSONArray array = new JsonPrefs(data).getJsonArray("users", null);
            if (array != null && array.length() != 0) {
                ArrayList<UserBean> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JsonPrefs item = new JsonPrefs(array.getJSONObject(i));
                    UserBean user = new UserBean();
                    user.setAuid(item.getInteger("au_id", JsonPrefs.defaultInt));
                    user.setEmail(item.getString("email", ""));
                    user.setTapaUsername(item.getString("username", ""));
                    user.setIsFollowing(item.getBooleanOrDefault("is_following", Boolean.FALSE));
                    user.setTapaAvatarUrl(item.getString("avatar", ""));
                    list.add(user);
                }
                users = list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return users;
    }
}
