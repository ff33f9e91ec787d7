/*
 * Drives the consent SDK's screens end to end under Robolectric against a ConsentServiceStandIn
 * started for each test. startSdk points HttpClients.PROPERTY at that service and runs the app's
 * CacheSizeEmitter, which ends by starting ParentHomeScreen. Each test builds that activity from
 * the captured intent, presses the notice or settings buttons and confirms the dialogs, then
 * decodes the TC string saved in the default preferences to check which purposes and vendors were
 * stored. ConsentConfig and LRPrivacyManagerHelper keep their state in statics for the whole
 * process, so stop resets them, the property and the service after every test. waitFor idles the
 * main looper while it polls and fails after 30 seconds.
 */
package com.selmemex.mobilesdk.ui.activity

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.preference.PreferenceManager
import app.consent.ConsentConfig
import app.network.request.HttpClients
import app.ui.CacheSizeEmitter
import com.selmemex.mobilesdk.LRPrivacyManagerHelper
import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.server.ConsentServiceStandIn
import com.selmemex.mobilesdk.ui.fragment.ManagePreferencesScreen
import com.selmemex.mobilesdk.ui.fragment.NoticeScreen
import consent.decode.ConsentDecoder
import kotlin.jvm.internal.Ref
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import rx.Emitter
import rx.Observable
import rx.functions.Action1
import tcstring.core.TcCoreSegment

@RunWith(RobolectricTestRunner::class)
class ParentHomeScreenTest {

    /**
     * JUnit creates a new instance of the class for every test, so each test starts its own
     * service, and stop shuts it down.
     */
    private val service = ConsentServiceStandIn().start()

