/*
 * Shows an IntroCardItem with the onboarding_intro_sub_ui layout and leaves all binding to the
 * BindableModelItem base.
 */
package app.onboarding

import com.landenia.camo.R
import app.ui2.BindableModelItem
import viewholder.BindingViewHolder

data class OnboardingIntroSubUi(
  val model: IntroCardItem
) : BindableModelItem(model) {
  override fun bind(
    viewHolder: BindingViewHolder,
    position: Int,
    payloads: List<Any>,
  ) {
    // Position and payloads are not passed on, so every bind goes through the same base path.
    super.bind(viewHolder)
  }

  override fun getLayoutResId(): Int = R.layout.onboarding_intro_sub_ui
}
