package app.onboarding

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * isGrantedIcon has a default drawable; isGrantedStateVisibility must always be given.
 */
data class PermissionCardSubUiModel(
  @DrawableRes val icon: Int,
  @DrawableRes val isGrantedIcon: Int = 2131165463,
  @StringRes val title: Int,
  @StringRes val description: Int,
  val onClick: () -> Unit,
  val isGrantedStateVisibility: Int
)
