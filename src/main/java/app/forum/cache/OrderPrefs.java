/*
 * Reads the forum order preference once and keeps it in a static field.
 */
package app.forum.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.util.StringUtils;

public class OrderPrefs {

  public static String orderBy;
  public static String getOrderBy(Context context){
    // The value is reread only while the field is null or empty, and it defaults to "list_order".
    if (StringUtils.isEmptyString(orderBy)){
      SharedPreferences perfs =
          PreferenceManager.getDefaultSharedPreferences(context);
      orderBy = perfs.getString("forum_order_by",
          "list_order");
    }
    return orderBy;
  }
}