    @After
    fun stop() {
        service.stop()
        System.clearProperty(HttpClients.PROPERTY)
        // Every SDK holder is nulled and sdkReady turned off, so no storage, configuration or
        // handler from this test carries into the next test's startSdk.
        LRPrivacyManagerHelper.apply {
            sdkReady = false
            sharedPreferencesStorage = null
            consentDatabase = null
            fileReader = null
            dataStore = null
            gvlHolder = null
            disclosureRepository = null
            configHolder = null
            consentHandler = null
        }
        // The screens' choices live in ConsentConfig for the process.
        ConsentConfig.apply {
            purposesAllowed = LinkedHashSet()
            vendorsAllowed = LinkedHashSet()
        }
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            // check throws IllegalStateException with "timed out" once 30 seconds have passed; the
            // condition is tested before any idle, so a condition that is already true returns at
            // once.
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The app's start of the consent SDK (CacheClearClickListener), against the consent service stand-in. */
    @Suppress("UNCHECKED_CAST")
    private fun startSdk(): Intent {
        System.setProperty(HttpClients.PROPERTY, service.baseUrl())
        val app = RuntimeEnvironment.getApplication()
        // The emitter action is cast to Action1 for Observable.create, and subscribing runs it.
        // The activity it starts is recorded on the application's shadow, not on any activity's
        // shadow, which is why the wait reads from the app.
        Observable.create<Boolean>(CacheSizeEmitter(app, Ref.ObjectRef()) as Action1<Emitter<Boolean>>, Emitter.BackpressureMode.BUFFER)
            .subscribe()
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        // nextStartedActivity takes the intent off the shadow's queue, so each startSdk call
        // returns its own intent.
        return shadowOf(app).nextStartedActivity
    }

    /** The notice's third button opens the settings on the purposes tab. */
    private fun openSettings(): ParentHomeScreen {
        val screen = Robolectric.buildActivity(ParentHomeScreen::class.java, startSdk()).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The idles on either side let the notice finish building and then let the switch to the
        // settings finish before the caller looks up views.
        screen.findViewById<TextView>(R.id.pmThirdTv).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    /** The settings' vendors tab lists its description, the publisher, then the vendors with their switches. */
    private fun openVendorTab(screen: ParentHomeScreen): RecyclerView {
        // The tab switch posts work, so the idle runs it before the list is returned; with the
        // description at position 0 and the publisher at 1, position 2 is the first vendor, the
        // row the tests tap.
        screen.findViewById<TextView>(R.id.pmVendorTab).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return screen.findViewById(R.id.pmVlRecyclerView)
    }

    @Test
    fun acceptAllOnTheNoticeTheSdkOpensIsStoredAsTheConsentString() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        val intent = startSdk()
        // The intent that startSdk captured targets ParentHomeScreen, which shows the SDK opened
        // the notice by itself.
        assertEquals(ParentHomeScreen::class.java.name, intent.component?.className)

        val screen = Robolectric.buildActivity(ParentHomeScreen::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // The notice is the first tab, with the configuration's texts.
        assertTrue(screen.fragNavController?.currentFrag is NoticeScreen)
        assertEquals(
            ConsentConfig.langLocalization?.introTitle,
            screen.findViewById<TextView>(R.id.pmTitleTv).text.toString()
        )
        val accept = screen.findViewById<TextView>(R.id.pmSecondTv)
        assertEquals(ConsentConfig.langLocalization?.acceptAll, accept.text.toString())

        // The configuration asks to confirm accepting all: the dialog's OK saves and closes.
        accept.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(ConsentConfig.langLocalization?.acceptAllDescription, dialog.findViewById<TextView>(R.id.pmDialogDescTv).text.toString())
        dialog.findViewById<TextView>(R.id.pmDialogOkBtn).performClick()
        // The screen finishes at once on OK, but the consent string is written later, so the test
        // polls for it.
        assertTrue(screen.isFinishing)
        waitFor { !prefs.getString("IABTCF_TCString", null).isNullOrEmpty() }

        val stored = ConsentDecoder().decode(prefs.getString("IABTCF_TCString", null)!!)!!.coreSegment as TcCoreSegment
        // Vendors 1 and 2 ask for consent; vendor 8 only claims a legitimate interest.
        assertEquals(setOf(1, 2), stored.vendorsConsent)
        assertTrue(8 in stored.vendorLegitimateInterests)
    }

    @Test
    fun denyAllAfterAcceptingRevokesTheStoredVendorConsents() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        val intent = startSdk()
        Robolectric.buildActivity(ParentHomeScreen::class.java, intent).setup().get().apply {
            findViewById<TextView>(R.id.pmSecondTv).performClick()
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.pmDialogOkBtn).performClick()
        }
        waitFor { !prefs.getString("IABTCF_TCString", null).isNullOrEmpty() }
        // The accepted string is kept so that the wait below can tell the string written by deny
        // all apart from it.
        val accepted = prefs.getString("IABTCF_TCString", null)

        // Reopened, the notice's deny all (confirmed) revokes what was given.
        val screen = Robolectric.buildActivity(ParentHomeScreen::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val deny = screen.findViewById<TextView>(R.id.pmFirstTv)
        assertEquals(ConsentConfig.langLocalization?.denyAll, deny.text.toString())
        deny.performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.pmDialogOkBtn).performClick()
        assertTrue(screen.isFinishing)
        // The preference already holds the accepted string, so waiting for a non-empty value would
        // pass at once; the test waits for a different string instead.
        waitFor { prefs.getString("IABTCF_TCString", null).let { it != null && it != accepted } }

        val stored = ConsentDecoder().decode(prefs.getString("IABTCF_TCString", null)!!)!!.coreSegment as TcCoreSegment
        // After deny all no vendor keeps consent, including vendors 1 and 2, which accept all had
        // set.
        assertEquals(emptySet<Int>(), stored.vendorsConsent)
    }

