/*
 * Holds the app's single Kin ecosystem session state: whether startup has finished or is running,
 * the tasks registered with the Kin SDK as native offers, and which offers are being claimed.
 * Startup goes through startKin, which requests a registration token and hands the response to
 * KinJwtCallback. Until isReady reports true, claimOffer only queues tasks in pendingOffers and
 * registerWallet throws. setOffers mirrors server tasks into the offers map and into Kin native
 * offers, and the click observer looks clicked offers up in that same map to open a task dialog.
 * Tip and task-reward token fetches push their results into RxJava emitters, and reset tears down
 * offers, observers and the Kin login.
 */
package app.kin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.account.HttpRequestHelper;
import app.account.PostObjectCallback;
import app.cache2.PrefsUtil;
import app.forum.cache.AppUtils;
import app.network.request.OkHttpManager;
import app.network.request.RequestParams;
import app.post.data.Task;
import app.post.data.Tip;
import app.settings.notify2.MainSettingsFragment;
import app.status.UserSession;
import app.ui.KinTaskDialog;
import app.util.ErrorLogger;
import app.util.ExtraBundle;
import app.util.ForumStatusCache2;
import app.util.ProgressHelper;
import app.util.StringUtils;
import app.util.ToastUtils;

import com.kin.ecosystem.Kin;
import com.kin.ecosystem.common.NativeOfferClickEvent;
import com.kin.ecosystem.common.Observer;
import com.kin.ecosystem.common.exception.ClientException;
import com.kin.ecosystem.common.model.Balance;
import com.kin.ecosystem.common.model.NativeOffer;
import com.kin.ecosystem.main.view.EcosystemActivity;
import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.dialog.KinOpenFrom;
import com.melvodex.base.config.FunctionConfig;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.base.util.TkRxException;
import com.melvodex.iap.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

