/*
 * Shows the agreement text in a DualButtonBinding row with three tappable phrases. bind runs the
 * base binding first and then setWithLinks. setWithLinks formats the description string with the
 * privacy, terms and FAQ strings as its arguments. It then attaches a LinkSpan with index 0, 1 or
 * 2 to the first place each phrase appears, so the order of the string ids passed decides which
 * page each phrase opens.
 */
package app.onboarding

import com.landenia.camo.R
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.annotation.StringRes
import app.ui.binding.DualButtonBinding
import app.ui2.BindableModelItem
import viewholder.BindingViewHolder

data class OnboardingSnapAgreementSubUi(
  val model: OnboardingSnapAgreementSubUiModel
) : BindableModelItem(model) {
  override fun bind(
    viewHolder: BindingViewHolder,
    position: Int,
    payloads: List<Any>,
  ) {
    super.bind(viewHolder).also {
      (viewHolder.binding as DualButtonBinding).apply {
        textView.setWithLinks(viewHolder, R.string.onboarding_snap_agreement_description, R.string.onboarding_snap_agreement_privacy, R.string.onboarding_snap_agreement_terms, R.string.onboarding_snap_agreement_faq)
      }
    }
  }

  /**
   * Only the first three link texts are read, so at least three must be passed. Each one must also
   * appear in the formatted message. For example, if the message becomes "See A, B, C" and
   * linkStr[0] is "A", indexOf gives 4 and the span covers 4 to 5. A missing text makes indexOf
   * return -1, and that -1 is passed as the span start.
   */
  private fun TextView.setWithLinks(model: BindingViewHolder, @StringRes message: Int, @StringRes vararg linkTexts: Int) {
    val res = (model.binding as DualButtonBinding).root.context
    val linkStr = linkTexts.map { res.getString(it) }.toTypedArray()
    val str = res.getString(message, *linkStr)
    val spannableString = SpannableString(str)

    spannableString.setSpan(LinkSpan(model, 0), str.indexOf(linkStr[0]), str.indexOf(linkStr[0]) + linkStr[0].length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    spannableString.setSpan(LinkSpan(model, 1), str.indexOf(linkStr[1]), str.indexOf(linkStr[1]) + linkStr[1].length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    spannableString.setSpan(LinkSpan(model, 2), str.indexOf(linkStr[2]), str.indexOf(linkStr[2]) + linkStr[2].length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

    // Without LinkMovementMethod the TextView does not pass taps on to its ClickableSpans.
    movementMethod = LinkMovementMethod.getInstance()
    // This colours the highlight drawn behind a link while it is pressed.
    highlightColor = Color.BLUE

    // BufferType.SPANNABLE keeps the attached spans with the text the view stores.
    setText(spannableString, TextView.BufferType.SPANNABLE)
  }

  override fun getLayoutResId(): Int = R.layout.onboarding_snap_agreement_sub_ui
}
