/*
 * Tests the tip flow for a post. The tip prompt's OK button hands a TipDialogState to
 * TipDialogClickListener, which brings up a KinRewardDialog. From there a tip is paid from the Kin
 * wallet and recorded, or, when the wallet is empty, the Kin marketplace opens. setUp signs in to
 * Kin and to the forum, waits for the Kin switch in the function config and builds the post's
 * author. Tip history is read back from the vendor, and the last test runs the wallet check and
 * payment steps directly to observe a refused payment.
 */
package app.ui;

import stubs.server.ForumCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import app.account.ForumLoginRequest;
import app.conversation.dialog.KinRewardDialog;
import app.kin.EnsureWalletAction;
import app.kin.KinManager;
import app.kin.KinManagerTest;
import app.kin.PayToUserFunc;
import app.network.request.ApiResponse;
import app.post.data.Tip;
import app.util.ForumStatusCache2;

import com.kin.ecosystem.Kin;
import com.kin.ecosystem.main.view.EcosystemActivity;
import com.melvodex.base.config.FunctionConfig;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.view.TKChangeRewardAmountView;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import rx.Emitter;
import rx.Observable;
import stubs.server.StandIns;

/** A Kin tip (an award) given to a post from the tip prompt, paid over the Kin SDK's stand-in and recorded by the vendor's. */
@RunWith(RobolectricTestRunner.class)
public class TipDialogClickListenerTest {

    @Rule
    public final StandIns standIns = new StandIns();

    private final Context context = RuntimeEnvironment.getApplication();
    private ForumStatus forumStatus;
    private UserBean author;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // Kin sign-in comes first; the forum login that follows gives the status that
        // openTipDialog passes into the dialog state.
        KinManagerTest.signIn();
        forumStatus = ForumCalls.login("demo", "demo123");
        // The app's function switches, fetched from the vendor: Kin is on.
        KinManagerTest.await(() -> FunctionConfig.getFunctionConfig(context).isEnableKin());
        // The post's author, with the Kin wallet the vendor knows them by
        author = new UserBean();
        author.setAuid(1001);
        author.setFuid(1);
        author.setUserName("admin");
        author.setKinWalletAddress("GADMINWALLET");
        // A plain Activity hosts the dialogs, so activities they start can be read from its
        // shadow.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The thread screen's tip prompt, tapped: it opens the Kin reward dialog on the post. */
    private KinRewardDialog openTipDialog(Tip tip) throws InterruptedException {
        // The state bundles the host, the logged-in forum status, the author and the tip together
        // with the post's details.
        TipDialogState state = new TipDialogState(host, forumStatus, author, "1", "Welcome to the forum", "1", tip, "");
        AlertDialog prompt = new AlertDialog.Builder(host).setPositiveButton("OK", new TipDialogClickListener(state)).show();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reward dialog appears after asynchronous work, so this polls until the latest shown
        // dialog is a KinRewardDialog before casting it.
        KinManagerTest.await(() -> ShadowDialog.getLatestDialog() instanceof KinRewardDialog);
        return (KinRewardDialog) ShadowDialog.getLatestDialog();
    }

    private JSONArray tipHistory() {
        // Asks the vendor for the tips recorded with fid 1 and pid 1 and returns the parsed data
        // array; it is fetched again on each call, so every assertion sees the current record.
        return ApiResponse.parse(KinManagerTest.post("https://apis.app.example/api/kin/post_tip_history", "fid", "1", "pid", "1")).dataArray;
    }

    @Test
    public void aTipIsGivenToThePostFromTheKinWallet() throws Exception {
        // A finished task fills the wallet with 20 Kin.
        KinManager.INSTANCE.startKin(null);
        // The task at index 1 is claimed, and the balance is then polled rather than read once,
        // because the credit arrives later.
        KinManager.INSTANCE.claimOffer(KinManagerTest.tasks().get(1));
        KinManagerTest.await(() -> KinManager.INSTANCE.getBalance().getAmount().intValue() == 20);

        KinRewardDialog dialog = openTipDialog(new Tip(author, 1, 1, "1", "1", "Welcome to the forum"));
        // The dialog shows a balance of 20, so the wallet is funded before the amount is set.
        assertEquals("20", ((TextView) dialog.findViewById(R.id.balance)).getText().toString());
        ((TKChangeRewardAmountView) dialog.findViewById(R.id.changeRewardAmountView)).setAmount(5);
        // Sending 5 of the 20 should leave 15, one history entry with count 5 by user demo, and
        // the dialog closed.
        dialog.findViewById(R.id.button).performClick();
        // History is polled because the payment and its record finish after the click returns.
        KinManagerTest.await(() -> tipHistory().length() > 0);

        assertEquals(new BigDecimal(15), KinManager.INSTANCE.getBalance().getAmount());
        assertEquals(1, tipHistory().length());
        assertEquals(5, tipHistory().getJSONObject(0).getInt("count"));
        assertEquals("demo", tipHistory().getJSONObject(0).getString("username"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anEmptyWalletOffersKinInsteadOfATip() throws Exception {
        KinRewardDialog dialog = openTipDialog(new Tip(author, 1, 1, "1", "1", "Welcome to the forum"));
        // With nothing in the wallet the amount picker is absent, and the same button leads to
        // earning Kin instead.
        assertEquals(null, dialog.findViewById(R.id.changeRewardAmountView));
        dialog.findViewById(R.id.button).performClick();
        // Kin starts and its marketplace opens, to earn some.
        KinManagerTest.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        // The marketplace screen is started from the host, and the reward dialog is dismissed.
        assertEquals(EcosystemActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    /** A tip more than the wallet holds is refused by Kin: it is reported as failed and not listed. */
    @Test
    public void aRefusedTipIsReportedAsFailed() throws Exception {
        // Kin must be started and ready before the wallet check and payment are run by hand.
        KinManager.INSTANCE.startKin(null);
        KinManagerTest.await(KinManager.INSTANCE::isReady);
        // No task is claimed in this test, so nothing funds the wallet before a tip of 5 is paid.
        Tip tip = new Tip(author, 5, 1, "1", "1", "Welcome to the forum");
        Throwable[] error = new Throwable[1];
        // The wallet check runs first as the Observable's source, and the payment is flat-mapped
        // after it; only the error handler records anything, into a one-element array that the
        // lambda can write.
        Observable.create(new EnsureWalletAction(KinManager.INSTANCE, tip), Emitter.BackpressureMode.BUFFER)
                .flatMap(new PayToUserFunc(KinManager.INSTANCE, tip))
                .subscribe(result -> { }, e -> error[0] = e);
        KinManagerTest.await(() -> error[0] != null);
        assertTrue(error[0].getMessage().contains("Insufficient"));
        // The vendor's request log is polled for a call flagged failed=1, and that report must
        // carry the refused tip's count of 5.
        KinManagerTest.await(() -> standIns.server.vendor.log.stream().anyMatch(p -> "1".equals(p.get("failed"))));
        assertEquals("5", standIns.server.vendor.log.stream().filter(p -> "1".equals(p.get("failed"))).findFirst().get().get("count"));
        // The failed payment leaves no entry in the post's tip history.
        assertEquals(0, tipHistory().length());
    }
}
