/*
 * Builds the ordered list of onboarding pages and tracks which page is current. The init block
 * picks the pages once. The intro and getting-started pages appear only when the flow is not a
 * restart, and the permissions page appears when either permission is missing. The agreement page
 * appears only on a restart that has no accepted agreement. Position moves through stepIndex on
 * agreement answers and in addSnapAgreementItem, while advanceStep publishes a running counter on
 * stateSink. Permission requests and closing leave as UI events through sendEvent.
 */
package onboarding

import android.view.View
import androidx.lifecycle.MutableLiveData
import app.ShareLinkHelper
import app.agreement.AgreementCheckedSetter
import app.agreement.NotificationStore
import app.agreement.OnboardingFinishedSetter
import app.agreement.OnboardingFinishedStore
import app.agreement.OnboardingRestartStore
import app.agreement.SnapAgreementIdSetter
import app.agreement.SnapAgreementNeededSetter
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
import com.landenia.camo.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import app.permissions.MicrophonePermissionChecker
import timber.log.Timber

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
    val setIsSnapAgreementNeeded: SnapAgreementNeededSetter,
    val getUserAcceptedAgreement: UserAgreementStore,
    val getSnapAgreementCheckedFor: UserAgreementCheckedStore,
    val getOnboardingFinished: OnboardingFinishedStore,
    val getUserAgreementState: UserAgreementStore,

) : BaseViewModel<OnboardingUiEvent>() {
    /**
     * With no replay and a one-slot buffer, tryEmit never suspends, and a value emitted while
     * nobody collects is not kept for later collectors.
     */
    val stateSink = MutableSharedFlow<Int>(replay = 0, extraBufferCapacity = 1)
    val items: MutableLiveData<List<ListItem>>
    val stepIndex: MutableLiveData<Int>
    /**
     * Counts continue clicks, so the third click emits 3.
     */
    var advanceCount = 0

    init {
        val cameraCard = PermissionCardSubUiModel(
            icon = R.drawable.ic_camera_permission,
            title = R.string.camera_permission_title,
            description = R.string.camera_permission_body,
            onClick = ::onRequestCameraPermissionClick,
            isGrantedStateVisibility = if (hasCameraPermission.hasCameraPermission()) View.VISIBLE else View.INVISIBLE
        )
        val microphoneCard = PermissionCardSubUiModel(
            icon = R.drawable.ic_microphone_permission,
            title = R.string.microphone_permission_title,
            description = R.string.microphone_permission_body,
            onClick = ::onRequestMicrophonePermissionClick,
            isGrantedStateVisibility = if (hasMicrophonePermission.hasPermission()) View.VISIBLE else View.INVISIBLE
        )
        val itemList: ArrayList<ListItem> = ArrayList()
        if (!getSetSnapOnboardingRestart.isOnboardingRestart()) {
            Timber.d("SnapTestTAG: Adding Intro")
            itemList.add(IntroCardItem(::onContinueClick))
        }
        // One missing permission is enough to add the page. With the camera granted and the
        // microphone missing, the page still appears and the camera card shows its granted marker.
        if (!hasMicrophonePermission.hasPermission() || !hasCameraPermission.hasCameraPermission()) {
            Timber.d("SnapTestTAG: adding permissions")

            itemList.add(
                PermissionItem(
                    cameraCard,
                    microphoneCard,
                    ::onRequestAllPermissionsClick
                )
            )

        }
        if (getSetSnapOnboardingRestart.isOnboardingRestart() && !getUserAcceptedAgreement.isUserAgreementAccepted()) {
            Timber.d("SnapTestTAG: adding snap")

            itemList.add(
                OnboardingSnapAgreementSubUiModel(
                    ::onAgreementAcceptedClick,
                    ::onAgreementRejectedClick,
                    setUserAgreementState
                )
            )
        }
        if (!getSetSnapOnboardingRestart.isOnboardingRestart()) {
            Timber.d("SnapTestTAG: adding getting started")
            itemList.add(GettingStartedItem(::handleGetStartedClick, ::onSendLinkClick))
        }
        // A first run with a permission missing gives [intro, permissions, getting started]. A
        // restart with both permissions and no accepted agreement gives only [agreement].
        items = MutableLiveData(itemList)
        stepIndex = MutableLiveData(0)

    }

    private fun onContinueClick() {
        advanceStep()
    }

    private fun onRequestMicrophonePermissionClick() {
        sendEvent(MicPermissionRequestEvent)
    }

    private fun onRequestCameraPermissionClick() {
        sendEvent(CameraPermissionRequestEvent)
    }

    private fun onSendLinkClick() {
        openShareSheet.shareLink()
    }

    private fun handleGetStartedClick() {
        finishOnboarding()
    }

    fun onAgreementAcceptedClick() {
        // stepIndex starts at 0 in init, so the non-null assertion holds. On a restart, accepting
        // moves the index here and again in addSnapAgreementItem, while rejecting moves it only
        // there.
        stepIndex.setValue(stepIndex.value!! + 1)
        // Writes straight into the store's preferences under a literal key. apply commits the
        // write in the background.
        setUserAgreementState.preferences.edit().putBoolean("user_agreement_key", true).apply()
        if (getSetSnapOnboardingRestart.isOnboardingRestart()) {
            onboardingFinished()
        }
    }

    fun onAgreementRejectedClick() {
        if (!getSetSnapOnboardingRestart.isOnboardingRestart()) {
            stepIndex.setValue(stepIndex.value!! + 1)
        }
        setUserAgreementState.preferences.edit().putBoolean("user_agreement_key", false).apply()
        if (getSetSnapOnboardingRestart.isOnboardingRestart()) {
            onboardingFinished()
        }
    }

    fun advanceStep() {
        advanceCount += 1
        // The Boolean from tryEmit is ignored, so a value the buffer cannot take is dropped
        // silently.
        stateSink.tryEmit(advanceCount)
    }

    fun onRequestAllPermissionsClick(view: View) {
        // The camera comes first; its answer leads to the microphone request.
        if (!hasCameraPermission.hasCameraPermission()) {
            sendEvent(CameraPermissionRequestEvent)
        } else {
            sendEvent(MicPermissionRequestEvent)
        }
    }

    fun onboardingFinished() {
        // Runs the page update on the main dispatcher, because the LiveData setValue calls in
        // addSnapAgreementItem must run on the main thread.
        launch(
            context = Dispatchers.Main,
            block = { addSnapAgreementItem() }
        )
    }

    val shareSheetVisible: MutableLiveData<Boolean> = MutableLiveData(false)
    val dialogVisible: MutableLiveData<Boolean> = MutableLiveData(false)

    // Re-inserts the snap agreement page right after the current step while it is still needed, then moves on.
    fun addSnapAgreementItem() {
        val index = stepIndex.value
        if (getIsSnapAgreementNeeded.isUserAgreementNeeded() && !getUserAcceptedAgreement.isUserAgreementAccepted()) {
            val currentItems = items.value!!
            // Copies into a fresh list so observers receive a new instance and the list they
            // already hold is not changed.
            val newItems = MutableList(items.value!!.size) { currentItems[it] }
            val snapAgreementItem = OnboardingSnapAgreementSubUiModel(
                ::onAgreementAcceptedClick,
                ::onAgreementRejectedClick,
                setUserAgreementState
            )
            Timber.d("SnapTestTAG: Adding snap again")
            // Inserts just after the current page. With index 2 in a four-page list, the agreement
            // becomes page 3 and the old page 3 shifts to 4.
            newItems.add(index!! + 1, snapAgreementItem)
            items.setValue(newItems)
        }
        // Runs whether or not a page was inserted, so after an insert it lands on the new
        // agreement page.
        stepIndex.setValue(index!! + 1)
    }

    /** Records onboarding as finished and tells the sheet to close. */
    fun finishOnboarding() {
        // The setter is invoked as a function with true before the close event goes out.
        setIsOnboardingFinished(true)
        sendEvent(OnboardingClosedEvent)
    }
}
