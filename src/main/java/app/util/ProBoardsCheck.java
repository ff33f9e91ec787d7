/*
 * Reports whether the app's version name equals "proboards" ignoring case. The answer is computed
 * once, and the cached value is reused afterwards whatever context is passed.
 */
package app.util;

import android.content.Context;

public class ProBoardsCheck {
    public static Boolean proBoardsCache;

    public static boolean isProBoards(Context context) {
        if (proBoardsCache == null)
            proBoardsCache = SettingsUtil.getVersionName(context).equalsIgnoreCase("proboards");

        return proBoardsCache;
    }
}
