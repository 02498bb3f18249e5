package app.onboarding

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** One row of the intro page: an icon with a title and a line of text below it. */
data class IntroItem(
  @JvmField @DrawableRes val icon: Int,
  @JvmField @StringRes val title: Int,
  @JvmField @StringRes val subtitle: Int,
)
