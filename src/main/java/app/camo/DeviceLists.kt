/*
 * Checks the running device against two private lists filled once by the companion's init block,
 * comparing Build.BRAND and Build.MODEL with exact string equality. The black-list check looks at
 * the model alone, while a resolution exception needs both brand and model to match before the
 * entry's sizes are compared.
 */
package app.camo

import android.os.Build
import android.util.Size
import util.SizeUtils

abstract class DeviceLists {
    companion object {
        private val exceptedDevices = ArrayList<ExceptedDevice>()
        private val blackListedDevices = ArrayList<BlackListedDevice>()

        init {
            exceptedDevices.add(ExceptedDevice("Redmi", "M2101K7BG", listOf(Size(1080, 1920))))
            exceptedDevices.add(ExceptedDevice("OnePlus", "DN2103", listOf(Size(1080, 1920))))
            exceptedDevices.add(ExceptedDevice("realme", "RMX3241", listOf(Size(1080, 1920))))

            blackListedDevices.add(BlackListedDevice(model = "Pixel 4a"))
            blackListedDevices.add(BlackListedDevice(model = "moto g(8) power"))
        }

        /**
         * Returns true at the first entry whose model equals Build.MODEL, and false when none
         * does.
         */
        fun isCurrentDeviceBlackListed(): Boolean {
            val phoneModel = Build.MODEL
            blackListedDevices.forEach {
                if (phoneModel == it.model) return true
            }
            return false
        }

        fun isExceptedResolution(size: Size): Boolean {
            val phoneBrand = Build.BRAND
            val phoneModel = Build.MODEL
            exceptedDevices.forEach {
                if (phoneBrand == it.brand && phoneModel == it.model) {
                    // Sizes are compared by the larger and smaller sides SizeUtils reports for
                    // each, not width against width.
                    it.resolutions.forEach {resolution ->
                        if (SizeUtils.largerSide(size) == SizeUtils.largerSide(resolution) && SizeUtils.smallerSide(size) == SizeUtils.smallerSide(resolution)) return true
                    }
                }
            }
            return false
        }
    }
}
