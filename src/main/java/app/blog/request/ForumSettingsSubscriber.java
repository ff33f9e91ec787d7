/*
 * Finishes the settings stream started by ForumSettingsLoader. A request failure goes to the
 * emitter as an error. A JSON answer whose "status" is true becomes a ForumSettings item, which is
 * emitted before the stream completes. A false or missing status gives a TkRxException instead.
 */
package app.blog.request;

import app.account.HttpRequestHelper;
import app.util.JsonPrefs;

import com.syledor.tapatalkpro.bean.ForumSettings;
import com.melvodex.base.util.TkRxException;

import okhttp3.Call;

import org.json.JSONObject;

import rx.Emitter;

public class ForumSettingsSubscriber extends HttpRequestHelper.JsonCallback {

    public final ForumSettingsLoader loader;
    public final Emitter emitter;

    public ForumSettingsSubscriber(ForumSettingsLoader loader, Emitter emitter) {
        this.loader = loader;
        this.emitter = emitter;
    }

    @Override
    public void onError(Call call, Exception e) {
        emitter.onError(e);
    }

    @Override
    public void onSuccess(Object object) {
        // An answer that isn't a JSONObject emits nothing, so the stream neither completes nor
        // fails.
        if (object instanceof JSONObject) {
            JsonPrefs json = new JsonPrefs((JSONObject) object);
            if (json.getBooleanOrDefault("status", Boolean.FALSE)) {
                JsonPrefs data = new JsonPrefs(json.getJsonObject("data"));
                ForumSettings settings = new ForumSettings();
                settings.setLogo(data.getString("logo", ""));
                // The header image becomes the cover, and "color" becomes the primary color.
                settings.setCover(data.getString("header_img", ""));
                settings.setName(data.getString("name", ""));
                settings.setDescription(data.getString("description", ""));
                settings.setCanDeleteGroup(data.getBooleanOrDefault("can_delete", Boolean.FALSE));
                settings.setPrimaryColor(data.getString("color", ""));
                // The welcome message counts as enabled unless the server says otherwise, while
                // deleting is off by default.
                settings.setEnableWelcomeMessage(data.getBooleanOrDefault("welcome_message_enable", Boolean.TRUE));
                settings.setWelcomeMessage(data.getString("welcome_message", ""));
                emitter.onNext(settings);
                emitter.onCompleted();
            } else {
                emitter.onError(new TkRxException("requesting failed"));
            }
        }
    }

}
