package app.onboarding

import android.view.View
import app.ui2.BindableModelItem
import app.ui2.SubUiModel

/**
 * The permissions page: the camera card on top, the microphone card below, and one button whose
 * handler receives the clicked view.
 */
data class PermissionItem(
  val topItem: PermissionCardSubUiModel,
  val bottomItem: PermissionCardSubUiModel,
  val onClick: (View) -> Unit,
) : SubUiModel {
  override fun createSubUi(): BindableModelItem = OnboardingPermissionsSubUi(this)
}
