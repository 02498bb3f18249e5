/*
 * Drives the connection screen's taps and long presses under Robolectric and checks what they
 * start, show and store. Each test launches ConnectionUi from the package's launch intent and
 * drains the main looper. It then acts on views and reads the resulting started intents from the
 * application's shadow in the order they were started. setUp installs AndroidKeyStoreStandIn
 * before anything runs. tearDown stops Koin and removes Timber trees, so each test gets a fresh
 * Koin and no planted tree leaks into the next. Where a result comes later than one idle pass,
 * idleUntil polls for it with real sleeps.
 */
package com.landenia.camo.connection.ui

import android.app.Application
import android.content.Intent
import android.content.pm.ShortcutManager
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import app.camo.connection.DevicePreferences
import app.connection2.ConfirmCancelDialog
import app.ui.binding.SupportHelpBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.landenia.camo.R
import com.landenia.camo.web.ui.WebViewUi
import com.sun.net.httpserver.HttpServer
import help.HelpBottomSheet
import keystore.AndroidKeyStoreStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import settings.ApiClient
import timber.log.Timber
import java.io.File
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** The connection screen's actions, each started by a tap (or long press) on the screen. */
@RunWith(RobolectricTestRunner::class)
class ConnectionActionsTest {

    /**
     * A getter, so each use reads the application Robolectric set up for the current test.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
    }

    @After
    fun tearDown() {
        stopKoin()
        Timber.uprootAll()
    }

    /**
     * setup() runs create, start, post-create, resume and visible in order; the extra idle then
     * drains what those steps posted to the main looper.
     */
    private fun launch(): ConnectionUi {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val ui = Robolectric.buildActivity(ConnectionUi::class.java, intent).setup().get()
        idle()
        return ui
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // Runs the main looper until value answers non-null, for up to 10 s.
    private fun <T> idleUntil(value: () -> T?): T? {
        // 10_000_000_000 ns is 10 s; nanoTime is monotonic, so wall-clock changes cannot stretch
        // or cut the wait.
        val deadline = System.nanoTime() + 10_000_000_000L
        var answer = value()
        // Sleeping 20 ms between passes lets work on other threads post back before the next idle;
        // on timeout the last answer, null, goes back to the caller.
        while (answer == null && System.nanoTime() < deadline) {
            Thread.sleep(20)
            idle()
            answer = value()
        }
        return answer
    }

    /**
     * nextStartedActivity removes the oldest unread started intent, so repeated calls step through
     * the activities in start order; the !! fails the test when nothing was started.
     */
    private fun started(): Intent = shadowOf(app).nextStartedActivity!!

    // Taps the help button and answers the sheet it opens.
    private fun openHelp(ui: ConnectionUi): HelpBottomSheet {
        ui.findViewById<View>(R.id.bottomButtonHelp)!!.performClick()
        idle()
        // A missing sheet gives null, which fails the cast, so a help tap that opened nothing
        // fails here.
        return ui.supportFragmentManager.findFragmentByTag(HelpBottomSheet::class.java.canonicalName) as HelpBottomSheet
    }

    private fun tapSpan(view: TextView) =
        (view.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single().onClick(view) }

    private fun london(pattern: String) =
        SimpleDateFormat(pattern, Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("Europe/London") }.format(Date())

    @Test
    fun needHelpConnectingOpensTheGettingStartedPageWithItsQuery() {
        val ui = launch()
        ui.findViewById<View>(R.id.help_button)!!.performClick()

        val intent = started()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(
            "https://vendor.example/support/camo/camo-getting-started?utm_source=camo_android&utm_medium=app" +
                "&utm_campaign=connection_ui_need_help_connecting&utm_content=1.0#pairing",
            intent.dataString,
        )
    }

    @Test
    fun theHelpButtonShowsTheSheetWithVersionYearAndLondonTime() {
        val ui = launch()
        // Reading the time before and after opening covers a minute turning over meanwhile, e.g.
        // 09:59 before and 10:00 after, since the sheet's text need only match one of them.
        val before = london("HH:mm")
        val view = openHelp(ui).requireView()
        val after = london("HH:mm")

        assertEquals("Version 1.0", view.findViewById<TextView>(R.id.help_version)!!.text.toString())
        assertEquals("© " + london("yyyy"), view.findViewById<TextView>(R.id.help_copyright)!!.text.toString())
        val zone = TimeZone.getTimeZone("Europe/London").getDisplayName(false, TimeZone.SHORT, Locale.getDefault())
        val hours = view.findViewById<TextView>(R.id.help_support_hours)!!.text.toString()
        // The expected text is help_ui_support_hours filled with the zone's short name, one of the
        // two times and the London weekday name.
        assertTrue(hours, setOf(before, after).any { hours == ui.getString(R.string.help_ui_support_hours, zone, it, london("EEEE")) })
    }

    @Test
    fun theSheetsCardsRunTheirActions() {
        val sheet = openHelp(launch())
        // The binding is read back from the sheet's root view; mboundView2 is the generated field
        // used as it stands.
        val binding = DataBindingUtil.getBinding<SupportHelpBinding>(sheet.requireView())!!
        val query = "utm_source=camo_android&utm_medium=app&utm_campaign="

        binding.topStepBinding.mboundView2.performClick()
        val share = started()
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // The share starts a chooser, whose wrapped intent carries the app link as its text.
        assertEquals("https://app.example/", share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        val pages = mapOf(
            binding.firstCard.root to "https://vendor.example/support/camo/camo-getting-started?${query}help_ui_get_started",
            binding.secondCard.root to "https://vendor.example/support/camo/camo-faq?${query}help_ui_faq",
            binding.firstImageCard.root to "https://vendor.example/support/how-to/look-best-webcam-video?${query}help_ui_how_to_look_best_on_video",
            binding.secondImageCard.root to "https://vendor.example/support/how-to/iphone-webcam-mount-guide?${query}help_ui_mount_guide",
            binding.moreArticlesButton to "https://vendor.example/support/camo?${query}help_ui_more_articles",
        )
        // Because each started intent is removed when read, each pass reads only what its own
        // click started; every page URL must end with utm_content=1.0.
        for ((card, url) in pages) {
            card.performClick()
            assertEquals("$url&utm_content=1.0", started().dataString)
        }

        binding.emailSupportButton.performClick()
        val email = started()
        assertEquals(Intent.ACTION_SENDTO, email.action)
        // A bare mailto: with no address, with the version in the subject.
        assertEquals("mailto:", email.dataString)
        assertEquals("Camo Android 1.0 support request", email.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun theLicencesOpenInTheWebViewWhoseBackClosesIt() {
        val view = openHelp(launch()).requireView()
        tapSpan(view.findViewById<TextView>(R.id.help_licenses)!!)
        val intent = started()
        assertEquals(WebViewUi::class.java.name, intent.component!!.className)

        val web = Robolectric.buildActivity(WebViewUi::class.java, intent).setup().get()
        // The shadow records the last URL the WebView was asked to load; the next line checks that
        // the asset exists and holds the expected heading.
        assertEquals("file:///android_asset/licenses.html", shadowOf(web.findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)
        assertTrue(app.assets.open("licenses.html").use { String(it.readBytes()) }.contains("Open source licenses"))
        val toolbar = web.findViewById<android.view.ViewGroup>(R.id.web_toolbar)!!
        (0 until toolbar.childCount).map(toolbar::getChildAt).single { it is android.widget.ImageButton }.performClick()
        assertTrue(web.isFinishing)
    }

    @Test
    fun theSheetsHeaderFoldsItAndClosingReportsBackToTheScreen() {
        val ui = launch()
        val sheet = openHelp(ui)
        val behavior = (sheet.dialog as BottomSheetDialog).behavior
        // The header's hideMenu view must collapse the sheet, and speedTest must expand it again.
        sheet.requireView().findViewById<View>(R.id.hideMenu)!!.performClick()
        idle()
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, behavior.state)
        sheet.requireView().findViewById<View>(R.id.speedTest)!!.performClick()
        idle()
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.state)

        sheet.requireView().findViewById<View>(R.id.help_close)!!.performClick()
        idle()
        assertNull(ui.supportFragmentManager.findFragmentByTag(HelpBottomSheet::class.java.canonicalName))
        // Closing must both remove the sheet fragment and mark the view model's connection state
        // as hidden.
        assertTrue(ui.viewModel.connectionState.value!!.isHidden)
    }

    @Test
    fun aLongPressOnTheLogButtonSharesACopyOfTheLog() {
        val ui = launch()
        // performLongClick answers true only when a listener consumed the long press.
        assertTrue(ui.findViewById<View>(R.id.help_panel)!!.performLongClick())
        // The chooser may start after a later main-looper pass, so it is polled rather than read
        // once.
        val chooser = idleUntil { shadowOf(app).nextStartedActivity }

        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        assertEquals("com.landenia.camo.fileprovider", uri.authority)
        // The shared uri's last segment names the copy inside files/logs_dir; the copy must
        // contain the session-end marker line.
        val copy = File(File(app.filesDir, "logs_dir"), uri.lastPathSegment!!)
        assertTrue(copy.readText().contains("==================Session End=================="))
    }

    @Test
    fun theStartPublishesTheSupportShortcut() {
        launch()
        // single() also asserts that exactly one dynamic shortcut was published.
        val shortcut = app.getSystemService(ShortcutManager::class.java)!!.dynamicShortcuts.single()

        assertEquals(app.getString(R.string.shortcut_support_request_title), shortcut.shortLabel)
        assertEquals("mailto:", shortcut.intent!!.dataString)
        assertEquals("support@app-support.example", shortcut.intent!!.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
    }

    @Test
    fun theStartDeletesExportedLogsOnceOnboardingIsFinished() {
        // The file exists before the launch; the assert checks that the whole logs_dir directory
        // is gone, not just its files.
        val logs = File(app.filesDir, "logs_dir").apply { mkdirs() }
        File(logs, "old.txt").writeText("old")
        // commit rather than apply, so the flag is on disk before the launch reads it.
        GlobalContext.get().get<ApiClient>().preferences.edit().putBoolean("is_onboarding_finished", true).commit()

        launch()

        assertFalse(logs.exists())
    }

    @Test
    fun theTenthSessionAsksForAReviewAndStillResumesWithoutAStore() {
        val logged = mutableListOf<String>()
        // The tree collects every message so the review flow's outcome line can be looked up.
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { logged += message }
        })
        // With 9 stored, the create counts this as the tenth session.
        GlobalContext.get().get<DevicePreferences>().preferences.edit().putInt("sessions_count_key", 9).commit()

        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Only create and start run here, so the flag can be set before the resume.
        val controller = Robolectric.buildActivity(ConnectionUi::class.java, intent).create().start()
        // The resume's continuation clears the flag: it shows that the resume went on.
        controller.get().fileLogger.flag = true
        controller.resume()
        idle()

        // With no store present, the review flow ends in an error and logs this line before the
        // resume goes on.
        assertTrue(logged.contains("AppReview Flow has finished with an error. Normal app flow resume."))
        assertFalse(controller.get().fileLogger.flag)
    }

    @Test
    fun aNewerVersionShowsTheUpdateDialogWhoseUpdateOpensTheStorePage() {
        // The version check's answer, from a loopback server: 1.1 is newer than the app's 1.0.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Port 0 lets the system pick a free port; every request to this path gets the same fixed
        // JSON with status 200.
        server.createContext("/latest-version-only/camo/5/") { exchange ->
            val answer = """{"version":"1.1"}""".toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
        // The property points the version check at the loopback server; it is cleared in finally
        // so later tests do not reach a stopped server.
        System.setProperty("camo.uds.url", "http://127.0.0.1:${server.address.port}/")
        try {
            launch()
            // A new user's consent sheet shows too: the update dialog is looked for among all shown.
            val dialog = idleUntil { ShadowDialog.getShownDialogs().filterIsInstance<ConfirmCancelDialog>().singleOrNull() }!!
            assertTrue(dialog.isShowing)
            dialog.btnConfirm.performClick()
            // Confirm must open the store page for the package and dismiss the dialog.
            assertEquals("market://details?id=com.landenia.camo", started().dataString)
            assertFalse(dialog.isShowing)
        } finally {
            System.clearProperty("camo.uds.url")
            server.stop(0)
        }
    }
}
