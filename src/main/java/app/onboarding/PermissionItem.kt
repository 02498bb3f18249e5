package app.onboarding

import android.view.View
import app.ui2.BindableModelItem
import app.ui2.SubUiModel

/**
 * The permissions page: the camera card on top, the microphone card below, and one button whose
 * handler receives the clicked view.
 */
data class PermissionItem(
  @JvmField val topItem: PermissionCardSubUiModel,
  @JvmField val bottomItem: PermissionCardSubUiModel,
  @JvmField val onClick: (View) -> Unit,
) : SubUiModel {
  override fun createSubUi(): BindableModelItem = OnboardingPermissionsSubUi(this)
}