import org.json.JSONObject;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class KinManager {

    /**
     * Shared instance; findOffer and needsWalletSetup read state through this field rather than
     * through this, so they only ever see the shared instance's offers and readiness.
     */
    public static KinManager INSTANCE = new KinManager();

    /**
     * Value to determine whether Kin is initialized
     */
    public volatile boolean initialized = false;

    /**
     * Value to track whether Kin is start up
     */
    public volatile boolean starting = false;

    /**
     * map of current tasks
     */
    public Map<String, Task> offers = new LinkedHashMap<>();

    /**
     * claiming offers
     */
    public Set<String> pendingOfferIds = new ConcurrentSkipListSet<>();

    /**
     * Queue of inflight offers need to register
     */
    public Queue<Task> pendingOffers = new LinkedList<>();

    /**
     * Listener of balance change
     */
    public Observer<Balance> balanceObserver = new Observer<Balance>() {
        // Republishes every balance change as an app-wide event named kin_balance_changed, with
        // the Balance stored under param_kin_balance.
        @Override
        public void onChanged(Balance balance) {
            ExtraBundle bundle = new ExtraBundle("kin_balance_changed");
            bundle.getExtras().put("param_kin_balance", balance);
            AppUtils.postEvent(bundle);
        }
    };

    /**
     * Listener of offer clicked
     */
    public Observer<NativeOfferClickEvent> offerClickObserver = new Observer<NativeOfferClickEvent>() {
        // Opens the task dialog for a clicked marketplace offer, or shows a toast when the offer
        // is already claimed or its claim is still running.
        @Override
        public void onChanged(NativeOfferClickEvent nativeOfferClickEvent) {
            NativeOffer mNativeOffer = nativeOfferClickEvent.getNativeOffer();
            WeakReference<Activity> ref = MelvodexApp.instance.activities.get(MelvodexApp.instance.activities.size() -1);
            if (ref == null || ref.get() == null) {
                return;
            }
            // When the top activity is not the Kin EcosystemActivity, the activity beneath it is
            // used instead; if that lookup throws, for example with only one activity on the
            // stack, the catch leaves ref on the top activity.
            try {
                if (!(ref.get() instanceof EcosystemActivity)) {
                    ref = MelvodexApp.instance.activities.get(MelvodexApp.instance.activities.size() -2);
                    if (ref == null || ref.get() == null) {
                        return;
                    }
                }
            } catch (Exception e) {
                // keep the top activity
            }
            // Offers are keyed by task id, which setOffers also uses as the native offer id, so a
            // missing entry means the task has left the map and is treated as already claimed.
            Task task = KinManager.this.offers.get(mNativeOffer.getId());
            // offer already claimed
            if (task == null) {
                ToastUtils.showToastSafe(ref.get(), ref.get().getString(R.string.common_notification_already_claim_reward));
                return;
            }
            // A click while a claim is in flight shows the reward as on its way instead of opening
            // a second dialog; a task with reward count 50 formats the string with "50".
            if (isClaiming(mNativeOffer.getId())) {
                String rewardString = String.valueOf(task.getRewardCount());
                ToastUtils.showToastSafe(ref.get(),ref.get().getString(R.string.common_kin_on_the_way, rewardString));
                return;
            }
            // The dialog gets the resolved activity, the task from the offers map and the
            // marketplace as its open source.
            KinTaskDialog dialog = new KinTaskDialog(ref.get(), task, KinOpenFrom.OPEN_FROM_MARKET_PLACE);
            dialog.show();
        }
    };

    //--------------------------------------------------------------
    // Internal callbacks
    //--------------------------------------------------------------

    public interface LoginCallback {
        /**
         * Called by startKin when Kin is already initialized or finishes starting; onError carries
         * a message, including when a start is already running.
         */
        void success();
        void onError(String message);
    }
    //--------------------------------------------------------------
    // Utils
    //--------------------------------------------------------------

    public boolean shouldShowToast(String taskType) {
        // Returns false at once when Kin is disabled in the function config or the user has turned
        // Kin rewards off in settings.
        if (!FunctionConfig.getFunctionConfig(MelvodexApp.instance.getApplicationContext()).isEnableKin()
                || !MainSettingsFragment.isKinRewardsEnabled(MelvodexApp.instance.getApplicationContext()))
            return false;
        Task task = null;
        // The stored new-topic count is used as the level for every task type, so findOffer
        // returns the task of this type with the highest target number that does not exceed that
        // count.
        int num = PrefsUtil.getKinNewTopicCount(MelvodexApp.instance.getApplicationContext());
        task = findOffer(taskType, num);
        // Each supported type checks its own preference flag keyed by the task id and returns true
        // only when that flag is not stored as true; like_post with task id 7 checks
        // Kin_already_show_toast_for_like7.
        if ("like_post".equals(taskType))
            return task != null && !PreferenceManager.getDefaultSharedPreferences(MelvodexApp.instance.getApplicationContext())
                    .getBoolean("Kin_already_show_toast_for_like" + task.getTaskId(), false);
        if ("post".equals(taskType))
            return task != null && !PreferenceManager.getDefaultSharedPreferences(MelvodexApp.instance.getApplicationContext())
                    .getBoolean("Kin_already_show_toast_for_replies" + task.getTaskId(), false);
        else if ("new_topic".equals(taskType))
            return task != null && !PreferenceManager.getDefaultSharedPreferences(MelvodexApp.instance.getApplicationContext())
                    .getBoolean("Kin_already_show_toast_for_topic" + task.getTaskId(), false);
        // Any other task type never shows a toast.
        return false;
    }

    /**
     * Register available offers with Kin
     * @param tasks new available tasks
     * @param removeOutdated also re-register offers that are already known
     */
    public synchronized void setOffers(Collection<Task> tasks, boolean removeOutdated) {
        // An empty task collection unregisters every known offer from Kin, ignoring per-offer
        // exceptions, and then clears the map.
        if (AppUtils.isEmptyCollection(tasks)) {
            for (Task t : offers.values()) {
                final String taskId = t.getTaskId();
                // A new NativeOffer with the same id is built only to identify the offer for
                // removal; its type is fixed to EARN.
                NativeOffer nativeOffer = new NativeOffer(taskId) {
                      @Override
                      public OfferType getOfferType() {
                          return EARN;
                      }
                };
                try {
                    Kin.removeNativeOffer(nativeOffer);
                } catch (Exception e) {
                }
            }
            offers.clear();
            return;
        }

        for (Task task : tasks) {
            final Task t = task;
            // The offer type is derived from the task action each time it is asked for: gift_kin
            // gives SPEND, any other action gives EARN.
            NativeOffer nativeOffer = new NativeOffer(task.getTaskId()) {
                private NativeOffer.OfferType offerType;
                @Override
                public OfferType getOfferType() {
                    if ("gift_kin".equals(t.getAction()))
                        offerType = SPEND;
                    else
                        offerType = EARN;
                    return offerType;
                }
            };

            nativeOffer.setAmount(task.getRewardCount());
            nativeOffer.setTitle(task.getTitle());
            nativeOffer.setDescription(task.getDescription());
            nativeOffer.setImage(task.getImage());

            // A known task whose current progress number changed replaces the stored one, so the
            // click dialog sees fresh progress even when the task is skipped below.
            Task old = offers.get(task.getTaskId());
            if (old != null && old.getCurrentNumber() != task.getCurrentNumber()) {
                offers.put(task.getTaskId(), task);
            }
            // When removeOutdated is false, a task already in the map is not added to Kin again.
            if (old != null && !removeOutdated)
                continue;

            // New tasks, and every task when removeOutdated is true, are stored and then added to
            // Kin; a ClientException from the SDK still leaves the task in the map.
            offers.put(task.getTaskId(), task);
            try {
                Kin.addNativeOffer(nativeOffer, false);
            } catch (ClientException e) {
            }
        }
    }

    /**
     * Register the Kin wallet public address with the server
     * @throws IllegalStateException alert KinManager is not initialized
     * @throws ClientException alert Kin Manager have not completely init when calling this method
     */
    public void registerWallet() throws IllegalStateException, ClientException {
        // Callers must finish startKin first, because the SDK is not touched while isReady is
        // false.
        if (!isReady())
            throw new IllegalStateException("Kin Manager need to be init first!");
        boolean isRegister = false;
        // The wallet counts as registered only when the address saved in the session preferences
        // equals the wallet's current public address; if reading the address throws, the wallet is
        // treated as unregistered.
        try {
            isRegister = UserSession.getInstance().prefs.getString("kin_wallet_public_address", "")
                    .equals(Kin.getPublicAddress());
        } catch (ClientException e) {

        }
        if (!isRegister) {
            // This second read is outside the try, so a ClientException here reaches the caller as
            // declared.
            String address = Kin.getPublicAddress();
            // CreateWalletAction runs on the IO scheduler; errors are dropped, and because no
            // address is saved in that case the next call tries registration again.
            Observable.create(
                    new CreateWalletAction(new ApiContext(MelvodexApp.instance.getApplicationContext()), address)
                    , Emitter.BackpressureMode.BUFFER)
                    .subscribeOn( Schedulers.io())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Object created) {
                            // Only a true result saves the address, which makes the equality check
                            // above skip later registrations for the same wallet.
                            if ((Boolean) created) {
                                try {
                                    UserSession session = UserSession.getInstance();
                                    String publicAddress = Kin.getPublicAddress();
                                    SharedPreferences.Editor editor = session.prefs.edit();
                                    editor.putString("kin_wallet_public_address", publicAddress);
                                    editor.commit();
                                } catch (ClientException e) {
                                    ErrorLogger.logError(e);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Check whether there is any available offers by input type
     * @param type KIN offer action type
     * @return true there's an available offer
     */
    public boolean hasOfferOfKind(String type) {
        // Linear scan that compares each registered task's action with the given type; an empty
        // map returns false.
        if (AppUtils.isMapEmpty(offers))
            return false;
        for (Task t : offers.values()) {
            if (type.equals(t.getAction()))
                return true;
        }
        return false;
    }



    /**
     * Result emitted by TipCallback for a completed tip; as an inner class it needs an enclosing
     * KinManager, as in manager.new OrderResult(true, "").
     */
    public class OrderResult {

        public boolean succeeded;

        public String message;

        public OrderResult(boolean succeeded, String message) {
            this.succeeded = succeeded;
            this.message = message;
        }
    }

    /**
     * Wraps FinishTaskAction for the task in a buffered Observable; nothing runs until a caller
     * subscribes.
     */
    public final Observable<Boolean> createRewardObservable(final Task task) {
        return Observable.create(
                new FinishTaskAction(this, task)
                , Emitter.BackpressureMode.BUFFER);
    }

    /**
     * Request to give a reward to user
     * @param offer claiming offer
     */
    public void claimOffer(final Task offer) {
        // A task already in pendingOfferIds is ignored, so repeated taps do not start parallel
        // claims.
        if (isClaiming(offer.getTaskId()))
            return;
        // When Kin is not ready the task is only queued in pendingOffers and its id is not marked
        // as claiming.
        if (isReady()) {
            // Marking the id before the chain starts lets the click observer show the on-the-way
            // toast; the subscriber removes the mark when the chain completes or fails.
            pendingOfferIds.add(offer.getTaskId());
            // The chain checks the payment status, requests a payment check and then checks its
            // result; it is subscribed on the IO scheduler, and the result check runs on IO after
            // observeOn.
            Observable.create(new PaymentStatusAction(this, offer)
                    , Emitter.BackpressureMode.BUFFER)
                    .flatMap(new RequestPaymentCheckFunc(this))
                    .observeOn(Schedulers.io())
                    .flatMap(new CheckPaymentResultFunc(this, offer))
                    .subscribeOn( Schedulers.io())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                            releaseClaim(offer);
                        }

                        @Override
                        public void onError(Throwable e) {
                            releaseClaim(offer);
                        }

                        @Override
                        public void onNext(Object o) {
                            Boolean b = (Boolean) o;
                        }
                    });
        } else {
            pendingOffers.offer(offer);
        }
    }

    /**
     * Get current cached balance
     * @return Balance of Kin
     */
    public Balance getBalance() {
        // Returns an empty Balance instead of throwing when the SDK reports a ClientException.
        try {
            return Kin.getCachedBalance();
        } catch (ClientException e) {
            return new Balance();
        }
    }

    /**
     * Report a failed tip to the server
     * @param manager kin manager
     * @param tip failed tip
     */
    public static void reportTipFailure(KinManager manager, Tip tip) {
        // Posts the tip details to the tip endpoint with failed set to 1 and no callback, so the
        // outcome is not observed; any exception, such as a null cached forum status for the tip's
        // forum, is logged and swallowed.
        try {
            Context context = MelvodexApp.instance.getApplicationContext();
            OkTkAjaxAction action = new OkTkAjaxAction(context);
            RequestParams params = RequestParams.create(MelvodexApp.instance.getApplicationContext());
            params.addDeviceParams(true, true);
            HashMap<String, Object> data = params.getAppParams();
            data.put("fid" , tip.melvodexForumId);
            data.put("failed" , 1);
            data.put("count" , tip.amount);
            data.put("pid" , tip.postId);
            data.put("tid" , tip.topicId);
            data.put("target_uid" , tip.recipient.getFuid());
            data.put("target_au_id" , tip.recipient.getAuid());
            data.put("title" , tip.topicTitle);
            ForumStatusCache2 cache = ForumStatusCache2.SingletonHolder.INSTANCE;
            data.put("uid" , cache.get(tip.melvodexForumId).getUserId());
            data.put("username" , cache.get(tip.melvodexForumId).getUserName());
            data.put("wallet" , tip.recipient.getKinWalletAddress());
            // Every value is converted with toString; an entry whose value is null throws inside
            // the inner try and is left out of the request.
            HashMap<String, String> stringData = new HashMap<>();
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                try {
                    stringData.put(entry.getKey(), entry.getValue().toString());
                } catch (Exception e) {
                }
            }
            action.postObject("https://apis.app.example/api/kin/tip", stringData, null);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    /**
     * Fetch jwt from the server
     * @param emitter emit jwt
     * @param tip tip data sent to the server
     */
    public final void fetchP2pToken(final Emitter<String> emitter, Tip tip) {

        // Emits the jwt field and completes when it is present; otherwise it signals a network
        // error. optString with a null fallback yields null when the key is missing, which is what
        // the presence check relies on.
        HttpRequestHelper.Callback2 callback = new HttpRequestHelper.Callback2() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof JSONObject && ((JSONObject) result).optString("jwt", null) != null) {
                    JSONObject o = (JSONObject) result;
                    emitter.onNext(o.optString("jwt", null));
                    emitter.onCompleted();
                } else {
                    emitter.onError(new TkRxException("Network error"));
                }
            }
        };

        Context context = MelvodexApp.instance.getApplicationContext();
        OkTkAjaxAction action = new OkTkAjaxAction(context);
        RequestParams params = RequestParams.create(MelvodexApp.instance.getApplicationContext());
        params.addDeviceParams(false, false);
        HashMap<String, Object> data = params.getAppParams();
        data.put("fid" , tip.melvodexForumId);
        data.put("tid" , tip.topicId);
        data.put("pid" , tip.postId);
        data.put("amount" , tip.amount);

        // The sender's history texts name the recipient by display name, falling back to user
        // name, and the description puts the amount before " Kin", such as "10 Kin".
        data.put("sender_title" , MelvodexApp.instance.getApplicationContext().getString(R.string.kin_transaction_history_send_title, tip.recipient.getForumUserDisplayNameOrUserName()));
        data.put("sender_description" , MelvodexApp.instance.getApplicationContext().getString(R.string.kin_transaction_history_send_description, tip.amount + " Kin", tip.recipient.getForumUserDisplayNameOrUserName()));
        data.put("sender_id" , UserSession.getInstance().getUserId());

        // The recipient's texts name the sender by the current account's user name in the tip's
        // forum, or by an empty string when no forum status is cached.
        ForumStatus forumStatus = ForumStatusCache2.SingletonHolder.INSTANCE.get(tip.melvodexForumId);
        String forumName = forumStatus == null ? "" : forumStatus.getUserName();
        data.put("recipient_title" , MelvodexApp.instance.getApplicationContext().getString(R.string.kin_transaction_history_receive_title, forumName));
        forumStatus = ForumStatusCache2.SingletonHolder.INSTANCE.get(tip.melvodexForumId);
        forumName = forumStatus == null ? "" : forumStatus.getUserName();
        data.put("recipient_description" , MelvodexApp.instance.getApplicationContext().getString(R.string.kin_transaction_history_receive_description, tip.amount + " Kin", forumName));
        // A ledger account id of 0 means none is set, so the recipient's regular account id is
        // sent instead; ledger 0 with auid 42 sends 42.
        data.put("recipient_id" , tip.recipient.getLedgerAuid() == 0 ? tip.recipient.getAuid() : tip.recipient.getLedgerAuid());
        HashMap<String, String> stringData = new HashMap<>();
        // Values are converted with toString, and entries whose value is null are dropped by the
        // inner catch.
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            try {
                stringData.put(entry.getKey(), entry.getValue().toString());
            } catch (Exception e) {
            }
        }
        // synchronous request, the caller is already on a background thread
        RequestCall call = OkHttpUtils.post().url("https://jwt.app.example/p2p/token").params(stringData).build();
        // The action's timeout is applied to both write and read only when it is positive;
        // otherwise the client's defaults stay.
        long timeout = action.timeout;
        if (timeout > 0L) {
            call.writeTimeOut(timeout);
            call.readTimeOut(action.timeout);
        }
        // syncExecute blocks the calling thread until the response arrives and hands it to the
        // callback above through PostObjectCallback, which is what resolves the emitter.
        call.syncExecute(OkHttpManager.getInstance(action.context),
                new PostObjectCallback(action, callback, "https://jwt.app.example/p2p/token", stringData));
    }

    /**
     * Fetch jwt token when finish a task
     * @param emitter emit jwt
     * @param task Task need be finish
     */
    public final void fetchEarnToken(final Emitter<String> emitter, Task task, boolean isSpend) {

        // Request data is the app parameters plus the task id, title, short description and the
        // session user id.
        HttpRequestHelper requestHelper = new HttpRequestHelper(MelvodexApp.instance.getApplicationContext());
        RequestParams params = RequestParams.create(MelvodexApp.instance.getApplicationContext());
        params.addDeviceParams(false, false);
        HashMap<String, Object> data = params.getAppParams();

        data.put("task_id" , task.getTaskId());
        data.put("title" , task.getTitle());
        data.put("description" , task.getShortDescription());
        data.put("user_id" , UserSession.getInstance().getUserId());

        HttpRequestHelper.Callback2 callback = new HttpRequestHelper.Callback2() {
            @Override
            public void onSuccess(Object result) {
                // A non-empty jwt is emitted and completes the stream; otherwise the server's
                // error field becomes the error message, and when that is empty or the result is
                // not JSON the localized network error string is used.
                String e = null;
                final String message;
                if (result instanceof JSONObject) {
                    JSONObject o = (JSONObject) result;
                    String token = o.optString("jwt");
                    if (StringUtils.isNotEmpty(token)) {
                        emitter.onNext(token);
                        emitter.onCompleted();
                        return;
                    } else
                        e = o.optString("error");

                }
                if (StringUtils.isEmptyString(e))
                    message = MelvodexApp.instance.getApplicationContext().getString(R.string.network_error);
                else
                    message = e;
                emitter.onError(new RuntimeException(message));
            }
        };

        // Spend tokens are posted as a form and earn tokens through postMap; both requests go to
        // the same earn token endpoint with the same data.
        if (isSpend) {
            requestHelper.postForm("https://jwt.app.example/earn/token", data , callback);
        } else {
            requestHelper.postMap("https://jwt.app.example/earn/token", data , callback);
        }
    }

    /**
     * Find a offer by type and level
     * @param key Kin task type
     * @param level need match level
     * @return matching offer
     */
    public Task findOffer(String key, int level) {
        // Keeps the task of the given action with the highest target number not above level; with
        // targets 1, 5 and 10, level 6 returns the task with target 5 and level 0 returns null.
        // Equal targets keep the first task in map order.
        Task maxTask = null;
        for (Task task : INSTANCE.offers.values()) {
            if (key.equals(task.getAction())) {
                if (level >= task.getTargetNumber()) {
                    if (maxTask == null)
                        maxTask = task;
                    else if (maxTask.getTargetNumber() < task.getTargetNumber())
                        maxTask = task;
                }
            }
        }
        return maxTask;
    }

    /**
     * Signup stage of Kin Ecosystem
     * @param callback callback after initial process
     */
    public void startKin(final LoginCallback callback) {
        // An already initialized Kin reports success immediately without any network call.
        if (initialized) {
            if (callback != null)
                callback.success();
            return;
        }
        // A second start while one is running fails fast with a message; that second callback is
        // not stored, so it is not called again when the first start finishes.
        if (starting) {
            if (callback != null)
                callback.onError("Kin is starting");
            return;
        }
        // The starting flag is cleared later by KinJwtCallback or reset(). The check and set are
        // not atomic, so two threads can both get past it.
        starting = true;
        Context context = MelvodexApp.instance.getApplicationContext();
        OkTkAjaxAction action = new OkTkAjaxAction(context);
        // The registration token request carries the session user id as a query parameter.
        String url = "https://jwt.app.example/register/token?user_id=" + String.valueOf(UserSession.getInstance().getUserId());

        // KinJwtCallback receives both the token response and the caller's callback, so
        // initialization continues there rather than in this method.
        KinJwtCallback loginCallback = new KinJwtCallback(this, callback);
        action.getObject(AppUtils.buildUrl(MelvodexApp.instance.getApplicationContext(), url, false, false), loginCallback);
    }

    /**
     * check Kin whether initialized
     * @return isReady
     */
    public boolean isReady() {
        // Readiness needs both the initialized flag and a non-null cached balance from the SDK; a
        // ClientException clears initialized, so a later startKin performs a full start again.
        try {
            return initialized && Kin.getCachedBalance() != null;
        } catch (ClientException e) {
            initialized = false;
            return initialized;
        }
    }

    /**
     * Whether input offer is claiming
     * @param offerId id of a Kin task
     * @return true is claiming
     */
    public boolean isClaiming(String offerId) {
        // pendingOfferIds is a concurrent set, so this check can run on the UI thread while the
        // claim chain removes ids on an IO thread.
        return pendingOfferIds.contains(offerId);
    }

    /**
     * Open Kin ecosystem
     * @param activity caller activity
     */
    public void openEcosystem(final Activity activity) {
        try {
            // A ready Kin opens the ecosystem at once; otherwise startKin runs first and the
            // launch happens in its success callback.
            if (isReady()) {
                Kin.launchEcosystem(activity, 2);
            } else {
                final ProgressHelper progressHelper = new ProgressHelper(activity);
                // The progress dialog is shown only when the session needs login, while dismiss is
                // called on both startKin outcomes.
                if (UserSession.getInstance().needsLogin()) {
                    progressHelper.showCancelable();
                }
                startKin(new LoginCallback() {
                    @Override
                    public void onError(String error) {
                        progressHelper.dismiss();
                        ToastUtils.showToastSafe(activity, error);
                    }

                    @Override
                    public void success() {
                        try {
                            progressHelper.dismiss();
                            Kin.launchEcosystem(activity, 2);
                        } catch (ClientException e) {
                            ToastUtils.showToastSafe(activity, e.getMessage());
                        }

                    }
                });
            }

        } catch (ClientException e) {
            // A ClientException from the direct launch is shown as a toast with its message.
            ToastUtils.showToastSafe(activity, e.getMessage());
        }
    }

    public boolean needsWalletSetup() {
        // True when a wallet address was saved before or the user is logged in, and the shared
        // instance is not ready; a logged-in user whose Kin start has not finished gets true.
        return (StringUtils.isNotEmpty(UserSession.getInstance().prefs.
                getString("kin_wallet_public_address", "")) || UserSession.getInstance().isLoggedIn())
                && !INSTANCE.isReady();
    }

    public void releaseClaim(Task offer) {
        // Called from claimOffer's subscriber on both completion and error, so the id leaves the
        // claiming set whether the chain ends normally or with an error.
        pendingOfferIds.remove(offer.getTaskId());
    }

    /**
     * Synchronized with setOffers so the offer map is not cleared while offers are being
     * registered.
     */
    public synchronized void reset() {
        try {
            // The flags are cleared first, so isReady returns false and startKin can run again
            // even if the SDK cleanup below throws.
            initialized = false;
            starting = false;
            try {
                if (AppUtils.isCollectionNotEmpty(offers.values())) {
                    for (Task task : offers.values()) {
                        // Each removal builds a throwaway EARN offer with the task id, the same
                        // way the empty-collection path of setOffers does.
                        NativeOffer offer = new NativeOffer(task.getTaskId()){
                            @Override
                            public OfferType getOfferType() {
                                return EARN;
                            }
                        };
                        try {
                            Kin.removeNativeOffer(offer);
                        } catch (ClientException e) {
                            e.printStackTrace();
                        }
                    }
                    // The map is cleared only when it had entries; the pending queue and the
                    // claiming ids are cleared in every case, which drops any in-flight claim
                    // markers.
                    offers.clear();
                }
                pendingOffers.clear();
                pendingOfferIds.clear();

                // Each observer is removed in its own try, so a failure on one does not skip the
                // other or the logout.
                try {
                    Kin.removeBalanceObserver(balanceObserver);
                } catch (ClientException e) {
                }
                try {
                    Kin.removeNativeOfferClickedObserver(offerClickObserver);
                } catch (ClientException e) {
                }
                // Logout runs last; a ClientException from it ends the cleanup quietly.
                Kin.logout();
            } catch (ClientException e) {
            }
        } catch (Exception e) { }

    }
}
