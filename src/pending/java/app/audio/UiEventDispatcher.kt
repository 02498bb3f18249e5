/*
 * Forwards a single-argument callback to one of many receivers. Each instance holds a receiver and
 * a caseIndex, and invoke casts both the receiver and the argument to the types that index
 * expects, then makes one call or runs a short sequence of calls. Some indices hand UI events to
 * fragments, dialogs or UI classes, others forward bitmaps, settings, device info or pairing data,
 * and two shut a socket down after an exception. Branch 13 steps an onboarding bottom sheet
 * through the camera and microphone permission stages. Every branch that completes without
 * throwing returns Unit.
 */
package app.audio

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.drawable.InsetDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.landenia.camo.R
import com.landenia.camo.camera.CameraUi
import com.landenia.camo.connection.entity.QrPskPairingEntity
import com.landenia.camo.connection.ui.ConnectionUi
import com.landenia.camo.onboarding.ButtonWithProgress
import com.landenia.camo.protocol.entity.ProtocolDeviceInfo
import com.landenia.camo.protocol.entity.ProtocolSettings
import permission.CameraUiEvent
import permission.CameraUiFragment
import permission.DismissCameraEvent
import permission.OpenAppSettingsEvent
import permission.RecordAudioPermissionEvent
import app.camo.ConnectionEventSink
import app.camo.PairingResultEvent
import app.camo.ScannerDialog
import app.camo.ScannerSettingsEvent
import app.camo.TroubleshootingEvent
import app.connection2.AppVersionAvailableEvent
import app.connection2.CamoConnectionViewModel
import app.connection2.CheckWifiEvent
import app.connection2.CloseAppEvent
import app.connection2.ClosedWiredConnectionEvent
import app.connection2.ConfirmCancelDialog
import app.connection2.ConnectionClosedEvent
import app.connection2.ConnectionUiAction
import app.connection2.ConnectionUiEvent
import app.connection2.ContactSupportEvent
import app.connection2.DeleteLogsEvent
import app.connection2.HideScannerEvent
import app.connection2.LandscapeOrientationEvent
import app.connection2.LinkSpan
import app.connection2.OkClickListener
import app.connection2.PortraitOrientationEvent
import app.connection2.RegisterSecureWifiServiceEvent
import app.connection2.ShowConnectionPromptEvent
import app.connection2.ShowOnboardingEvent
import app.connection2.ShowSettingsEvent
import app.connection2.UnregisterWifiEvent
import app.connection2.UnsupportedPhoneEvent
import app.connection2.WifiWarningClickListener
import help.HelpBottomSheet
import onboarding.CameraConsentDialogFragment
import onboarding.CameraPermissionDeniedEvent
import onboarding.CameraPermissionGrantedEvent
import onboarding.CameraPermissionRequestEvent
import onboarding.MicPermissionDeniedEvent
import onboarding.MicPermissionGrantedEvent
import onboarding.MicPermissionRequestEvent
import onboarding.OnboardingClosedEvent
import onboarding.OnboardingContinueEvent
import onboarding.OnboardingUiEvent
import onboarding.OnboardingViewModel
import app.studios.PairedDevicesUiEvent
import app.studios.PairedStudiosFragment
import app.studios.RemoveStudioAction
import app.ui.UiEvent
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber
import java.io.File

