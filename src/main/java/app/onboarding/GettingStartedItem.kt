package app.onboarding

import app.ui2.BindableModelItem
import app.ui2.SubUiModel

/**
 * The last page: how to get Camo Studio on the computer. [onClick] finishes onboarding and
 * [onSendLinkClick] shares the download link.
 */
data class GettingStartedItem(
  val onClick: () -> Unit,
  val onSendLinkClick: () -> Unit,
) : SubUiModel {
  override fun createSubUi(): BindableModelItem = OnboardingGetStartedSubUi(this)
}
