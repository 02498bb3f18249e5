package onboarding

import android.view.View
import androidx.lifecycle.F_2
import app.ShareLinkHelper
import app.agreement.AgreementCheckedSetter
import app.agreement.FavoritesStore
import app.agreement.NotificationStore
import app.agreement.OnboardingFinishedSetter
import app.agreement.OnboardingFinishedStore
import app.agreement.OnboardingRestartStore
import app.agreement.SnapAgreementIdSetter
import app.agreement.UserAgreementCheckedStore
import app.agreement.UserAgreementNeededStore
import app.agreement.UserAgreementStore
import app.camera.devices.CameraPermissionChecker
import app.onboarding.GettingStartedItem
import app.onboarding.IntroCardItem
import app.onboarding.OnboardingSnapAgreementSubUiModel
import app.onboarding.PermissionCardSubUiModel
import app.onboarding.PermissionItem
import app.ui2.BaseViewModel
import app.ui2.ListItem
import concurrency.CoroutineLauncher
import events.StateSink
import microphone.MicrophonePermissionChecker
import timber.log.Timber

/**
 * Builds the page list once at construction; addSnapAgreementItem is the only place in this class
 * that replaces it.
 */
class OnboardingViewModel(
    val openShareSheet: ShareLinkHelper,
    val setIsOnboardingFinished: OnboardingFinishedSetter,
    val setUserAgreementState: NotificationStore,
    val setSnapAgreementId: SnapAgreementIdSetter,
    val setSnapAgreementCheckedFor: AgreementCheckedSetter,
    val getSetSnapOnboardingRestart: OnboardingRestartStore,
    val hasCameraPermission: CameraPermissionChecker,
    val hasMicrophonePermission: MicrophonePermissionChecker,
    val getIsSnapAgreementNeeded: UserAgreementNeededStore,
    val setIsSnapAgreementNeeded: FavoritesStore,
    val getUserAcceptedAgreement: UserAgreementStore,
    val getSnapAgreementCheckedFor: UserAgreementCheckedStore,
    val getOnboardingFinished: OnboardingFinishedStore,
    val getUserAgreementState: UserAgreementStore,

) : BaseViewModel() {
    val stateSink = StateSink(2, 1)
    val items: F_2<List<ListItem>>
    val stepIndex: F_2<Int>
    var advanceCount = 0

    init {
        // Each card is VISIBLE once its permission is granted and INVISIBLE otherwise, so it keeps
        // its layout space either way.
        val cameraCard = PermissionCardSubUiModel(
            R.drawable.ic_camera_permission,
            R.string.camera_permission_title,
            R.string.camera_permission_body,
            ::onRequestCameraPermissionClick,
            if (hasCameraPermission.hasPermission()) View.VISIBLE else View.INVISIBLE
        )
        val microphoneCard = PermissionCardSubUiModel(
            R.drawable.ic_microphone_permission,
            R.string.microphone_permission_title,
            R.string.microphone_permission_body,
            ::onRequestMicrophonePermissionClick,
            if (hasMicrophonePermission.hasPermission()) View.VISIBLE else View.INVISIBLE
        )
        val itemList: ArrayList<ListItem> = ArrayList()
        // A restart skips the intro and getting-started pages and shows the agreement page only if
        // it is not accepted; a first run never adds the agreement page here.
        if (!getSetSnapOnboardingRestart.isOnboardingRestart()) {
            Timber.a.b("SnapTestTAG: Adding Intro")
            itemList.add(IntroCardItem(::onContinueClick))
        }
        // One shared page covers both permissions and is added when either one is missing.
        if (!hasMicrophonePermission.hasPermission() || !hasCameraPermission.hasPermission()) {
            Timber.a.b("SnapTestTAG: adding permissions")

            itemList.add(
                PermissionItem(
                    cameraCard,
                    microphoneCard,
                    ::onRequestAllPermissionsClick
                )
            )

        }
        if (getSetSnapOnboardingRestart.isOnboardingRestart() && !getUserAcceptedAgreement.isUserAgreementAccepted()) {
            Timber.a.b("SnapTestTAG: adding snap")

            itemList.add(
                OnboardingSnapAgreementSubUiModel(
                    ::onAgreementAcceptedClick,
                    ::onAgreementRejectedClick,
                    setUserAgreementState
                )
            )
        }
        if (!getSetSnapOnboardingRestart.isOnboardingRestart()) {
            Timber.a.b("SnapTestTAG: adding getting started")
            itemList.add(GettingStartedItem(::handleGetStartedClick, ::onSendLinkClick))
        }
        items = F_2(itemList)
        stepIndex = F_2(0)

    }

    private fun onContinueClick() {
        advanceStep()
    }

    private fun onRequestMicrophonePermissionClick() {

    }

    private fun onRequestCameraPermissionClick() {

    }

    private fun onSendLinkClick() {

    }

    private fun handleGetStartedClick() {

    }

    fun onAgreementAcceptedClick() {
        // Accepting and rejecting both move to the next page before saving the choice; apply()
        // writes the preference in the background.
        stepIndex.j(stepIndex.d()!! + 1)
        setUserAgreementState.preferences.edit().putBoolean("user_agreement_key", true).apply()
        // On restart, finishing may insert the agreement page again if the stores still report it
        // needed and not accepted.
        if (getSetSnapOnboardingRestart.isOnboardingRestart()) {
            onboardingFinished()
        }
    }

    fun onAgreementRejectedClick() {
        stepIndex.j(stepIndex.d()!! + 1)
        setUserAgreementState.preferences.edit().putBoolean("user_agreement_key", false).apply()
        if (getSetSnapOnboardingRestart.isOnboardingRestart()) {
            onboardingFinished()
        }
    }

    fun advanceStep() {
        // The count grows on every call, so each emission carries a new value.
        advanceCount += 1
        stateSink.tryEmit(advanceCount)
    }

    fun onRequestAllPermissionsClick(view: View) {

    }

    private fun onboardingFinished() {
        CoroutineLauncher.launch(
            viewModel = this,
            block = { addSnapAgreementItem() }
        )
    }

    val shareSheetVisible: F_2<Boolean> = F_2(false)
    val dialogVisible: F_2<Boolean> = F_2(false)

    // Re-inserts the snap agreement page right after the current step while it is still needed, then moves on.
    fun addSnapAgreementItem() {
        // Read before inserting so the agreement page lands right after the current page.
        val index = stepIndex.d()
        if (getIsSnapAgreementNeeded.isUserAgreementNeeded() && !getUserAcceptedAgreement.isUserAgreementAccepted()) {
            val currentItems = items.d()!!
            // A new list is built and set rather than changing the list already held.
            val newItems = MutableList(items.d()!!.size) { currentItems[it] }
            val snapAgreementItem = OnboardingSnapAgreementSubUiModel(
                ::onAgreementAcceptedClick,
                ::onAgreementRejectedClick,
                setUserAgreementState
            )
            Timber.a.b("SnapTestTAG: Adding snap again")
            // Example: three pages at step 1 puts the agreement page at position 2 and moves to
            // step 2. The step must be at most the last index, or add throws.
            newItems.add(index!! + 1, snapAgreementItem)
            items.j(newItems)
        }
        // Advances even when nothing was inserted.
        stepIndex.j(index!! + 1)
    }

}
