/*
 * Fetches one page of the user's wallet balance and history when run as an rx Action1. call merges
 * a shared config map with the paging parameters, converts every value to a string, builds a POST
 * request, applies the action's timeout and runs it through syncExecute. The emitter goes to a
 * WalletInfoCallback, which parses the response and emits the Wallet.
 */
package app.wallet.api;

import app.text.StringHelper;
import app.account.PostObjectCallback;
import app.network.request.OkHttpManager;

import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.wallet.currency.Symbol;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import rx.Emitter;
import rx.functions.Action1;

public class BalanceFetcher implements Action1 {
    public final Symbol symbol;
    public final WalletCurrencyCache wallet;
    public final int page;
    public final int perPage;

    public BalanceFetcher(WalletCurrencyCache wallet, int page, int perPage, Symbol symbol) {
        this.wallet = wallet;
        this.page = page;
        this.perPage = perPage;
        this.symbol = symbol;
    }

    @Override
    public void call(Object o) {
        // The argument must be an rx Emitter, or the cast throws a ClassCastException.
        Emitter emitter = (Emitter) o;
        OkTkAjaxAction action = new OkTkAjaxAction(wallet.context);
        HashMap params = StringHelper.buildConfigMap(wallet.context, true, true);
        params.put("return_history", 1);
        params.put("page", page);
        params.put("per_page", perPage);
        WalletInfoCallback walletCallback = new WalletInfoCallback(this, emitter);
        // the request is sent with string values only
        HashMap stringParams = new HashMap<>();
        // Any entry whose value fails toString, such as a null value, is dropped without notice
        // instead of failing the request.
        for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
            try {
                stringParams.put(entry.getKey(), entry.getValue().toString());
            } catch (Exception ignored) {
            }
        }
        RequestCall call = StringHelper.buildPostRequest("https://www.forumhub.example/api/user/get_user_wallet",
                stringParams);
        long timeout = action.timeout;
        // The timeout is applied only when it is positive; at zero or below, the request keeps its
        // defaults.
        if (timeout > 0L) {
            call.writeTimeOut(timeout);
            call.readTimeOut(action.timeout);
        }
        call.syncExecute(OkHttpManager.getInstance(action.context),
                new PostObjectCallback(action, walletCallback, "https://www.forumhub.example/api/user/get_user_wallet",
                        stringParams));
    }
}
