package app.onboarding

import app.ui2.BindableModelItem
import app.ui2.SubUiModel
import com.landenia.camo.R
import items.IconItem
import uitext.ResourceText

/**
 * The last page: how to get Camo Studio on the computer, in three steps (StepCardBinding's
 * included step layouts). [onClick] (the page's button) finishes onboarding and [onSendLinkClick]
 * (the last step's button) shares the download link.
 */
data class GettingStartedItem(
  @JvmField val onClick: () -> Unit,
  @JvmField val onSendLinkClick: () -> Unit,
) : SubUiModel {
  @JvmField
  val topItem = IconItem(R.drawable.ic_fab_start, R.string.onboarding_step_download_title, ResourceText(R.string.onboarding_step_download))
  @JvmField
  val mainItem = IconItem(R.drawable.ic_fab_settings, R.string.onboarding_step_connect_title, ResourceText(R.string.onboarding_step_connect))
  @JvmField
  val bottomItem = IconItem(R.drawable.ic_fab_help, R.string.onboarding_get_started_title, ResourceText(R.string.onboarding_get_started_body), ResourceText(R.string.onboarding_send_link), onSendLinkClick)

  override fun createSubUi(): BindableModelItem = OnboardingGetStartedSubUi(this)
}
