package app.balance.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.balance.presenter.HistoryView;
import app.network.request.ApiResponse;
import app.network.request.JsonObjectCallback;
import app.network.request.OkHttpManager;
import app.status.UserSession;
import app.wallet.api.WalletCurrencyCache;
import app.wallet.balance.BalanceItem;
import app.wallet.history.TransactionItem;
import app.wallet.model.PaymentMethodItem;
import app.wallet.storage.BalanceCacheStore;

import com.melvodex.wallet.currency.Symbol;
import com.melvodex.wallet.transaction.TransactionType;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandIns;

/** The wallet's balance and history as the wallet screen loads them, from the vendor API's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BalanceHistoryPresenterTest {

    @Rule
    public final StandIns standIns = new StandIns();

    static class View implements HistoryView {
        BalanceItem balance;
        final List<TransactionItem> items = new ArrayList<>();
        boolean shown;

        @Override public void showLoading() { }
        boolean hidden;

        @Override public void hideLoading() { hidden = true; }
        @Override public void showEmptyState() { }
        @Override public void showBalance(BalanceItem balance) { this.balance = balance; }
        @Override public void showItems(List<? extends TransactionItem> items) { this.items.addAll(items); shown = true; }
        @Override public void showSummary(PaymentMethodItem summary) { }
        @Override public void showContent() { }
        @Override public Context getHostContext() { return RuntimeEnvironment.getApplication(); }
    }

    private static JSONObject post(String url, String... params) {
        PostFormBuilder builder = new PostFormBuilder().url(url);
        for (int i = 0; i < params.length; i += 2) builder.addParams(params[i], params[i + 1]);
        JSONObject[] answer = new JSONObject[1];
        builder.build().syncExecute(OkHttpManager.getInstance(RuntimeEnvironment.getApplication()), new JsonObjectCallback() {
            @Override
            public void onResponse(Object response) {
                answer[0] = (JSONObject) response;
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
        return answer[0];
    }

    @Test
    public void theHistoryIsListedFromTheWalletEndpoint() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // What the app's start-up does for the wallet cache.
        WalletCurrencyCache.instance.context = context;
        ((BalanceCacheStore) WalletCurrencyCache.instance.store).prefs = context.getSharedPreferences("tk.wallet.cache.balance", 0);
        // AppUtils.md5Hex("demo123"), as the app sends the password
        JSONObject account = ApiResponse.parse(post("https://sso.community.example/v2/signin", "email", "demo@forumapp.example",
                "password", "62cc2d8b4bf2d8728120d052163a77df")).data;
        UserSession.getInstance().saveAccount(account, true);
        // A reward task finished on the vendor's side pays ten points into the wallet.
        assertTrue(ApiResponse.parse(post("https://apis.forum.example/api/kin/finish_task", "au_id", account.getString("au_id"),
                "token", account.getString("token"), "task_id", "3")).success);

        View view = new View();
        new BalanceHistoryPresenter(Symbol.GoldPoint, view).loadHistory(false);
        for (int i = 0; i < 500 && !view.shown; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("10", view.balance.getAmount().toPlainString());
        assertEquals(1, view.items.size());
        assertEquals("Like five posts", view.items.get(0).getDescription().toString());
        assertEquals(TransactionType.EARN, view.items.get(0).getType());
        assertEquals("10", view.items.get(0).getAmount().toPlainString());
    }

    /** A refused request (no signed-in account) lists nothing and lets the next load start. */
    @Test
    public void aRefusedLoadEndsTheLoading() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WalletCurrencyCache.instance.context = context;
        ((BalanceCacheStore) WalletCurrencyCache.instance.store).prefs = context.getSharedPreferences("tk.wallet.cache.balance", 0);

        View view = new View();
        BalanceHistoryPresenter presenter = new BalanceHistoryPresenter(Symbol.GoldPoint, view);
        presenter.loadHistory(false);
        for (int i = 0; i < 500 && !view.hidden; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(view.hidden);
        assertFalse(view.shown);
        assertFalse(presenter.loading);
    }
}
