/*
 * Registers a wallet address with the server in a blocking POST. It gathers config parameters from
 * the application context, adds the address, turns the values into strings, applies the action's
 * timeout and runs the request synchronously. The outcome reaches the Rx emitter through
 * CreateWalletCallback, which emits true or false and then completes.
 */
package app.kin;

import android.content.Context;

import app.account.PostObjectCallback;
import app.network.request.OkHttpManager;
import app.text.StringHelper;

import com.melvodex.base.network.action.OkTkAjaxAction;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.Map;

import rx.Emitter;
import rx.functions.Action1;

public class CreateWalletAction implements Action1<Emitter<Boolean>> {

    public final ApiContext holder;
    public final String address;

    public CreateWalletAction(ApiContext holder, String address) {
        this.holder = holder;
        this.address = address;
    }

    @Override
    public void call(Emitter<Boolean> emitter) {
        // The raw cast to a Map of Object values is what lets the address string be added to the
        // config map here.
        Map<String, Object> requestData = (Map) StringHelper.buildConfigMap(holder.appContext, true, true);
        requestData.put("address", address);

        Context context = holder.appContext;
        OkTkAjaxAction action = new OkTkAjaxAction(context);
        CreateWalletCallback callback = new CreateWalletCallback(this, emitter);
        HashMap<String, String> params = new HashMap<>();
        for (Map.Entry<String, Object> entry : requestData.entrySet()) {
            try {
                params.put(entry.getKey(), entry.getValue().toString());
            } catch (Exception e) {
                // entries whose value is null are left out
            }
        }
        RequestCall call = StringHelper.buildPostRequest("https://apis.forum.example/api/kin/create_wallet", params);
        long timeout = action.timeout;
        // A timeout of zero or less keeps the request call's own timeouts. A positive value, such
        // as 15000, sets both the write and the read timeout to 15000.
        if (timeout > 0L) {
            call.writeTimeOut(timeout);
            call.readTimeOut(action.timeout);
        }
        // The call runs synchronously on the shared OkHttp client. PostObjectCallback gets the URL
        // and params along with the wallet callback that reports to the emitter.
        call.syncExecute(OkHttpManager.getInstance(action.context),
                new PostObjectCallback(action, callback, "https://apis.forum.example/api/kin/create_wallet", params));
    }
}
