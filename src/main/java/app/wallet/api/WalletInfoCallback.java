/*
 * Turns the wallet API response into a single Wallet, emits it and completes, or emits an error
 * when the response or its data is missing. The balance comes from walletInfo and is saved to the
 * cache when present; otherwise the cached or zero balance is used. The payment method comes from
 * walletInfo. Each gp_history entry becomes a TransactionItem with display date text and a pay or
 * earn type taken from the amount's sign.
 */
package app.wallet.api;

import app.account.HttpRequestHelper;
import app.network.request.ApiResponse;
import app.util.DateUtils;
import app.util.JsonPrefs;
import app.wallet.balance.BalanceItem;
import app.wallet.balance.SimpleBalance;
import app.wallet.history.TransactionEntryImpl;
import app.wallet.history.TransactionItem;
import app.wallet.model.PaymentMethodItem;
import app.wallet.model.Wallet;

import com.melvodex.wallet.model.PaymentMethodType;
import com.melvodex.wallet.transaction.TransactionType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Emitter;

public class WalletInfoCallback extends HttpRequestHelper.Callback2 {
    public final BalanceFetcher fetcher;
    public final Emitter emitter;

    public WalletInfoCallback(BalanceFetcher fetcher, Emitter emitter) {
        this.fetcher = fetcher;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object result) {
        ApiResponse response = ApiResponse.parse(result);
        if (response != null && response.data != null) {
            JsonPrefs data = new JsonPrefs(response.data);
            JsonPrefs walletInfo = new JsonPrefs(data.getJsonObject("walletInfo"));
            JSONObject walletJson = walletInfo.json;

            BalanceItem balance;
            // The balance is replaced only when gp_balance is present. A value that does not parse
            // makes SimpleBalance throw IllegalArgumentException out of onSuccess, and then the
            // emitter is not called.
            if (walletJson != null && walletJson.has("gp_balance")) {
                balance = new SimpleBalance(fetcher.symbol,
                        walletInfo.getString("gp_balance", ""),
                        walletInfo.getString("gp_to_usd", ""));
                fetcher.wallet.saveBalance(balance);
            } else {
                // The fallback reads the static WalletCurrencyCache.instance rather than
                // fetcher.wallet.
                balance = WalletCurrencyCache.instance.getBalance(fetcher.symbol);
            }

            PaymentMethodItem paymentMethod = new PaymentMethodItem(
                    PaymentMethodType.getType(walletInfo.getString("payment_method", "")),
                    walletInfo.getString("payment_detail", ""));

            List<TransactionItem> transactions;
            JSONArray history = data.getJsonArray("gp_history", null);
            if (history != null && history.length() > 0) {
                transactions = new ArrayList<>(history.length());
                // The relative-time setting is read once per response, not once per entry.
                boolean fuzzy = DateUtils.isSmartTimeEnabled(fetcher.wallet.context);
                for (int i = 0; i < history.length(); i++) {
                    JsonPrefs transaction = new JsonPrefs(history.optJSONObject(i));
                    String description = transaction.getString("details", "");
                    JSONObject transactionJson = transaction.json;
                    // When an entry is not a JSON object, null is passed to parseDate.
                    Date date = DateUtils.parseDate(transactionJson == null ? null : transactionJson.opt("date"));
                    String dateText;
                    if (date == null) {
                        dateText = "";
                    } else if (fuzzy) {
                        // Milliseconds are cut to whole seconds by integer division, so
                        // 1700000000123 becomes 1700000000.
                        dateText = DateUtils.formatRelativeTime(fetcher.wallet.context,
                                date.getTime()/1000);
                    } else {
                        dateText = DateUtils.formatTimestampDate(fetcher.wallet.context,
                                date.getTime()/1000);
                    }
                    // The sign of the amount text picks the type: "-25.5" gives PAY, while "10"
                    // and a missing value ("0") give EARN. Non-numeric text makes BigDecimal throw
                    // NumberFormatException.
                    String amount = transaction.getString("change", "0");
                    transactions.add(new TransactionEntryImpl("", description, date, dateText,
                            new BigDecimal(amount), amount.startsWith("-") ? TransactionType.PAY :
                            TransactionType.EARN));
                }
            } else {
                // A missing or empty history still produces an empty list, so Wallet never gets
                // null transactions.
                transactions = new ArrayList<>();
            }
            emitter.onNext(new Wallet(balance, paymentMethod, transactions));
            emitter.onCompleted();
        } else {
            emitter.onError(new RuntimeException("Error response"));
        }
    }
}
