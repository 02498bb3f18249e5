/*
 * Wires a Camera Kit session for the consent check. A LensSessionController holds the stub, the
 * CameraX image source and the built session. A StatusCollector passes session status to a
 * ConsentEventConsumer, which reports through ConsentCheckedCallback to the fragment. After the
 * session is built, the preview starts, a ResetAgreementCoroutine is launched and the portrait
 * adjustment is applied. Every coroutine launched here uses the fragment's view lifecycle scope,
 * so it stops when the view is destroyed.
 */
package onboarding

import com.landenia.camo.R
import android.view.ViewStub
import androidx.lifecycle.lifecycleScope
import app.camera.AgreementResultSource
import app.camera.EventConsumer
import app.camera.LensSessionController
import app.camera.ResetAgreementCoroutine
import app.camera.StatusCollector
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.belrorix.camerakit.Session
import com.belrorix.camerakit.adjustments.PortraitAdjustment
import com.belrorix.camerakit.newBuilder
import com.belrorix.camerakit.support.camerax.CameraXImageProcessorSource
import kotlinx.coroutines.launch
import timber.log.Timber

// Builds a Snap Camera Kit session on the dialog's stub to find out whether consent is required.
suspend fun cameraSetupCoroutine(
    frag: CameraConsentDialogFragment,
    dialog: BottomSheetDialog
) {
    val multiCaseFunction = ConsentCheckedCallback(frag)
    val scope = frag.viewLifecycleOwner.lifecycleScope
    val viewLifecycleOwner = frag.viewLifecycleOwner
    val requireContext = frag.requireContext()
    // The !! throws if the dialog's layout has no onboarding_camera_stub.
    val snapSwitchView = dialog.findViewById<ViewStub>(R.id.onboarding_camera_stub)!!
    val lensSession = LensSessionController(viewLifecycleOwner, requireContext, snapSwitchView)
    Timber.d("SnapTestTag: " + Thread.currentThread().name)
    val consentListener = ConsentEventConsumer(frag, scope, multiCaseFunction, lensSession)
    viewLifecycleOwner.lifecycleScope.launch(
        block = StatusCollector(lensSession, consentListener)
    )
    lensSession.imageProcessorSource = CameraXImageProcessorSource(requireContext, viewLifecycleOwner)
    val consentResultSource = AgreementResultSource(lensSession)
    val sessionBuilder = Session.COMPANION.newBuilder(requireContext).legalProcessorSource(consentResultSource)
    val builtSession = sessionBuilder
        .imageProcessorSource(lensSession.imageProcessorSource)
        .attachTo(snapSwitchView, true)
        .handleErrorsWith(EventConsumer(7))
        .build()
    // Stored on the controller so that the collectors launched here and the final adjustment call
    // all reach the same session.
    lensSession.session = builtSession

    Timber.d("SnapTestTag: starting camera")
    lensSession.imageProcessorSource.startPreview(true)

    viewLifecycleOwner.lifecycleScope.launch(
        block = ResetAgreementCoroutine(lensSession)
    )

    // The !! relies on session having been assigned a few lines above.
    lensSession.session!!.adjustments.processor.apply(PortraitAdjustment.INSTANCE)
}
