/*
 * Fragment that shows the camera texture and keeps camera and microphone permission results in
 * step with a shared camera state model. On API 28 and later it wires its binding and both models
 * into a ConnectionController and starts a PrimaryLoader for the view's lifetime. The controller
 * reports UI events back through onUiEvent, which requests the camera permission or shows the
 * consent dialog, and the permission callbacks then write new states into model.state. Rotations
 * and clean frames leave through the connection model.
 */
package com.landenia.camo.camera

import app.audio.CameraFeedStopped
import app.audio.CameraFeedBlocked
import app.audio.CameraPermissionEvent
import app.audio.CameraStateViewModel
import app.audio.CameraUiEvent
import app.audio.ConnectionController
import app.audio.CameraFeedOn
import app.audio.CameraBlockedEvent
import app.audio.CameraUiState
import android.graphics.Bitmap
import app.ui2.PrimaryLoader
import app.ui2.UiEvent
import app.connection2.CamoConnectionViewModel
import app.ui.binding.TextureViewBinding
import com.landenia.camo.R
import onboarding.CameraConsentDialogFragment
import androidx.databinding.DataBindingUtil
import kotlinx.coroutines.launch

import android.Manifest
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.Surface
import android.view.TextureView
import android.view.View

import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider

import timber.log.Timber
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Keep
class CameraUi : Fragment(R.layout.camera_ui) {

  /**
   * Both models are scoped to the host activity and outlive this view; first access needs the
   * fragment attached, since requireActivity throws otherwise.
   */
  private val model by lazy(LazyThreadSafetyMode.NONE) {
    requireActivity().getViewModel<CameraStateViewModel>()
  }
  private val connectionModel by lazy(LazyThreadSafetyMode.NONE) {
    ViewModelProvider(requireActivity()).get(CamoConnectionViewModel::class.java)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    model.onOrientationChange()
    view?.findViewById<TextureView?>(R.id.textureView)?.let {
      // The display is null while the view is detached from a window, and then nothing is sent; a
      // quarter turn reporting ROTATION_90 sends landscapeRight.
      if (it.display != null) {
        when (it.display.rotation) {
          Surface.ROTATION_0 -> connectionModel.sendOrientationChange("portrait")
          Surface.ROTATION_90 -> connectionModel.sendOrientationChange("landscapeRight")
          Surface.ROTATION_180 -> connectionModel.sendOrientationChange("portraitUpsideDown")
          Surface.ROTATION_270 -> connectionModel.sendOrientationChange("landscapeLeft")
        }
      }
    }
  }

  /**
   * Registration happens at construction because the fragment rejects it once it is past creation.
   */
  private val cameraRequestPermissionLauncher = registerForActivityResult(
    ActivityResultContracts.RequestPermission(),
    ::onCameraPermissionResult
  )

  /**
   * Handles the result of the camera permission request.
   *
   * @param granted if the permission was granted to the application.
   */
  private fun onCameraPermissionResult(granted: Boolean) {
    // Even on a grant, the state changes only if the model's own check also reports the
    // permission; otherwise it stays as is.
    if (granted) {
      if (model.hasCameraPermission.hasCameraPermission()) {
        // CameraFeedOn is one shared instance, so clearing its flag changes it for every holder.
        CameraFeedOn.hasCameraChanged = false
        Timber.d("OnCameraPermissionGranted: state.value changed")
        model.state.setValue(CameraFeedOn)
      }
    } else {
      Timber.d("OnCameraPermissionDenied: state.value changed")
      model.state.setValue(CameraFeedBlocked)
      model.sendEvent(CameraBlockedEvent)
    }
  }

  private val microphoneRequestPermissionLauncher = registerForActivityResult(
    ActivityResultContracts.RequestPermission(),
    ::onMicrophonePermissionResult
  )

