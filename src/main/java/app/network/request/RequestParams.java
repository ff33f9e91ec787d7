/*
 * Builds the parameter map for app API requests. create makes an instance with an empty map and
 * the given context, and the chained add methods and getAppParams put entries into that same map.
 * Instances must come from create, because the plain constructor leaves params and context null.
 * The user id and token are added only when UserSession holds them.
 */
package app.network.request;

import android.content.Context;

import com.syledor.tapatalkpro.MelvodexApp;
import app.forum.cache.AppUtils;
import app.status.UserSession;
import app.util.StringUtils;

import java.util.HashMap;
import java.util.TimeZone;

public class RequestParams {
    public HashMap<String, Object> params = null;
    public Context context = null;

    public static RequestParams create(Context context){
        RequestParams params = new RequestParams();
        params.context = context;
        params.params = new HashMap<String, Object>();
        return params;
    }

    /**
     * Adds the app identity and build number, then returns the object's own map rather than a
     * copy. Later changes to that map also change this instance.
     */
    public HashMap<String, Object> getAppParams(){
        //加载数据
        params.put("app_id", MelvodexApp.instance.getApiVersion());
        params.put("app_key", MelvodexApp.instance.getSecretKey());
        params.put("version", MelvodexApp.instance.buildNumber);
        return params;
    }

    public final RequestParams addDeviceParams(boolean addAuId, boolean addToken){
        params.put("device_type", AppUtils.getDeviceModel());
        params.put("device_id", AppUtils.md5Hex(AppUtils.getDeviceId(context)));
        params.put("locale", AppUtils.getLocaleString(context));
        params.put("country", AppUtils.getCountryCode(context));
        // The raw UTC offset in seconds, ignoring daylight saving; UTC+5:30 gives 19800.
        params.put("timezone", TimeZone.getDefault().getRawOffset()/1000);
        int au_id = UserSession.getInstance().getAuId();
        // An au_id of -1 means no user id, so the id is added only when both requested and known.
        if(addAuId && au_id != -1){
            params.put("au_id", au_id);
        }
        String token = UserSession.getInstance().getToken();
        // The token is skipped when isEmptyString reports it empty, even if addToken is true.
        if(addToken && !StringUtils.isEmptyString(token)){
            params.put("token", token);
        }
        return this;
    }

    /**
     * Same rule as in addDeviceParams, but without the flag: the id is added only when it is not
     * -1.
     */
    public RequestParams addAuId(){
        int au_id = UserSession.getInstance().getAuId();
        if(au_id != -1){
            params.put("au_id", au_id);
        }
        return this;
    }

    public RequestParams addToken(){
        String token = UserSession.getInstance().getToken();
        if(!StringUtils.isEmptyString(token)){
            params.put("token", token);
        }
        return this;
    }

}
