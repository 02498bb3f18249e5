package app.battery

import android.content.Intent
import android.os.BatteryManager

/**
 * @property isCharging True while charging or full on a charger.
 * @property batteryPct Charge in percent (0 to 100), or null when the broadcast gives no level.
 */
data class BatteryStatus(
    val isCharging: Boolean,
    val batteryPct: Double?,
)

/**
 * Reads an ACTION_BATTERY_CHANGED broadcast, such as the sticky one registerReceiver(null, ...)
 * returns. A null intent (no broadcast yet) reads as not charging with no level.
 */
fun batteryStatusOf(intent: Intent?): BatteryStatus {
    val status = intent?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
    val isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
        status == BatteryManager.BATTERY_STATUS_FULL
    val level = intent?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
    val scale = intent?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
    val batteryPct = if (level >= 0 && scale > 0) level * 100.0 / scale else null
    return BatteryStatus(isCharging, batteryPct)
}
