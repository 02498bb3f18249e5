/*
 * Walks the onboarding flow that the connection screen shows on a first start and checks what it
 * stores. That covers the finished flag, granted permissions and the user agreement answer, and,
 * when the camera is denied, a permission sheet that opens the app's settings. launch builds
 * ConnectionUi from the launch intent and idles. The consent sheet is found by its class-name tag,
 * and currentPage reads the data binding of the pager page now shown. Stores and setters fetched
 * from Koin after launch are used to restart onboarding and to read what the buttons saved.
 */
package onboarding

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.agreement.OnboardingFinishedStore
import app.agreement.OnboardingRestartSetter
import app.agreement.SnapAgreementNeededSetter
import app.agreement.UserAgreementStore
import app.onboarding.OnboardingSnapAgreementSubUiModel
import app.ui.binding.ButtonFrameBinding
import app.ui.binding.DualButtonBinding
import app.ui.binding.IntroCardBinding
import app.ui.binding.PermissionCardBinding
import com.landenia.camo.OnboardingWalk
import com.landenia.camo.R
import com.landenia.camo.connection.ui.ConnectionUi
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
import org.robolectric.android.controller.ActivityController
import permission.CameraUiFragment
import timber.log.Timber
import viewholder.BindingViewHolder

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
    }

    @After
    fun tearDown() {
        stopKoin()
        Timber.uprootAll()
    }

    private fun launch(): ActivityController<ConnectionUi> {
        val app = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(ConnectionUi::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        idle()
        return controller
    }

    /**
     * Five passes, so work that one pass posts in turn also runs before the test goes on.
     */
    private fun idle() = repeat(5) { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * The cast is to a nullable type, so a missing sheet answers null instead of failing.
     */
    private fun sheet(ui: ConnectionUi) =
        ui.supportFragmentManager.findFragmentByTag(CameraConsentDialogFragment::class.java.canonicalName) as CameraConsentDialogFragment?

    private fun currentPage(sheet: CameraConsentDialogFragment): Any? {
        val pager = sheet.requireView().findViewById<ViewPager2>(R.id.onboarding_pager)!!
        // ViewPager2's first child is its internal RecyclerView; the holder at currentItem is the
        // page on screen, and !! fails if it is not laid out.
        val holder = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)!!
        // Answers the binding as Any? so each caller casts to the page type it expects there.
        return DataBindingUtil.getBinding(holder.itemView)
    }

    @Test
    fun onboardingShowsOnceAndNotAfterItIsFinished() {
        val first = launch()
        assertNotNull(sheet(first.get()))
        // Continue, Allow (both system requests granted), Get started: the start command's walk.
        assertEquals(3, OnboardingWalk.walk(first.get(), false))
        assertEquals(PackageManager.PERMISSION_GRANTED, first.get().checkSelfPermission(Manifest.permission.CAMERA))
        assertEquals(PackageManager.PERMISSION_GRANTED, first.get().checkSelfPermission(Manifest.permission.RECORD_AUDIO))
        assertTrue(GlobalContext.get().get<OnboardingFinishedStore>().isOnboardingFinished())
        first.pause().stop().destroy()

        // The finished flag outlives the destroyed screen, so a second launch shows no consent
        // sheet.
        assertNull(sheet(launch().get()))
    }

    @Test
    fun theAgreementsAcceptAndRejectAreStored() {
        launch()
        // Restarting onboarding puts the snap agreement item back into the view model's items.
        GlobalContext.get().get<OnboardingRestartSetter>().invoke(true)
        val viewModel = GlobalContext.get().get<OnboardingViewModel>()
        val model = viewModel.items.value!!.filterIsInstance<OnboardingSnapAgreementSubUiModel>().single()
        // A detached layout is bound by the item's own sub UI, so its buttons act on the real
        // stores without going through the pager.
        val binding = DataBindingUtil.inflate<DualButtonBinding>(
            LayoutInflater.from(RuntimeEnvironment.getApplication()), R.layout.onboarding_snap_agreement_sub_ui, null, false)
        model.createSubUi().bind(BindingViewHolder(binding), 0, emptyList())
        val accepted = GlobalContext.get().get<UserAgreementStore>()

        // Accept then reject on one binding: the store must follow the last answer.
        binding.acceptButton.performClick()
        assertTrue(accepted.isUserAgreementAccepted())
        binding.rejectButton.performClick()
        assertFalse(accepted.isUserAgreementAccepted())
    }

    @Test
    fun onARestartARejectedAgreementIsAskedAgain() {
        launch()
        // Both permissions are granted and the agreement marked needed before the reject, which
        // must leave 2 items with the step index at 1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        GlobalContext.get().get<OnboardingRestartSetter>().invoke(true)
        GlobalContext.get().get<SnapAgreementNeededSetter>().invoke(true)
        val viewModel = GlobalContext.get().get<OnboardingViewModel>()
        val binding = DataBindingUtil.inflate<DualButtonBinding>(
            LayoutInflater.from(RuntimeEnvironment.getApplication()), R.layout.onboarding_snap_agreement_sub_ui, null, false)
        viewModel.items.value!!.filterIsInstance<OnboardingSnapAgreementSubUiModel>().single().createSubUi().bind(BindingViewHolder(binding), 0, emptyList())

        binding.rejectButton.performClick()
        idle()
        assertEquals(2, viewModel.items.value!!.size)
        assertEquals(1, viewModel.stepIndex.value)
    }

    @Test
    fun aDeniedCameraShowsThePermissionSheetWithItsSettingsAction() {
        val ui = launch().get()
        val sheet = sheet(ui)!!
        (currentPage(sheet) as IntroCardBinding).button.button.performClick()
        idle()
        (currentPage(sheet) as PermissionCardBinding).button.button.performClick()
        idle()
        val request = shadowOf(ui).lastRequestedPermission
        // The request is answered by calling onRequestPermissionsResult directly with its own code
        // and permissions and a denial result.
        ui.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        val permissionSheet = ui.supportFragmentManager.findFragmentByTag(CameraUiFragment::class.java.canonicalName)!!
        val binding = DataBindingUtil.getBinding<ButtonFrameBinding>(permissionSheet.requireView())!!
        assertEquals(ui.getString(R.string.permission_sheet_open_settings), binding.button.text.toString())

        binding.button.performClick()
        idle()
        // The settings button must start the app-details settings screen for this package.
        val settings: Intent? = shadowOf(ui).nextStartedActivity
        assertNotNull(settings)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings!!.action)
        assertEquals("package:" + ui.packageName, settings.dataString)
    }
}