    @Test
    fun aPurposeSwitchedOnInTheSettingsIsStoredOnSaveAndExit() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        val screen = openSettings()
        assertTrue(screen.fragNavController?.currentFrag is ManagePreferencesScreen)
        val purposes = screen.findViewById<RecyclerView>(R.id.pmPlFirstRv)
        // Purposes start out empty because stop reset ConsentConfig, so a single switch tap must
        // add exactly one purpose.
        assertTrue(ConsentConfig.purposesAllowed.isEmpty())
        purposes.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.swGroup).performClick()
        // toSet copies the live set now, so the stored purposes are compared against what the
        // switch produced before saving.
        val chosen = ConsentConfig.purposesAllowed.toSet()
        assertEquals(1, chosen.size)

        // In the settings the third button saves and exits (confirmed).
        screen.findViewById<TextView>(R.id.pmThirdTv).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.pmDialogOkBtn).performClick()
        assertTrue(screen.isFinishing)
        waitFor { !prefs.getString("IABTCF_TCString", null).isNullOrEmpty() }

        val stored = ConsentDecoder().decode(prefs.getString("IABTCF_TCString", null)!!)!!.coreSegment as TcCoreSegment
        assertEquals(chosen, stored.purposesConsent)
    }

    @Test
    fun aVendorSwitchedOnInTheSettingsIsStoredOnSaveAndExit() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        val screen = openSettings()
        val vendors = openVendorTab(screen)
        assertTrue(ConsentConfig.vendorsAllowed.isEmpty())
        // Scrolling and then idling makes sure position 2, the first vendor row, has a view holder
        // before it is fetched.
        vendors.scrollToPosition(2)
        shadowOf(Looper.getMainLooper()).idle()
        vendors.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.swGroup).performClick()
        val chosen = ConsentConfig.vendorsAllowed.toSet()
        assertEquals(1, chosen.size)

        screen.findViewById<TextView>(R.id.pmThirdTv).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.pmDialogOkBtn).performClick()
        waitFor { !prefs.getString("IABTCF_TCString", null).isNullOrEmpty() }

        val stored = ConsentDecoder().decode(prefs.getString("IABTCF_TCString", null)!!)!!.coreSegment as TcCoreSegment
        // The stored vendor consents must match exactly the one vendor the switch added, with no
        // others.
        assertEquals(chosen, stored.vendorsConsent)
    }

    /** A finger's tap on a vendor's switch, as the screen gets it: the vendor is consented to. */
    @Test
    fun aTapOnAVendorsSwitchConsentsToIt() {
        val screen = openSettings()
        val vendors = openVendorTab(screen)
        vendors.scrollToPosition(2)
        shadowOf(Looper.getMainLooper()).idle()
        val switch = vendors.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.swGroup)

        // A down event and an up event 50 ms later, both at (1, 1) inside the switch, go through
        // the view's own touch handling, unlike performClick, which bypasses it.
        val down = SystemClock.uptimeMillis()
        switch.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        switch.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one allowed vendor shows that the tap was handled once and consented to that
        // vendor.
        assertEquals(1, ConsentConfig.vendorsAllowed.size)
    }

    @Test
    fun aPurposeOpensItsDetailsWithTheVendorsThatUseIt() {
        val screen = openSettings()

        val purposes = screen.findViewById<RecyclerView>(R.id.pmPlFirstRv)
        // layoutParentGroup is the row's body rather than its switch, so the tap opens the
        // purpose's details instead of toggling the purpose.
        purposes.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.layoutParentGroup).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val details = screen.findViewById<RecyclerView>(R.id.pmNewList)
        // Collects every row's view type from the details adapter; view type 6 marks a vendor row,
        // and at least one must be present.
        val rows = (0 until details.adapter!!.itemCount).map { details.adapter!!.getItemViewType(it) }
        assertTrue(rows.toString(), 6 in rows)
    }

    /** A vendor opened from a purpose, then a swipe to the vendors page: back there keeps its list. */
    @Test
    fun backOnTheVendorListKeepsItAfterDetailsOnThePurposesPage() {
        val screen = openSettings()
        screen.findViewById<RecyclerView>(R.id.pmPlFirstRv).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.layoutParentGroup).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val details = screen.findViewById<RecyclerView>(R.id.pmNewList)
        val vendor = (0 until details.adapter!!.itemCount).first { details.adapter!!.getItemViewType(it) == 6 }
        details.scrollToPosition(vendor)
        shadowOf(Looper.getMainLooper()).idle()
        // Clicking parentSwitch on the first vendor row opens that vendor from the purpose's
        // details.
        details.findViewHolderForAdapterPosition(vendor)!!.itemView.findViewById<View>(R.id.parentSwitch).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Setting currentItem to 1 moves the pager to the vendors page, as a swipe would, while
        // the purposes page still shows the vendor it opened.
        screen.findViewById<ViewPager>(R.id.vpManagePreferences).currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        screen.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // Back pressed on the vendors page must leave that page's vendor list showing, whatever
        // was opened on the purposes page.
        assertTrue(screen.findViewById<RecyclerView>(R.id.pmVlRecyclerView).isShown)
    }

    /** Without a publisher in the configuration, consent to all consents to the vendors alone. */
    @Test
    fun consentToAllWithoutAPublisherConsentsToTheVendorsAlone() {
        val screen = openSettings()
        // The publisher is cleared after startSdk has loaded the configuration and before the
        // vendor tab is opened.
        ConsentConfig.publisherConfiguration = null
        val vendors = openVendorTab(screen)
        // The consent-to-all control sits in the row at position 1 of the vendor list.
        vendors.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.pmVlConsentAllTv).performClick()
        // All three configured vendors, 1, 2 and 8, end up allowed, and nothing else is added.
        assertEquals(setOf(1, 2, 8), ConsentConfig.vendorsAllowed.toSet())
    }
}
