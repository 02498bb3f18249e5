/*
 * Carries the agreement accept and reject callbacks plus a NotificationStore, and wraps itself in
 * an OnboardingSnapAgreementSubUi when createSubUi is called. As a data class, it compares its
 * callbacks by reference.
 */
package app.onboarding

import app.agreement.NotificationStore
import app.ui2.BindableModelItem
import app.ui2.SubUiModel

data class OnboardingSnapAgreementSubUiModel(
  @JvmField val onAgreementAccepted: () -> Unit,
  @JvmField val onAgreementRejected: () -> Unit,
  @JvmField val setUserAgreementState: NotificationStore,
) : SubUiModel {
  override fun createSubUi(): BindableModelItem = OnboardingSnapAgreementSubUi(this)
}
