package app.onboarding

import app.ui2.BindableModelItem
import app.ui2.SubUiModel
import com.landenia.camo.R
import uitext.ResourceText
import uitext.TextValue

/**
 * The intro page: what Camo does in three rows (IntroCardBinding's included layouts), a line of
 * text, and a continue button that runs [onClick].
 */
data class IntroCardItem(
  @JvmField val onClick: () -> Unit,
  @JvmField val text: TextValue? = ResourceText(R.string.onboarding_intro_body),
  @JvmField val topItem: IntroItem? = IntroItem(R.drawable.ic_camera_permission, R.string.onboarding_intro_title, R.string.onboarding_intro_row_camera),
  @JvmField val mainItem: IntroItem? = IntroItem(R.drawable.ic_microphone_permission, R.string.onboarding_intro_row_audio_title, R.string.onboarding_intro_row_audio),
  @JvmField val bottomItem: IntroItem? = IntroItem(R.drawable.ic_permission_granted, R.string.onboarding_intro_row_connect_title, R.string.onboarding_intro_row_connect),
) : SubUiModel {
  override fun createSubUi(): BindableModelItem = OnboardingIntroSubUi(this)
}
