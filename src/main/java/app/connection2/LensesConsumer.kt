/*
 * A single Consumer whose kind decides what the result is and what the three constructor objects
 * hold. For kind 0 the result is a lenses repository result, target is the view model, source is
 * the known lens list and extra is a lens list used for background modes. A None result sends
 * device info built from the known lenses only. Any other result copies the known lenses into a
 * new list and hands it to AdditionalLensesCallback. Any other kind passes an HTTP handler
 * response, together with the three objects, to yd5.a.
 */
package app.connection2

import com.landenia.camo.protocol.entity.ProtocolDeviceInfo
import com.belrorix.camerakit.common.Consumer
import com.belrorix.camerakit.internal.xs5
import com.belrorix.camerakit.internal.y85
import com.belrorix.camerakit.internal.yd5
import com.belrorix.camerakit.lenses.LensesComponent
import com.belrorix.camerakit.lenses.whenHasSome
import app.modes.LensModes
import timber.log.Timber

class LensesConsumer(
        private val target: Any,
        private val source: Any,
        private val extra: Any,
        private val kind: Int
) : Consumer<Any> {

    override fun accept(result: Any) {
        when (kind) {
            0 -> {
                val lensesResult = result as LensesComponent.Repository.Result
                // None is matched by equality, so any result that is not equal to None takes the
                // copy path.
                val isNone = lensesResult == LensesComponent.Repository.Result.None
                @Suppress("UNCHECKED_CAST")
                val udsLenses = source as ArrayList<LensesComponent.Lens>
                val presenter = target as CamoConnectionViewModel
                if (isNone) {
                    Timber.d("invalidating the lenses to only uds lenses because additional lens groups are not null but getting NONE result")
                    presenter.sendDeviceInfoIfConnected(
                            ProtocolDeviceInfo(
                                    customModeSections = LensModes.lensModes(udsLenses),
                                    supportedBackgroundModes = presenter.getAvailableModes(extra as List<LensesComponent.Lens>)
                            )
                    )
                } else {
                    Timber.d("invalidating the lenses to both uds and additional lenses")
                    // A new list is built so the callback gets its own list instead of source
                    // itself.
                    val allLenses = ArrayList<LensesComponent.Lens>()
                    allLenses.addAll(udsLenses)
                    lensesResult.whenHasSome(AdditionalLensesCallback(presenter, allLenses))
                }
            }
            else -> {
                val handler = extra as yd5
                val response = result as LensesComponent.HttpHandler.Response
                yd5.a(target as xs5, source as y85, handler, response)
            }
        }
    }
}
