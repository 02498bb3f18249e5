package help

import com.landenia.camo.R
import android.app.Application
import android.text.SpannableStringBuilder
import app.AnalyticsStore
import app.AppHolder
import app.LocaleStore
import app.ShareLinkHelper
import app.ThemeSettings
import app.ThemeStore
import app.VersionProvider
import app.connection2.LinkSpan
import app.ui2.BaseViewModel
import items.CardItem
import items.IconItem
import items.LinkItem
import app.config.ApplicationTracker
import app.config.ConfigStore
import lifecycle.SessionStore
import uitext.CharSequenceText
import uitext.ResourceText
import uitext.TextList
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

internal class HelpContent(
    val openWebsite: ApplicationTracker,
    val openOssLicenses: SessionStore,
    val openEmailClient: AppHolder,
    val openShareSheet: ShareLinkHelper,
    val getUtmTracking: ConfigStore,
    getLondonTimeZoneName: ThemeStore,
    getLondonTimeZoneTime: ThemeSettings,
    getLondonTimeZoneDay: LocaleStore,
    getLondonTimeZoneYear: AnalyticsStore,
    val getAppVersionName: VersionProvider,
    val app: Application,
) : BaseViewModel<HelpUiEvent>(0) {
    /**
     * Index 0 makes this button open the share sheet rather than a web page.
     */
    val gettingStartedItem: IconItem = IconItem(
        R.drawable.help_step_install,
        R.string.help_ui_getting_started_title,
        TextList(arrayListOf()),
        ResourceText(R.string.help_ui_getting_started_button),
        HelpAction(this, 0),
    )

    val supportItem: IconItem = IconItem(
        R.drawable.help_step_connect,
        R.string.help_ui_support_title,
        ResourceText(R.string.help_ui_support_description),
    )

    val privacyItem: IconItem = IconItem(
        R.drawable.help_step_privacy,
        R.string.help_ui_privacy_title,
        ResourceText(R.string.help_ui_privacy_description)
    )

    /**
     * Index 1 opens the getting-started support page.
     */
    val faqItem: LinkItem = LinkItem(
        R.string.help_ui_guide_title,
        R.string.help_ui_guide_description,
        HelpAction(this, 1)
    )

    /**
     * Index 2 opens the FAQ support page.
     */
    val howToItem: LinkItem = LinkItem(
        R.string.help_ui_faq_title,
        R.string.help_ui_faq_description,
        HelpAction(this, 2)
    )

    val lookBestItem: CardItem = CardItem(
        R.drawable.help_look_best,
        R.string.help_ui_look_best_title,
        R.string.help_ui_look_best_description,
        HelpAction(this, 3),
    )

    val mountGuideItem: CardItem = CardItem(
        R.drawable.help_mount_guide,
        R.string.help_ui_mount_guide_title,
        R.string.help_ui_mount_guide_description,
        HelpAction(this, 4),
    )

    /**
     * Fills the support-hours string with three values for Europe/London: the short zone name
     * (false means without daylight saving), the current time from ThemeSettings' formatter, and
     * the current day from LocaleStore's formatter. Each shared formatter has its timeZone changed
     * in place.
     */
    val londonTimeText: ResourceText =
        ResourceText(R.string.help_ui_support_hours,
                TimeZone.getTimeZone("Europe/London").getDisplayName(false, TimeZone.SHORT, Locale.getDefault()),
                getLondonTimeZoneTime.dateFormat.apply {
                    // apply returns the formatter itself, so format runs after the zone is set.
                    // The run block below does both in one step.
                    timeZone = TimeZone.getTimeZone("Europe/London")
                }.
                format(Calendar.getInstance().time),
                getLondonTimeZoneDay.dateFormat.run {
                    timeZone = TimeZone.getTimeZone("Europe/London")
                    format(Calendar.getInstance().time)
                })



    /**
     * The span covers the whole licenses string, from 0 to its length, so a tap anywhere on it
     * runs HelpAction index 5 and opens the bundled licenses page.
     */
    val emailText: CharSequenceText = run {
        val emailString =
            app.getString(R.string.help_ui_licenses)
        val emailAction = HelpAction(this, 5)
        val emailText = SpannableStringBuilder(emailString)
        val clickableSpan = LinkSpan(emailAction, 2)
        emailText.setSpan(clickableSpan, 0, emailText.length, 0)
        CharSequenceText(emailText)
    }

    val versionText: ResourceText =
        ResourceText(R.string.help_ui_version,
            getAppVersionName.versionName)

    /**
     * The year is formatted in London time. For example, in the hours around midnight on 31
     * December, it can differ from the device's local year.
     */
    val yearText: ResourceText =
        ResourceText(R.string.help_ui_copyright,
            getLondonTimeZoneYear.dateFormat.run {
                timeZone = TimeZone.getTimeZone("Europe/London")
                format(Calendar.getInstance().time)
            })
}