  /**
   * Handles the result of the microphone permission request.
   *
   * @param granted if the permission was granted to the application.
   */
  private fun onMicrophonePermissionResult(granted: Boolean) {
    if (granted) {
      val hasCamera = model.hasCameraPermission.hasCameraPermission()
      // Both permissions held writes the current state back with hasCameraChanged cleared; camera
      // missing gives CameraFeedStopped plus a camera request event; camera held without
      // microphone changes nothing.
      if (hasCamera && model.hasMicrophonePermission.isGranted()) {
        // The cast throws unless the current value is null or a CameraUiState; a null value is
        // written back as null.
        val value = (model.state.value as CameraUiState?)?.apply {
          this.hasCameraChanged = false
        }
        Timber.d("OnMicrophonePermissionGranted with cam perm state.value changed")
        model.state.setValue(value ?: model.state.value)
      } else if (!model.hasCameraPermission.hasCameraPermission()) {
        Timber.d("OnMicrophonePermissionGranted without cam perm state.value changed")
        model.state.setValue(CameraFeedStopped)
        model.sendEvent(CameraPermissionEvent)
      }
    } else {
      // A microphone denial still yields CameraFeedOn, whatever the camera check says.
      val value = CameraFeedOn.also { it.hasCameraChanged = false }
      Timber.d("OnMicrophonePermissionDenied: state.value changed")
      model.state.setValue(value)
    }
  }

  override fun onResume() {
    super.onResume()
    // Permissions can change in system settings while paused, so they are re-read on each resume.
    model.refreshPermissionState()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val lifecycleOwner = viewLifecycleOwner
    // Binds the layout inflated from the constructor's layout id; the non-null cast throws if the
    // view has no binding.
    val binding = DataBindingUtil.bind<TextureViewBinding>(view) as TextureViewBinding
    when {
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ->
        ConnectionController(lifecycleOwner, connectionModel, binding, model, ::onUiEvent)

      // The pre-P path (app.audio.AudioController over CameraStreamer) waits in src/pending.
      else -> null
    }?.also {
      // Using the view's lifecycle stops the binding observing when the view is destroyed, even if
      // the fragment lives on.
      it.view.setLifecycleOwner(lifecycleOwner)
      it.view.setVariable(0, it.model)

      // PrimaryLoader is the coroutine body, cancelled with the view lifecycle scope.
      val scope = lifecycleOwner.lifecycleScope
      val block = PrimaryLoader(it, null)
      scope.launch(block = block)
    }

    // The key must equal the one the onboarding UI sets its result with; the listener is dropped
    // with the view.
    parentFragmentManager.setFragmentResultListener(
      "on_onboarding_ui_closed_camera_ui_request_key",
      viewLifecycleOwner,
      ::onOnboardingResult
    )
  }

  /**
   * Handles the result sent when the onboarding UI is closed and refreshes
   * the permission state.
   *
   * @param requestKey the result key.
   * @param result the extra [Bundle].
   */
  private fun onOnboardingResult(requestKey: String, result: Bundle) {
    Timber.d("CameraUi onboarding result: $requestKey | $result")
    model.refreshPermissionState()
  }

  /**
   * Handles UI layer event callbacks from the camera controller.
   *
   * @param event a UI event to handle.
   */
  fun onUiEvent(event: UiEvent) {
    // The cast throws for a UiEvent that is not a CameraUiEvent; other CameraUiEvent types do
    // nothing.
    when (event as CameraUiEvent) {
      is CameraPermissionEvent -> {
        cameraRequestPermissionLauncher.launch(Manifest.permission.CAMERA)
      }
      is CameraBlockedEvent -> {
        CameraConsentDialogFragment().show(
          parentFragmentManager, CameraConsentDialogFragment::class.java.canonicalName
        )
      }
    }
  }

  /**
   * Called (through CamoCameraController's onBitmapReady) with the camera frame the studio asked
   * for; the connection model sends it as the clean frame.
   *
   * @param bitmap the frame without lenses or watermark.
   */
  fun onCleanFrameImageReady(bitmap: Bitmap) {
    connectionModel.sendCleanFrame(bitmap)
  }
}
