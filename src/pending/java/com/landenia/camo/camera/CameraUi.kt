package com.landenia.camo.camera

import app.audio.AudioController
import app.audio.CameraPermissionLost
import app.audio.CameraPermissionRequest
import app.audio.CameraStateViewModel
import app.audio.CameraUiEvent
import app.audio.ConnectionController
import app.audio.MicrophonePermissionLost
import app.audio.OnboardingRequest
import app.audio.PermissionUiState
import app.audio.PermissionUiStates
import app.ui2.PrimaryLoader
import app.ui2.UiEvent
import app.connection2.CamoConnectionViewModel
import app.ui.binding.TextureViewBinding
import com.landenia.camo.R
import onboarding.OnboardingFragment
import E0.d_2
import T4.w_2

import android.Manifest
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.Surface
import android.view.TextureView
import android.view.View

import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.fragment.app.f0_2
import androidx.lifecycle.Q_2
import androidx.lifecycle.ViewModelProvider

import timber.log.Timber

@Keep
class CameraUi : Fragment(0) {

  /**
   * Activity-scoped, so it is shared with sibling fragments; requireActivity throws if accessed
   * before attach.
   */
  private val model by lazy(LazyThreadSafetyMode.NONE) {
    ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(CameraStateViewModel::class.java)
  }
  private val connectionModel by lazy(LazyThreadSafetyMode.NONE) {
    ViewModelProvider(requireActivity()).get(CamoConnectionViewModel::class.java)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    model.onOrientationChange()
    // The display is null until the view is attached to a window, so no orientation is sent then.
    view?.findViewById<TextureView?>(R.id.textureView)?.let {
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
   * Set up as a field initializer because result launchers must be registered before the fragment
   * is started.
   */
  private val cameraRequestPermissionLauncher = registerForActivityResult(
    f0_2(2),
    ::onCameraPermissionResult
  )

  /**
   * Handles the result of the camera permission request.
   *
   * @param granted if the permission was granted to the application.
   */
  private fun onCameraPermissionResult(granted: Boolean) {
    if (granted) {
      // Pending clears only when the model also reports camera permission; otherwise the state is
      // left as it is.
      if (model.hasCameraPermission.isGranted()) {
        PermissionUiStates.pending = false
        Timber.a.b("OnCameraPermissionGranted: state.value changed")
        model.state.j(PermissionUiStates)
      }
    } else {
      Timber.a.b("OnCameraPermissionDenied: state.value changed")
      model.state.j(CameraPermissionLost)
      model.emitEvent(OnboardingRequest)
    }
  }

  private val microphoneRequestPermissionLauncher = registerForActivityResult(
    f0_2(2),
    ::onMicrophonePermissionResult
  )

  /**
   * Handles the result of the microphone permission request.
   *
   * @param granted if the permission was granted to the application.
   */
  private fun onMicrophonePermissionResult(granted: Boolean) {
    if (granted) {
      val hasCamera = model.hasCameraPermission.isGranted()
      if (hasCamera && model.hasMicrophonePermission.isGranted()) {
        // Clears pending in place and re-posts the same object; a null state is re-posted as null.
        val value = (model.state.d() as PermissionUiState?)?.apply {
          this.pending = false
        }
        Timber.a.b("OnMicrophonePermissionGranted with cam perm state.value changed")
        model.state.j(value ?: model.state.d())
      } else if (!model.hasCameraPermission.isGranted()) {
        Timber.a.b("OnMicrophonePermissionGranted without cam perm state.value changed")
        model.state.j(MicrophonePermissionLost)
        model.emitEvent(CameraPermissionRequest)
      }
    } else {
      // Unlike a camera denial, a microphone denial opens no onboarding; pending clears and
      // PermissionUiStates is posted.
      val value = PermissionUiStates.also { it.pending = false }
      Timber.a.b("OnMicrophonePermissionDenied: state.value changed")
      model.state.j(value)
    }
  }

  override fun onResume() {
    super.onResume()
    // Permissions can change in system settings while the fragment is paused, so they are re-read
    // on every resume.
    model.refreshPermissionState()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val lifecycleOwner = viewLifecycleOwner
    val binding = d_2.a.b(view, 2131492926) as TextureViewBinding
    // Android P and newer get ConnectionController and older versions get AudioController, both
    // wired to the same models and event handler.
    when {
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ->
        ConnectionController(lifecycleOwner, connectionModel, binding, model, ::onUiEvent)

      else -> AudioController(lifecycleOwner, connectionModel, binding, model, ::onUiEvent)
    }.also {
      it.view.C0(lifecycleOwner)
      it.view.E0(it.model)

      val scope = Q_2.f(lifecycleOwner)
      val block = PrimaryLoader(it, null)
      w_2.j(scope, null, block, 3)
    }

    // Removed automatically when the view is destroyed; the key must match the one the onboarding
    // UI sends.
    parentFragmentManager.a0(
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
    Timber.a.b("CameraUi onboarding result: $requestKey | $result")
    model.refreshPermissionState()
  }

  /**
   * Handles UI layer event callbacks from the camera controller.
   *
   * @param event a UI event to handle.
   */
  fun onUiEvent(event: UiEvent) {
    // Throws ClassCastException for any event that is not a CameraUiEvent; other CameraUiEvent
    // types do nothing.
    when (event as CameraUiEvent) {
      is CameraPermissionRequest -> {
        cameraRequestPermissionLauncher.a(Manifest.permission.CAMERA)
      }
      is OnboardingRequest -> {
        OnboardingFragment().show(
          parentFragmentManager, OnboardingFragment::class.java.canonicalName
        )
      }
    }
  }
}
