/*
 * Sends the user's forum ordering to the account service as a POST, only when logged in and given
 * a non-empty list.
 */
package app.account;

import android.content.Context;

import app.forum.cache.AppUtils;
import app.model.OrderedItem;
import app.network.request.RequestParams;
import app.status.UserSession;

import com.melvodex.base.model.MelvodexForum;

import java.util.HashMap;
import java.util.List;

public class ForumOrderUpdater {
    public Context context;
    
    public ForumOrderUpdater(Context context) {
        this.context = context;
    }
    
    public void updateOrder(List<? extends OrderedItem> items) {
        if (!UserSession.getInstance().isLoggedIn() || AppUtils.isEmpty(items)) return;
        String orderString = "";
        if (!AppUtils.isEmpty(items)) {
            StringBuilder builder = new StringBuilder("");
            boolean firstItem = true;
            int i = 0;
            while (i < items.size()) {
                OrderedItem item = items.get(i);
                if (item instanceof MelvodexForum) {
                    if (firstItem) {
                        firstItem = false;
                    } else {
                        builder.append(",");
                    }
                    // Positions are 1-based indexes in the whole list, so non-forum items leave
                    // gaps: [forum 10, other item, forum 22] gives "10:1,22:3".
                    builder.append(((MelvodexForum) item).getId());
                    builder.append(":");
                    builder.append(i + 1);
                }
                i++;
            }
            orderString = builder.toString();
        }
        String url = "https://apis.forumhub.example/api/user/account/update_order";
        RequestParams params = RequestParams.create(context);
        // Device and app parameters from RequestParams form the body that the order is added to.
        params.addDeviceParams(true, true);
        HashMap map = params.getAppParams();
        // A trailing "|" is appended, so the example is sent as "10:1,22:3|", and a list holding
        // no forums is sent as "|".
        map.put("order", orderString + "|");
        AppUtils.postAjaxAction(this.context, url, map);
    }
}
