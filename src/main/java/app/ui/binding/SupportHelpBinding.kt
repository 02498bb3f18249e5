/*
 * Binds the help screen to a HelpContent model. It fills four card bindings, three step bindings
 * and four text views from the model, and wires two buttons: one composes a support email, the
 * other opens more help articles on the web. findBindings finds the views and wraps the included
 * layouts in child bindings. The constructor registers those children so their rebinds and
 * lifecycle go through this binding. setVariable and invalidateAll set bits in mdirtyFlags, and
 * executeBindings pushes the model's items into the children and texts, then runs each child's own
 * pending bindings.
 */
package app.ui.binding

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.SparseIntArray
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import app.callback.CallbackClickListener
import app.callback.OnClickCallback
import com.landenia.camo.R
import help.HelpContent
import items.CardItem
import items.IconItem
import items.LinkItem
import uitext.TextValue

/**
 * Slots 5, 12, 13, 14, 15, 3, 16 and 7 go to the base class constructor. The card slots are cast
 * as nullable, so the init block checks them before registering.
 */
class SupportHelpBinding private constructor(view : View, bindings : Array<Any?>): CardRowBinding(null, view,
    bindings[5] as MaterialButton,
    bindings[12] as CardImageTextBinding?,
    bindings[13] as CardImageTextBinding?,
    bindings[14] as CardImageTextAltBinding?,
    bindings[15] as CardImageTextAltBinding?,
    bindings[3] as MaterialButton,
    bindings[16] as ImageButton,
    bindings[7] as TextView), OnClickCallback {

companion object {
    // The layouts help_ui includes; findBindings binds them by the include ids.
    private val sIncludes : ViewDataBinding.IncludedLayouts = ViewDataBinding.IncludedLayouts(26)
    @JvmField
    val sViewsWithIds : SparseIntArray

    init {
        // Includes inside slot 1 map to slots 9 to 11, and those inside slot 2 map to slots 12 to
        // 15. This matches where findBindings puts the step and card bindings.
        sIncludes.setIncludes(1, arrayOf("step_sub_ui_top", "step_sub_ui", "step_sub_ui_bottom")
        , intArrayOf(9, 10, 11)
        , intArrayOf(2131493052, 2131493050, 2131493051))
        sIncludes.setIncludes(2, arrayOf("card_sub_ui", "card_sub_ui", "image_card_sub_ui", "image_card_sub_ui")
        , intArrayOf(12, 13, 14, 15)
        , intArrayOf(2131492927, 2131492927, 2131492955, 2131492955))
        sViewsWithIds = SparseIntArray()
        sViewsWithIds.put(2131296616, 16)
        sViewsWithIds.put(2131296617, 17)
        sViewsWithIds.put(2131296930, 18)
        sViewsWithIds.put(2131296614, 19)
        sViewsWithIds.put(2131296613, 20)
        sViewsWithIds.put(2131296610, 21)
        sViewsWithIds.put(2131296609, 22)
        sViewsWithIds.put(2131296954, 23)
        sViewsWithIds.put(2131296612, 24)
        sViewsWithIds.put(2131296611, 25)
    }

    /**
     * The bound views of help_ui in their slots, found by id: slots 0 to 8 are the views with
     * values or listeners, 9 to 15 the bindings of the included step and card layouts, 16 the
     * close button.
     */
    @JvmStatic
    fun findBindings(view : View): Array<Any?> {
        // Only slots 0 to 16 are filled; slots 17 to 25 stay null.
        val bindings = arrayOfNulls<Any>(26)
        bindings[0] = view
        bindings[1] = view.findViewById<View>(R.id.help_steps)
        bindings[2] = view.findViewById<View>(R.id.help_articles)
        bindings[3] = view.findViewById<View>(R.id.help_more_articles_button)
        bindings[4] = view.findViewById<View>(R.id.help_support_hours)
        bindings[5] = view.findViewById<View>(R.id.help_email_button)
        bindings[6] = view.findViewById<View>(R.id.help_version)
        bindings[7] = view.findViewById<View>(R.id.help_copyright)
        bindings[8] = view.findViewById<View>(R.id.help_licenses)
        bindings[9] = CardActionAltBinding(view.findViewById<View>(R.id.help_step_top))
        bindings[10] = CardActionButtonBinding(view.findViewById<View>(R.id.help_step_middle))
        bindings[11] = CardActionBinding(view.findViewById<View>(R.id.help_step_bottom))
        bindings[12] = CardImageTextBinding(view.findViewById<View>(R.id.help_faq_card))
        bindings[13] = CardImageTextBinding(view.findViewById<View>(R.id.help_how_to_card))
        bindings[14] = CardImageTextAltBinding(view.findViewById<View>(R.id.help_look_best_card))
        bindings[15] = CardImageTextAltBinding(view.findViewById<View>(R.id.help_mount_guide_card))
        bindings[16] = view.findViewById<View>(R.id.help_close)
        return bindings
    }
}
    /**
     * Bits of pending work: 0x1 comes from onFieldChange for local field 0, 0x10 means a new
     * model, and 0x20 means a full invalidation. The starting value of -1 becomes 32 when the init
     * block calls invalidateAll.
     */
    @JvmField
    var mdirtyFlags : Long = -1L
    @JvmField
    val topStepBinding : CardActionAltBinding
    @JvmField
    val middleStepBinding : CardActionButtonBinding
    @JvmField
    val bottomStepBinding : CardActionBinding
    /**
     * Whatever their names, these three hold slots 4, 6 and 8, which findBindings looks up by the
     * support-hours, version and licenses ids.
     */
    @JvmField
    val help_summary : TextView
    @JvmField
    val more_details : TextView
    @JvmField
    val optional_info : TextView
    /**
     * mcallback36 carries id 2 and goes on the email button. mcallback37 carries id 1 and goes on
     * the more-articles button.
     */
    @JvmField
    val mcallback36 : CallbackClickListener
    @JvmField
    val mcallback37 : CallbackClickListener

    /**
     * Registers every child binding as contained, so its rebind requests and pending state go
     * through this binding. A card the base class holds as null is skipped.
     */
    init {
        emailSupportButton.setTag(null)
        val firstCard = this.firstCard
        if (firstCard != null) {
            setContainedBinding(firstCard)
        }
        val secondCard = this.secondCard
        if (secondCard != null) {
            setContainedBinding(secondCard)
        }
        val firstImageCard = this.firstImageCard
        if (firstImageCard != null) {
            setContainedBinding(firstImageCard)
        }
        val secondImageCard = this.secondImageCard
        if (secondImageCard != null) {
            setContainedBinding(secondImageCard)
        }
        moreArticlesButton.setTag(null)
        (bindings[0] as LinearLayout).setTag(null)
        (bindings[1] as LinearLayout).setTag(null)
        topStepBinding = bindings[9] as CardActionAltBinding
        setContainedBinding(topStepBinding)
        middleStepBinding = bindings[10] as CardActionButtonBinding
        setContainedBinding(middleStepBinding)
        bottomStepBinding = bindings[11] as CardActionBinding
        setContainedBinding(bottomStepBinding)
        (bindings[2] as LinearLayout).setTag(null)
        help_summary = bindings[4] as TextView
        help_summary.setTag(null)
        more_details = bindings[6] as TextView
        more_details.setTag(null)
        optional_info = bindings[8] as TextView
        optional_info.setTag(null)
        footerText.setTag(null)
        setRootTag(view)
        // listeners
        mcallback36 = CallbackClickListener(2, 0, this)
        mcallback37 = CallbackClickListener(1, 0, this)
        invalidateAll()
    }

    constructor(view : View): this(view, findBindings(view))

    /**
     * Passes the owner on to all seven child bindings as well, so anything they observe follows
     * the same lifecycle.
     */
    override fun setLifecycleOwner(lifecycleOwner : LifecycleOwner?) {
        super.setLifecycleOwner(lifecycleOwner)
        topStepBinding.setLifecycleOwner(lifecycleOwner)
        middleStepBinding.setLifecycleOwner(lifecycleOwner)
        bottomStepBinding.setLifecycleOwner(lifecycleOwner)
        firstCard.setLifecycleOwner(lifecycleOwner)
        secondCard.setLifecycleOwner(lifecycleOwner)
        firstImageCard.setLifecycleOwner(lifecycleOwner)
        secondImageCard.setLifecycleOwner(lifecycleOwner)
    }

    /**
     * Stores any value as the HelpContent model, whatever variableId is. Bit 0x10 refills every
     * item on the next pass but does not reattach the click listeners.
     */
    override fun setVariable(variableId : Int, value : Any?): Boolean {
        viewModel = value as HelpContent?
        synchronized(this) {
                mdirtyFlags = mdirtyFlags or 0x10L
            }
            notifyChange()
            requestRebind()
            return true
    }

    /**
     * With a null model, both buttons do nothing, and ids other than 1 and 2 are ignored.
     */
    override fun onClick(view : View?, id : Int) {
        if (id != 1) {
            if (id == 2) {
                val model = viewModel
                if (model != null) {
                    try {
                        val launcher = model.openEmailClient
                        val recipients = arrayOf("support@vendor.example")
                        // The subject is a string resource formatted with the app's version name.
                        val subject = model.app.getString(R.string.help_ui_support_email_subject, model.getAppVersionName.versionName)
                        val intent = Intent("android.intent.action.SENDTO")
                        intent.setData(Uri.parse("mailto:"))
                        intent.putExtra("android.intent.extra.EMAIL", recipients)
                        intent.putExtra("android.intent.extra.SUBJECT", subject)
                        intent.addFlags(268435456)
                        launcher.app.startActivity(intent)
                        return
                    } catch (e : ActivityNotFoundException) {
                        return
                    }
                }
            }
        } else {
            val model = viewModel
            if (model != null) {
                // The address is a fixed prefix followed by the tracking parameters stored under
                // this button's key.
                val url = "https://vendor.example/support/camo?" + model.getUtmTracking.get("help_ui_more_articles")
                model.openWebsite.open(url)
            }
        }
    }

    override fun executeBindings() {
        var dirtyFlags : Long = 0
        synchronized(this) {
                dirtyFlags = mdirtyFlags
                mdirtyFlags = 0
            }
        val viewModel = this.viewModel
        // Example: the first pass has flags 32, so this mask is 0x20; the listeners are attached
        // and the items pushed. A later setVariable gives 0x10, which pushes the items again
        // without touching the listeners. With no model, nulls are pushed so the views are
        // emptied.
        val modelMask = 0x30L and dirtyFlags
        val middleStep : IconItem?
        val topStep : IconItem?
        val bottomStep : IconItem?
        val summary : TextValue?
        val footer : TextValue?
        val details : TextValue?
        val secondCardItem : LinkItem?
        val firstImageCardItem : CardItem?
        val optionalInfo : TextValue?
        val firstCardItem : LinkItem?
        val secondImageCardItem : CardItem?
        if (modelMask != 0L && viewModel != null) {
            middleStep = viewModel.supportItem
            topStep = viewModel.gettingStartedItem
            bottomStep = viewModel.privacyItem
            summary = viewModel.londonTimeText
            footer = viewModel.yearText
            details = viewModel.versionText
            secondCardItem = viewModel.howToItem
            firstImageCardItem = viewModel.lookBestItem
            optionalInfo = viewModel.emailText
            firstCardItem = viewModel.faqItem
            secondImageCardItem = viewModel.mountGuideItem
        } else {
            middleStep = null
            secondImageCardItem = null
            firstCardItem = null
            topStep = null
            bottomStep = null
            summary = null
            footer = null
            details = null
            secondCardItem = null
            firstImageCardItem = null
            optionalInfo = null
        }
        if ((dirtyFlags and 0x20L) != 0L) {
            emailSupportButton.setOnClickListener(mcallback36)
            moreArticlesButton.setOnClickListener(mcallback37)
        }
        // A pass with only bit 0x1 set skips this block, but the children below still run.
        if (modelMask != 0L) {
            firstCard.setItem(firstCardItem)
            secondCard.setItem(secondCardItem)
            firstImageCard.setItem(firstImageCardItem)
            secondImageCard.setItem(secondImageCardItem)
            topStepBinding.setItem(topStep)
            middleStepBinding.setItem(middleStep)
            bottomStepBinding.setItem(bottomStep)
            help_summary.setLinkedText(summary)
            more_details.setLinkedText(details)
            optional_info.setLinkedText(optionalInfo)
            footerText.setLinkedText(footer)
        }
        // The children run after their items are set, so each one binds its new item in this same
        // pass. They run on every pass and pick up their own pending changes.
        executeBindingsOn(topStepBinding)
        executeBindingsOn(middleStepBinding)
        executeBindingsOn(bottomStepBinding)
        executeBindingsOn(firstCard)
        executeBindingsOn(secondCard)
        executeBindingsOn(firstImageCard)
        executeBindingsOn(secondImageCard)
    }

    /**
     * True if this binding or any of the seven children has pending work; the lock covers only
     * this binding's flags.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
                if (mdirtyFlags != 0L) {
                    return true
                }
            }
            if (topStepBinding.hasPendingBindings()) {
                return true
            }
            if (middleStepBinding.hasPendingBindings()) {
                return true
            }
            if (bottomStepBinding.hasPendingBindings()) {
                return true
            }
            if (firstCard.hasPendingBindings()) {
                return true
            }
            if (secondCard.hasPendingBindings()) {
                return true
            }
            if (firstImageCard.hasPendingBindings()) {
                return true
            }
            if (secondImageCard.hasPendingBindings()) {
                return true
            }
            return false
    }

    /**
     * Sets the flags to 32, which falls inside both the listener mask and the model mask, and
     * invalidates each child before asking for one rebind.
     */
    override fun invalidateAll() {
        synchronized(this) {
                mdirtyFlags = 32L
            }
            topStepBinding.invalidateAll()
            middleStepBinding.invalidateAll()
            bottomStepBinding.invalidateAll()
            firstCard.invalidateAll()
            secondCard.invalidateAll()
            firstImageCard.invalidateAll()
            secondImageCard.invalidateAll()
            requestRebind()
    }

    /**
     * Local field 0 sets bit 0x1 and returns true so the base class requests a rebind; other
     * fields return false.
     */
    override fun onFieldChange(localFieldId : Int, value : Any?, fieldId : Int): Boolean {
        value as CardImageTextBinding?
        if (localFieldId == 0) {
            synchronized(this) {
                    mdirtyFlags = mdirtyFlags or 0x1L
                    return true
                }
        }
        return false
    }
}