// Bound function reference whose target is chosen by caseIndex.
class UiEventDispatcher(arity: Int, receiver: Any?, owner: Class<*>?, name: String, signature: String, flags: Int, val caseIndex: Int) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function1<Any?, Any?> {
  /**
   * The caseIndex fixed at construction picks the branch. Receiver and p1 are cast with as, so a
   * receiver or argument of the wrong type for that index throws ClassCastException instead of
   * being skipped. Every index not matched below, whether negative or above 17, goes to the else
   * branch, which needs a PairedStudiosFragment and a String.
   */
  override operator fun invoke(p1: Any?): Any? {
    when (caseIndex) {
      // Indices 0 and 1 make the same call on a CameraUi.
      0 -> {
        (receiver as CameraUi).onUiEvent(p1 as UiEvent)
        return Unit
      }
      1 -> {
        (receiver as CameraUi).onUiEvent(p1 as UiEvent)
        return Unit
      }
      // The bitmap goes to the controller's bitmapListener. Index 5 does the same for a
      // CameraComponent.
      2 -> {
        (receiver as StreamController).bitmapListener.onBitmap(p1 as Bitmap)
        return Unit
      }
      // Indices 3 and 6 forward settings in the same way, and indices 4 and 7 both forward device
      // info.
      3 -> {
        (receiver as CamoConnectionViewModel).sendSyncSettings(p1 as ProtocolSettings)
        return Unit
      }
      4 -> {
        (receiver as CamoConnectionViewModel).sendDeviceInfoIfConnected(p1 as ProtocolDeviceInfo)
        return Unit
      }
      5 -> {
        (receiver as CameraComponent).bitmapListener.onBitmap(p1 as Bitmap)
        return Unit
      }
      6 -> {
        (receiver as CamoConnectionViewModel).sendSyncSettings(p1 as ProtocolSettings)
        return Unit
      }
      7 -> {
        (receiver as CamoConnectionViewModel).sendDeviceInfoIfConnected(p1 as ProtocolDeviceInfo)
        return Unit
      }
      8 -> {
        (receiver as CameraUiFragment).onUiEvent(p1 as CameraUiEvent)
        return Unit
      }
      9 -> {
        (receiver as ConnectionUi).onUiEvent(p1 as ConnectionUiEvent)
        return Unit
      }
      // An exception closes the connection. closeSocket is called before ConnectionClosedEvent is
      // sent, so the event goes out after the close call has returned. Index 11 runs the same
      // steps.
      10 -> {
        // This val shadows the parameter with its cast type, so p1 is used as an Exception below.
        val p1 = p1 as Exception
        (receiver as CamoConnectionViewModel).run {
          Timber.b("Socket error message: ".plus(p1.stackTraceToString()))
          closeSocket()
          sendUiEvent(ConnectionClosedEvent)
        }
      }
      11 -> {
        val p1 = p1 as Exception
        (receiver as CamoConnectionViewModel).run {
          Timber.b("Socket error message: ".plus(p1.stackTraceToString()))
          closeSocket()
          sendUiEvent(ConnectionClosedEvent)
        }
      }
      // These casts still run, so a wrong receiver or event type throws even though nothing else
      // happens.
      12 -> {
        p1 as UiEvent
        this.receiver as HelpBottomSheet
        // The help sheet handles no event (HelpBottomSheet.onUiEvent), so nothing is done.
        return Unit
      }
      13 -> {
        val receiver: CameraConsentDialogFragment = this.receiver as CameraConsentDialogFragment
        val p1: UiEvent = p1 as UiEvent
        Timber.b("onUiEvent $p1")
        // Only OnboardingUiEvent values get past this cast. Any other UiEvent throws here.
        when (val event = p1 as OnboardingUiEvent) {
          is OnboardingClosedEvent -> {
            // Two fragment results with empty bundles go to the parent manager, one under the
            // connection UI key and one under the camera UI key. Both are posted before the sheet
            // is dismissed.
            receiver.parentFragmentManager.setFragmentResult("on_onboarding_ui_closed_connection_ui_request_key",
                Bundle(0))
            receiver.parentFragmentManager.setFragmentResult("on_onboarding_ui_closed_camera_ui_request_key", Bundle(0))
            receiver.dismiss()
          }
          is CameraPermissionRequestEvent -> {
            receiver.cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
          }
          is CameraPermissionGrantedEvent -> {
            Timber.b("Camera permission granted UI event.")
            // The mic request is launched as soon as the camera permission has an answer, whether
            // it was granted or denied. The granted case shows dot 3, while the denied case shows
            // dot 2. In both cases the other two dots are hidden.
            receiver.micPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            val bottomSheetDialog = receiver.dialog as BottomSheetDialog
            bottomSheetDialog.findViewById<ImageView>(R.id.iv_dot_1)?.apply { run { visibility = View.INVISIBLE } }
            bottomSheetDialog.findViewById<ImageView>(R.id.iv_dot_3)?.apply { run { visibility = View.VISIBLE } }
            bottomSheetDialog.findViewById<ImageView>(R.id.iv_dot_2)?.apply { run { visibility = View.INVISIBLE } }

            // The behaviour is looked up from the sheet's design_bottom_sheet container, and only
            // if findViewById found it.
            val bottomSheetInternal = bottomSheetDialog.findViewById<FrameLayout>(
                com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheetInternal != null) {
              BottomSheetBehavior.from(bottomSheetInternal).I(BottomSheetBehavior.STATE_EXPANDED)
            }
            // compareAndSet lets showMicStep run at most once while micStepShown stays true, even
            // if this event arrives again.
            if (receiver.micStepShown.compareAndSet(false, true)) {
              receiver.showMicStep(bottomSheetDialog)
            }
          }
          is CameraPermissionDeniedEvent -> {
            // Unlike the grant branch, the denial branch never calls showMicStep.
            Timber.b("Camera permission denied UI event.")
            receiver.micPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            val bottomSheetDialog = receiver.dialog as BottomSheetDialog
            bottomSheetDialog.findViewById<ImageView>(R.id.iv_dot_1)?.apply { run { visibility = View.INVISIBLE } }
            bottomSheetDialog.findViewById<ImageView>(R.id.iv_dot_3)?.apply { run { visibility = View.INVISIBLE } }
            bottomSheetDialog.findViewById<ImageView>(R.id.iv_dot_2)?.apply { run { visibility = View.VISIBLE } }

            val bottomSheetInternal = bottomSheetDialog.findViewById<FrameLayout>(
                com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheetInternal != null) {
              BottomSheetBehavior.from(bottomSheetInternal).I(BottomSheetBehavior.STATE_EXPANDED)
            }
          }
          is MicPermissionRequestEvent -> {
            Timber.b("Requesting Mic permission manually UI event.")
            // A manual mic request launches the permission prompt again and makes the same
            // behaviour call on the sheet container.
            receiver.micPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)

            val bottomSheetInternal = (receiver.dialog as BottomSheetDialog).findViewById<FrameLayout>(
                com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheetInternal != null) {
              BottomSheetBehavior.from(bottomSheetInternal).I(BottomSheetBehavior.STATE_EXPANDED)
            }
          }
          is MicPermissionGrantedEvent -> {
            Timber.b("MIC permission granted Ui event.")

            // With shouldNotify false, the behaviour lookup and call happen here and again after
            // the dots change. With shouldNotify true, only the later call runs.
            if (!event.shouldNotify) {
              val bottomSheetInternal = (receiver.dialog as BottomSheetDialog).findViewById<FrameLayout>(
                  com.google.android.material.R.id.design_bottom_sheet)
              if (bottomSheetInternal != null) {
                BottomSheetBehavior.from(bottomSheetInternal).I(BottomSheetBehavior.STATE_EXPANDED)
              }
            }

            val bottomSheetDialog = receiver.dialog as BottomSheetDialog
            // The mic step has its own set of dots: granted shows dot 3 and denied shows dot 2,
            // with the other two hidden.
            bottomSheetDialog.findViewById<ImageView>(R.id.iv_dot_1_mic)?.apply { run { visibility = View.INVISIBLE } }
            bottomSheetDialog.findViewById<ImageView>(R.id.iv_dot_3_mic)?.apply { run { visibility = View.VISIBLE } }
            bottomSheetDialog.findViewById<ImageView>(R.id.iv_dot_2_mic)?.apply { run { visibility = View.INVISIBLE } }

            val bottomSheetInternal = bottomSheetDialog.findViewById<FrameLayout>(
                com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheetInternal != null) {
              BottomSheetBehavior.from(bottomSheetInternal).I(BottomSheetBehavior.STATE_EXPANDED)
            }

            // While setupPermission is not granted, the mic continue button is put into a busy
            // state: its text is cleared, it is disabled and its progress bar is shown. Nothing
            // here restores it, so that state stays until other code changes it.
            if (!receiver.viewModel.setupPermission.isGranted()) {
              bottomSheetDialog.findViewById<ButtonWithProgress>(R.id.bwp_continue_mic)?.let {
                it.button.text = ""
                it.button.isEnabled = false
                it.progressBar.visibility = View.VISIBLE
              }
            }
          }
          is MicPermissionDeniedEvent -> {
            Timber.b("MIC permission denied UI event.")

            if (!event.shouldNotify) {
              val bottomSheetInternal = (receiver.dialog as BottomSheetDialog).findViewById<FrameLayout>(
                  com.google.android.material.R.id.design_bottom_sheet)
              if (bottomSheetInternal != null) {
                BottomSheetBehavior.from(bottomSheetInternal).I(BottomSheetBehavior.STATE_EXPANDED)
              }
            }

            val bottomSheetDialog = receiver.dialog as BottomSheetDialog
            bottomSheetDialog.findViewById<ImageView>(R.id.iv_dot_1_mic)?.apply { run { visibility = View.INVISIBLE } }
            bottomSheetDialog.findViewById<ImageView>(R.id.iv_dot_3_mic)?.apply { run { visibility = View.INVISIBLE } }
            bottomSheetDialog.findViewById<ImageView>(R.id.iv_dot_2_mic)?.apply { run { visibility = View.VISIBLE } }

            val bottomSheetInternal = bottomSheetDialog.findViewById<FrameLayout>(
                com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheetInternal != null) {
              BottomSheetBehavior.from(bottomSheetInternal).I(BottomSheetBehavior.STATE_EXPANDED)
            }

            if (!receiver.viewModel.setupPermission.isGranted()) {
              bottomSheetDialog.findViewById<ButtonWithProgress>(R.id.bwp_continue_mic)?.let {
                it.button.text = ""
                it.button.isEnabled = false
                it.progressBar.visibility = View.VISIBLE
              }
            }
          }
          is OnboardingContinueEvent -> {
            (receiver.dialog as BottomSheetDialog).findViewById<ButtonWithProgress>(R.id.bwp_continue_camera)?.let {
              // The continue button on the camera step is put into the same busy state the mic
              // step uses.
              it.button.text = ""
              it.button.isEnabled = false
              it.progressBar.visibility = View.VISIBLE
            }
          }
        }
      }
      // This is a click handler. The clicked view is disabled first, and the next step is then
      // chosen from the permission state.
      14 -> {
        val receiver: OnboardingViewModel = this.receiver as OnboardingViewModel
        (p1 as View).isEnabled = false
        // Worked cases: if camera is not granted, a request event is sent. If camera is granted
        // but mic is not, CameraPermissionGrantedEvent is sent, and branch 13 then launches the
        // mic request. If camera, mic and setup are all granted, stepCallback gets 2. If camera
        // and mic are granted but setup is not, nothing is sent and the view stays disabled.
        if(!receiver.cameraPermission.isGranted()) {
          receiver.sendUiEvent(CameraPermissionRequestEvent)
        } else if (!receiver.micPermission.isGranted()){
          receiver.sendUiEvent(CameraPermissionGrantedEvent)
        } else if (receiver.setupPermission.isGranted()) {
          receiver.stepCallback.onStep(2)
        }
      }
      15 -> {
        val receiver: ScannerDialog = this.receiver as ScannerDialog
        val p1: UiEvent = p1 as UiEvent
        when (p1) {
          is TroubleshootingEvent -> {
            // An ACTION_VIEW intent opens the troubleshooting page. startActivity throws
            // ActivityNotFoundException if no app can handle it.
            receiver.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/support/camo/troubleshooting-camo#wireless-connections")))
          }
          is PairingResultEvent -> {
            val wifiWorked = p1.wifiWorked
            // The scanner_ui_is_closed result is published with the wifi_worked flag on both
            // success and failure, so the listener can tell the two apart.
            receiver.parentFragmentManager.setFragmentResult("scanner_ui_is_closed",
                bundleOf("wifi_worked" to wifiWorked))
            Timber.b("Wi-Fi pairing and connection worked, Closing scanner!")

            // On failure, the QR animation views are hidden, the animation flag is cleared, any
            // pairing already assigned is stopped, and the dialog is dismissed. On success, this
            // branch does not dismiss the dialog.
            if (!wifiWorked) {
              receiver.scannerUiRenderer.run {
                qrAnimation.binding.qrAnimationView.visibility = View.GONE
                qrAnimation.binding.qrAnimationOverlay.visibility = View.GONE
                qrAnimation.isQrAnimationRunning = false
                // pskPairing is lateinit and may not be set yet.
                val pairing = try {
                  pskPairing
                } catch (e: UninitializedPropertyAccessException) {
                  null
                }
                if (pairing != null) {
                  // stopPairing runs in a coroutine on the pairing's own dispatcher in its
                  // lifecycle scope. That coroutine is cancelled if the lifecycle is destroyed
                  // first.
                  pairing.lifecycleOwner.lifecycleScope.launch(pairing.dispatcher) {
                    pairing.stopPairing()
                  }
                }
              }
              receiver.dismiss()
            }

          }
          is ScannerSettingsEvent -> {
            // The dialog's settingsIntent is launched through its settingsLauncher, so any result
            // comes back to that launcher's callback.
            receiver.settingsLauncher.launch(receiver.settingsIntent)
          }
        }
      }
      16 -> {
        val receiver: ConnectionEventSink = this.receiver as ConnectionEventSink
        val p1: QrPskPairingEntity = p1 as QrPskPairingEntity
        // pair runs on Dispatchers.IO inside the lifecycle scope. invoke therefore returns before
        // pairing finishes, and the work is cancelled if that lifecycle is destroyed.
        receiver.lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
          receiver.pair(p1)
        }
      }
      17 -> {
        val receiver: PairedStudiosFragment = this.receiver as PairedStudiosFragment
        val p1: UiEvent = p1 as UiEvent
        p1 as PairedDevicesUiEvent
        // When noPairedDevicesContainer is null, the elvis branch runs instead and
        // showPairedDevices is skipped, so the list is not updated.
        receiver.noPairedDevicesContainer?.let {
          // An empty list makes the placeholder container visible, and one or more devices hide
          // it. For example, zero paired devices gives VISIBLE and an empty list passed to
          // showPairedDevices.
          it.visibility = if (p1.pairedDevices.isEmpty()) {
            View.VISIBLE
          } else {
            View.GONE
          }
          receiver.showPairedDevices(p1.pairedDevices)
        } ?: Timber.i("Settings UI is accessed before initialisation. noPairedDevicesContainer is not " +
            "initialised.")
      }
      else -> {
        // p1 must be a String. It is passed with the fragment to RemoveStudioAction, which the
        // dialog receives along with match-parent layout params for both width and height.
        val receiver: PairedStudiosFragment = this.receiver as PairedStudiosFragment
        val p1 = p1 as String
        val dialog = ConfirmCancelDialog(receiver.requireActivity(), WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT),
            RemoveStudioAction(receiver, p1))
        dialog.also {
          val img = ResourcesCompat.getDrawable(receiver.requireContext().resources, R.drawable.camo_green, null)
          // The InsetDrawable insets the drawable by 110 pixels on every side before it becomes
          // the window background.
          val shape = InsetDrawable(img, 110)

          // window is asserted non-null, so a dialog without a window throws NullPointerException
          // before show is reached.
          it.window!!.setBackgroundDrawable(shape)
          dialog.show()
        }
      }
    }
    // Branches 10 and 11, and every branch from 13 through else, fall out of the when and return
    // here.
    return Unit
  }
}
