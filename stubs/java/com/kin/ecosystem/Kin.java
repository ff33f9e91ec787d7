/* Stand-in for the Kin ecosystem SDK (refused by the registry): called members only. */
package com.kin.ecosystem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import com.kin.ecosystem.common.KinCallback;
import com.kin.ecosystem.common.KinTheme;
import com.kin.ecosystem.common.NativeOfferClickEvent;
import com.kin.ecosystem.common.Observer;
import com.kin.ecosystem.common.exception.ClientException;
import com.kin.ecosystem.common.exception.KinEcosystemException;
import com.kin.ecosystem.common.model.Balance;
import com.kin.ecosystem.common.model.NativeOffer;
import com.kin.ecosystem.common.model.OrderConfirmation;
import com.kin.ecosystem.main.view.EcosystemActivity;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK's entry. There is no blockchain here: the wallet is a local address kept in the app's
 * preferences with a balance that starts at zero. An earn order (requestPayment) credits the amount
 * that its JWT (from the app's JWT server) carries; a spend order (payToUser) pays the amount that
 * its JWT carries out of the balance, and fails when the balance is short. Balance observers hear of
 * each change. Every call before initialize and login throws ClientException.
 */
public final class Kin {
    static Context context;
    static boolean loggedIn;
    public static BigDecimal balance = BigDecimal.ZERO;
    static final Map<String, NativeOffer> offers = new LinkedHashMap<>();
    static final List<Observer<Balance>> balanceObservers = new ArrayList<>();
    static final List<Observer<NativeOfferClickEvent>> clickObservers = new ArrayList<>();

    private Kin() {}

    /**
     * The theme is ignored here, while the real SDK uses it to style its marketplace screens.
     */
    public static void initialize(Context appContext, KinTheme theme) throws ClientException {
        context = appContext.getApplicationContext();
    }

    public static void login(String jwt, KinCallback<Void> callback) throws ClientException {
        check(false);
        if (jwt == null || jwt.isEmpty()) {
            callback.onFailure(new KinEcosystemException("empty jwt"));
            return;
        }
        loggedIn = true;
        callback.onResponse(null);
    }

    public static void logout() throws ClientException {
        check(true);
        loggedIn = false;
        offers.clear();
    }

    public static String getPublicAddress() throws ClientException {
        check(true);
        SharedPreferences prefs = context.getSharedPreferences("kin_stand_in", Context.MODE_PRIVATE);
        String address = prefs.getString("address", null);
        if (address == null) {
            address = "G" + UUID.randomUUID().toString().replace("-", "").toUpperCase();
            prefs.edit().putString("address", address).apply();
        }
        return address;
    }

    public static Balance getCachedBalance() throws ClientException {
        check(true);
        return new Balance(balance);
    }

    public static void getBalance(KinCallback<Balance> callback) throws ClientException {
        callback.onResponse(getCachedBalance());
    }

    public static void addBalanceObserver(Observer<Balance> observer) throws ClientException {
        check(true);
        balanceObservers.add(observer);
        observer.onChanged(new Balance(balance));
    }

    public static void removeBalanceObserver(Observer<Balance> observer) throws ClientException {
        check(true);
        balanceObservers.remove(observer);
    }

    public static void addNativeOfferClickedObserver(Observer<NativeOfferClickEvent> observer) throws ClientException {
        check(true);
        clickObservers.add(observer);
    }

    public static void removeNativeOfferClickedObserver(Observer<NativeOfferClickEvent> observer) throws ClientException {
        check(true);
        clickObservers.remove(observer);
    }

    /**
     * dismissOnTap is ignored, and nothing here ever sends an event to clickObservers, whereas the
     * real SDK reports the user's taps on native offers to these observers.
     */
    public static void addNativeOffer(NativeOffer offer, boolean dismissOnTap) throws ClientException {
        check(true);
        offers.put(offer.getId(), offer);
    }

    public static void removeNativeOffer(NativeOffer offer) throws ClientException {
        check(true);
        offers.remove(offer.getId());
    }

    public static void requestPayment(String offerJwt, KinCallback<OrderConfirmation> callback) throws ClientException {
        check(true);
        order(offerJwt, BigDecimal.ONE, callback);
    }

    public static void payToUser(String offerJwt, KinCallback<OrderConfirmation> callback) throws ClientException {
        check(true);
        order(offerJwt, BigDecimal.ONE.negate(), callback);
    }

    /** Moves the JWT's amount into (sign 1) or out of (sign -1) the balance. */
    private static void order(String jwt, BigDecimal sign, KinCallback<OrderConfirmation> callback) {
        BigDecimal amount;
        try {
            String[] parts = jwt.split("\\.");
            amount = new BigDecimal(new org.json.JSONObject(new String(java.util.Base64.getUrlDecoder().decode(parts[1]),
                    java.nio.charset.StandardCharsets.UTF_8)).getString("amount"));
        } catch (Exception e) {
            callback.onFailure(new KinEcosystemException("Invalid order JWT"));
            return;
        }
        if (balance.add(amount.multiply(sign)).signum() < 0) {
            callback.onFailure(new KinEcosystemException("Insufficient Kin balance: " + balance.toPlainString()));
            return;
        }
        balance = balance.add(amount.multiply(sign));
        for (Observer<Balance> observer : new ArrayList<>(balanceObservers)) observer.onChanged(new Balance(balance));
        callback.onResponse(new OrderConfirmation(OrderConfirmation.Status.COMPLETED, null));
    }

    public static void launchEcosystem(Activity activity, int experience) throws ClientException {
        check(true);
        activity.startActivity(new Intent(activity, EcosystemActivity.class));
    }

    private static void check(boolean needsLogin) throws ClientException {
        if (context == null) throw new ClientException("Kin is not initialized");
        if (needsLogin && !loggedIn) throw new ClientException("Kin user is not logged in");
    }
}
