/*
 * Makes a run of text open a web page when tapped. The caller's index picks one of two fixed
 * addresses, and any other index falls through to a third. The page opens as an ACTION_VIEW intent
 * started from the binding's root context.
 */
package app.onboarding

import android.content.Intent
import android.net.Uri
import android.text.style.ClickableSpan
import android.view.View
import app.ui.binding.DualButtonBinding
import viewholder.BindingViewHolder

class LinkSpan(val viewHolder: BindingViewHolder, val index: Int) : ClickableSpan() {
  /**
   * The binding is cast, so a holder without DualButtonBinding throws
   * ClassCastException on tap.
   */
  override fun onClick(widget: View) {
    // OnboardingSnapAgreementSubUi passes 0, 1 and 2 for its privacy, terms and FAQ phrases in
    // that order. If no installed app handles the view intent, startActivity throws
    // ActivityNotFoundException.
    when (index) {
      0 -> (viewHolder.binding as DualButtonBinding).root.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://values.belrorix.com/privacy/privacy-policy")))
      1 -> (viewHolder.binding as DualButtonBinding).root.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.belrorix.com/terms")))
      else -> (viewHolder.binding as DualButtonBinding).root.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example/faq/#snap-lenses")))
    }
  }
}
