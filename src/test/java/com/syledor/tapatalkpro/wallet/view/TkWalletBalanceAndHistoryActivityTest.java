/*
 * Drives the wallet screen end to end. The test signs in over HTTP, finishes two reward tasks on
 * the server side so the wallet has points and history, and opens the activity for the GoldPoint
 * symbol. It waits out the presenter's loading flag by sleeping and idling the main looper, checks
 * that a refresh pulled during a load only stops the spinner, then reads the balance row and the
 * transaction rows from the laid-out list.
 */
package com.syledor.tapatalkpro.wallet.view;

import static app.kin.KinManagerTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.balance.holder.BalanceViewHolder;
import app.balance.holder.TransactionViewHolder;
import app.network.request.ApiResponse;
import app.network.request.JsonObjectCallback;
import app.network.request.OkHttpManager;
import app.status.UserSession;
import app.wallet.api.WalletCurrencyCache;
import app.wallet.history.TransactionItem;
import app.wallet.view.WalletRefreshListener;

import com.melvodex.wallet.currency.Symbol;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.Call;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandIns;

/** The wallet screen started from its manifest entry, listing what the vendor API's stand-in holds. */
@RunWith(RobolectricTestRunner.class)
public class TkWalletBalanceAndHistoryActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void theBalanceAndHistoryAreListedAndARefreshWhileLoadingIsIgnored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the prefs drops any stored session, so the account saved below is the only one
        // signed in.
        UserSession.getInstance().getPrefs().edit().clear().commit();
        // AppUtils.md5Hex("demo123"), as the app sends the password
        JSONObject account = ApiResponse.parse(post("https://sso.community.example/v2/signin", "email", "demo@forumapp.example",
                "password", "629ecde99b6124eda55916d7ee4a0ae8")).data;
        // The au_id and token from the sign-in's data are what each finish_task call below sends.
        UserSession.getInstance().saveAccount(account, true);
        // Two reward tasks finished on the vendor's side pay their points into the wallet.
        post("https://apis.forum.example/api/kin/finish_task", "au_id", account.getString("au_id"), "token", account.getString("token"), "task_id", "3");
        // With both tasks paid, the balance read later is 30 and two transaction rows are
        // expected, one per task.
        post("https://apis.forum.example/api/kin/finish_task", "au_id", account.getString("au_id"), "token", account.getString("token"), "task_id", "2");
        // Waits at most 250 x 20 ms, five seconds, for WalletCurrencyCache to get a context; the
        // loop only ends early once it is set and does not fail on timeout, leaving the later
        // assertions to show it.
        for (int i = 0; i < 250 && WalletCurrencyCache.instance.context == null; i++) Thread.sleep(20);

        Intent intent = new Intent(context, TkWalletBalanceAndHistoryActivity.class).putExtra("symbol", Symbol.GoldPoint);
        TkWalletBalanceAndHistoryActivity screen = Robolectric.buildActivity(TkWalletBalanceAndHistoryActivity.class, intent)
                .setup().get();
        // Polls for at most 500 x 20 ms, ten seconds, idling the main looper each round so work
        // posted to it can run and clear the loading flag.
        for (int i = 0; i < 500 && screen.presenter.loading; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A pull-to-refresh reloads the first page; one pulled while that load runs only stops the
        // spinner, so the page is not listed twice.
        new WalletRefreshListener(screen).onRefresh();
        // The first onRefresh has already started a load when it returns, so loading is true here.
        assertTrue(screen.presenter.loading);
        // The spinner is turned on by hand so the next assertion can tell that the second
        // onRefresh turned it off.
        screen.swipeRefreshLayout.setRefreshing(true);
        new WalletRefreshListener(screen).onRefresh();
        assertFalse(screen.swipeRefreshLayout.isRefreshing());
        // Waits for the one load still running to finish before the list is read.
        for (int i = 0; i < 500 && screen.presenter.loading; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // measure(0, 0) passes unspecified specs; the layout then gives the list a 1080 x 1920
        // area so view holders exist for findViewHolderForAdapterPosition.
        screen.recyclerView.measure(0, 0);
        screen.recyclerView.layout(0, 0, 1080, 1920);
        BalanceViewHolder balance = (BalanceViewHolder) screen.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("30", balance.getBalanceText().getText().toString());
        int rows = 0;
        // Only TransactionItem entries are counted, so other rows, such as the balance at position
        // 0, stay out of the two.
        for (Object item : screen.adapter.getItems()) if (item instanceof TransactionItem) rows++;
        assertEquals(2, rows);
        // Position 2 is read as the newest transaction, the first row after those before it in the
        // adapter.
        TransactionViewHolder newest = (TransactionViewHolder) screen.recyclerView.findViewHolderForAdapterPosition(2);
        assertEquals("Start a topic", newest.getDescriptionText().getText().toString());
        assertEquals("+20", newest.getAmountText().getText().toString());
    }
}
