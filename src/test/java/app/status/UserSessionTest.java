/*
 * Checks how UserSession turns sign-in and account-info JSON into its logged-in, guest, registered
 * and VIP states. Each test first clears the prefs of the session getInstance returns, so it
 * starts signed out and as a guest.
 */
package app.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    /** The data of a vendor sign-in answer, as AccountSignInHelper hands it to saveVipInfo. */
    private static JSONObject signInData() throws Exception {
        // au_id is a number here; the account info in the second test sends it as text.
        return new JSONObject("{\"au_id\":42,\"token\":\"t0k\",\"username\":\"alice\",\"display_name\":\"alice\","
                + "\"email\":\"alice@mail.example\",\"avatar\":\"\",\"forums\":[7],\"register\":false}");
    }

    @Test
    public void signInAnswerSignsTheSessionIn() throws Exception {
        UserSession session = UserSession.getInstance();
        session.prefs.edit().clear().commit();
        assertFalse(session.isLoggedIn());
        assertTrue(session.isGuest());

        // saveVipInfo alone turns the guest session into a logged-in, registered one with the
        // answer's id, username and email.
        session.saveVipInfo(signInData(), true);

        assertTrue(session.isLoggedIn());
        assertTrue(session.isRegistered());
        assertEquals(42, session.getAuId());
        assertEquals("alice", session.getUsername());
        assertEquals("alice@mail.example", session.getEmail());
    }

    @Test
    public void silentUsersAreGuestsAndVipStatusesTellTrials() throws Exception {
        UserSession session = UserSession.getInstance();
        session.prefs.edit().clear().commit();
        session.saveVipInfo(signInData(), true);

        // The account info may give the id as text, and marks a user the app made for the device.
        session.saveAuInfo(new JSONObject("{\"au_id\":\"42\",\"silent\":true,\"vip_status\":2}"), false);
        // The text "42" is read as the number 42; silent true makes the user a guest who is still
        // logged in but not registered, and vip_status 2 counts as both VIP and trial.
        assertEquals(42, session.getTid());
        assertTrue(session.isLoggedIn());
        assertTrue(session.isGuest());
        assertFalse(session.isRegistered());
        assertTrue(session.isVip());
        assertTrue(session.isTrial());

        // With vip_status 3 the session is no longer a trial.
        session.saveAuInfo(new JSONObject("{\"vip_status\":3}"), false);
        assertFalse(session.isTrial());
    }
}
