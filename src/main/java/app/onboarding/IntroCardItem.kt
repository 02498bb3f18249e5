package app.onboarding

import app.ui2.BindableModelItem
import app.ui2.SubUiModel

/** The intro page: what Camo does, and a continue button that runs [onClick]. */
data class IntroCardItem(
  val onClick: () -> Unit,
) : SubUiModel {
  override fun createSubUi(): BindableModelItem = OnboardingIntroSubUi(this)
}
