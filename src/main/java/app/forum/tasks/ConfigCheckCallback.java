/*
 * Checks a forum's config endpoint and reports the outcome to the checker's listener. A JSON
 * result whose nested "result" object has a "version" key counts as success: 1 is stored in the
 * checker's prefs under its prefsKey, and the listener gets true. Any other result retries once
 * with "/index.php" appended to the checker's cmsUrl, reusing this callback, and reports false if
 * that retry also fails. The listener must be a ForumConfigHandler, or the casts throw
 * ClassCastException.
 */
package app.forum.tasks;

import app.account.HttpRequestHelper;
import app.text.StringHelper;

import org.json.JSONObject;

public class ConfigCheckCallback extends HttpRequestHelper.Callback2 {
    public final HttpRequestHelper http;
    public final ForumConfigChecker checker;

    public ConfigCheckCallback(ForumConfigChecker checker,
                               HttpRequestHelper http) {
        this.checker = checker;
        this.http = http;
    }

    @Override
    public void onSuccess(Object result) {

        JSONObject resultJson = null;
        boolean parseSuccess = false;
        try {
            // A result that is not a JSONObject throws ClassCastException here, which the catch
            // below turns into a failed parse.
            if (result != null) resultJson = (JSONObject) result;
            if (resultJson != null && resultJson.has("result")) {
                // If "result" is not an object, such as JSON null or a string, the cast throws and
                // the catch turns it into a failure.
                resultJson = (JSONObject) resultJson.opt("result");
                parseSuccess = resultJson.has("version");
                if (parseSuccess) {
                    // commit writes synchronously, so the flag is stored before the listener hears
                    // of the success.
                    checker.prefs.edit().putInt(checker.prefsKey, 1)
                            .commit();
                }
            } else parseSuccess = false;

        } catch (Exception e) {
            parseSuccess = false;
        }

        if (parseSuccess) {
            ((ForumConfigHandler) checker.listener).onResult(true);
        } else {

            //if parse not successful then try add index.php to the url and try again
            if (checker.retryCount < 1) {
                // Allows exactly one retry: the first failure raises retryCount from 0 to 1, and a
                // second failure sees 1 and reports false.
                checker.retryCount++;
                // The change is kept on the checker, so later users of cmsUrl see the extended
                // URL. For a base "X", cmsUrl becomes "X/index.php" and the request goes to
                // "X/index.php/?melvodex=config".
                checker.cmsUrl = StringHelper.appendTwoStrings(
                        new StringBuilder(), checker.cmsUrl, "/index.php");

                String requestUrl;
                requestUrl = StringHelper.appendTwoStrings(new StringBuilder(),
                        checker.cmsUrl,
                        "/?melvodex=config");

                // Passing this sends the retry's response back into onSuccess, where retryCount is
                // already 1.
                http.ajaxAction.getObject(requestUrl, this);
                return;
            }
            ((ForumConfigHandler) checker.listener).onResult(false);
        }
    }
}
