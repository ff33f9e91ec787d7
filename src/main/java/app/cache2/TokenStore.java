/*
 * Keeps one token per positive forum id in a private preferences file, keyed by the id as text,
 * with the value "<save time in ms>,<token>".
 */
package app.cache2;

import android.content.Context;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.MelvodexApp;
import app.util.StringUtils;

public class TokenStore {

    public static long lastSyncTime;

    public static SharedPreferences getPreferences() {
        // MelvodexApp.instance must be set before any call.
        return MelvodexApp.instance.getSharedPreferences("com.syledor.tapatalkpro.dynamictoken", Context.MODE_PRIVATE);
    }

    public static void saveToken(int fid, String token) {
        if (fid <= 0) {
            return;
        }

        String fidKey = fid + "";
        SharedPreferences sharedPreferences = getPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Within one editor the later putString replaces this removal, so a non-empty token
        // overwrites and an empty one leaves the key cleared.
        if (sharedPreferences.contains(fidKey)) {
            editor.remove(fidKey);
        }
        if (!StringUtils.isEmpty(token)) {
            // stored as "<cache time>,<token>"
            String cacheTime = System.currentTimeMillis() + "";
            editor.putString(fidKey, cacheTime + "," + token);
        }
        editor.apply();
    }
}
