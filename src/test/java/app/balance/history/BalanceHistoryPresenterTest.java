/*
 * Runs BalanceHistoryPresenter's history load with the session preferences cleared, so no account
 * is signed in, and checks the refusal path. The loading indicator is hidden, no items are shown,
 * and the presenter's loading flag goes back to false. A recording View plays the screen's part,
 * and the test pumps the main looper until hideLoading is called.
 */
package app.balance.history;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.balance.presenter.HistoryView;
import app.status.UserSession;
import app.wallet.api.WalletCurrencyCache;
import app.wallet.balance.BalanceItem;
import app.wallet.history.TransactionItem;
import app.wallet.model.PaymentMethodItem;
import app.wallet.storage.BalanceCacheStore;

import com.melvodex.wallet.currency.Symbol;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandIns;

/** The wallet history load as the wallet screen runs it, when the vendor API refuses it. */
@RunWith(RobolectricTestRunner.class)
public class BalanceHistoryPresenterTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * Records only hideLoading and showItems; every other callback is ignored.
     */
    static class View implements HistoryView {
        boolean shown;

        @Override public void showLoading() { }
        boolean hidden;

        @Override public void hideLoading() { hidden = true; }
        @Override public void showEmptyState() { }
        @Override public void showBalance(BalanceItem balance) { }
        @Override public void showItems(List<? extends TransactionItem> items) { shown = true; }
        @Override public void showSummary(PaymentMethodItem summary) { }
        @Override public void showContent() { }
        @Override public Context getHostContext() { return RuntimeEnvironment.getApplication(); }
    }

    /** A refused request (no signed-in account) lists nothing and lets the next load start. */
    @Test
    public void aRefusedLoadEndsTheLoading() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the account is already gone when the load starts.
        UserSession.getInstance().getPrefs().edit().clear().commit();
        // Points the shared currency cache and its balance store at this test's application and
        // preferences before the load runs.
        WalletCurrencyCache.instance.context = context;
        ((BalanceCacheStore) WalletCurrencyCache.instance.store).prefs = context.getSharedPreferences("tk.wallet.cache.balance", 0);

        View view = new View();
        BalanceHistoryPresenter presenter = new BalanceHistoryPresenter(Symbol.GoldPoint, view);
        presenter.loadHistory(false);
        // Same polling budget as elsewhere: up to 500 passes of 20 ms, stopping once hideLoading
        // has been called.
        for (int i = 0; i < 500 && !view.hidden; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(view.hidden);
        assertFalse(view.shown);
        // The flag is back to false, so a later loadHistory call is not held off by this one.
        assertFalse(presenter.loading);
    }
}
