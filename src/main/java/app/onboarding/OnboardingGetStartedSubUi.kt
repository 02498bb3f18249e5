package app.onboarding

import app.ui2.BindableModelItem
import viewholder.BindingViewHolder

data class OnboardingGetStartedSubUi(
  val model: GettingStartedItem
) : BindableModelItem(model) {
  override fun bind(
    viewHolder: BindingViewHolder,
    position: Int,
    payloads: List<Any>,
  ) {
    // Only the view holder is passed on; position and payloads are ignored.
    super.bind(viewHolder)
  }

  override fun getLayoutResId(): Int = 2131493022
}
