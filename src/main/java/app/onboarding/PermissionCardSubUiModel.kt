/*
 * Holds one permission card's icons, title and description resources, click callback and
 * granted-state visibility value. The granted icon defaults to ic_permission_granted, and
 * @JvmField exposes each property to Java as a public field.
 */
package app.onboarding

import com.landenia.camo.R
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class PermissionCardSubUiModel(
  @JvmField @DrawableRes val icon: Int,
  @JvmField @DrawableRes val isGrantedIcon: Int = R.drawable.ic_permission_granted,
  @JvmField @StringRes val title: Int,
  @JvmField @StringRes val description: Int,
  @JvmField val onClick: () -> Unit,
  @JvmField val isGrantedStateVisibility: Int
)
