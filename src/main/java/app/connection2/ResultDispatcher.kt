/*
 * Routes one asynchronous callback value by type, together with a target and an argument fixed
 * when the dispatcher is built. Type 0 handles a lens repository result for the view model; types
 * 1 to 9 and every other type cast the three values and forward them to the function a of the
 * named class. Nothing is checked before the casts, so a type paired with the wrong target,
 * argument or value throws ClassCastException inside accept.
 */
package app.connection2

import android.graphics.Bitmap
import android.graphics.Rect
import com.belrorix.camerakit.AudioProcessor
import com.belrorix.camerakit.ImageProcessor
import com.belrorix.camerakit.LegalProcessor
import com.belrorix.camerakit.MediaProcessor
import com.belrorix.camerakit.common.Consumer
import com.belrorix.camerakit.internal.bp4
import com.belrorix.camerakit.internal.bs
import com.belrorix.camerakit.internal.fy5
import com.belrorix.camerakit.internal.jd
import com.belrorix.camerakit.internal.k22
import com.belrorix.camerakit.internal.kt0
import com.belrorix.camerakit.internal.p44
import com.belrorix.camerakit.internal.ps4
import com.belrorix.camerakit.internal.rs4
import com.belrorix.camerakit.internal.st2
import com.belrorix.camerakit.internal.ux5
import com.belrorix.camerakit.internal.vz0
import com.belrorix.camerakit.internal.xs5
import com.belrorix.camerakit.internal.yv3
import com.belrorix.camerakit.internal.zt0
import com.belrorix.camerakit.internal.zv3
import com.belrorix.camerakit.internal.zx0
import com.belrorix.camerakit.lenses.LensesComponent
import com.belrorix.camerakit.lenses.whenHasSome
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

class ResultDispatcher(
    private val type: Int,
    private val target: Any?,
    private val argument: Any?
) : Consumer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        when (type) {
            0 -> {
                val result = value as LensesComponent.Repository.Result
                val viewModel = target as CamoConnectionViewModel
                val lensGroupIds = argument as List<String>
                // On None the same group ids are queried again with LensResultConsumer type 2,
                // whose own None branch sends the offline modes, so None twice ends in offline
                // device info; any other result goes to CamoSnapCameraSuccessCallback, which
                // queries the groups again together with the lens list.
                if (result == LensesComponent.Repository.Result.None) {
                    val session = viewModel.getSession()!!
                    session.lenses.repository.get(
                        LensesComponent.Repository.QueryCriteria.Available(lensGroupIds.toSet()),
                        LensResultConsumer(viewModel, 2)
                    )
                } else {
                    result.whenHasSome(CamoSnapCameraSuccessCallback(viewModel, lensGroupIds))
                }
            }
            // The casts fix the expected target, argument and value types for each code; for
            // example, type 6 requires an AtomicReference, a CountDownLatch and a Bitmap.
            1 -> fy5.a(target as xs5, argument as p44, value as ux5)
            2 -> k22.a(target as k22, argument as String, value as ByteArray)
            3 -> kt0.a(target as bp4, argument as Consumer<*>, value as LegalProcessor.Input.Result)
            4 -> ps4.a(target as Consumer<*>, argument as ps4, value as ImageProcessor.Input)
            5 -> rs4.a(target as Consumer<*>, argument as rs4, value as ImageProcessor.Input)
            6 -> st2.a(target as AtomicReference<*>, argument as CountDownLatch, value as Bitmap)
            7 -> vz0.a(target as bs, argument as p44, value as Rect)
            8 -> yv3.a(target as Consumer<*>, argument as zv3, value as LensesComponent.RemoteApiService.Response)
            9 -> zt0.a(target as AudioProcessor.Input, argument as jd, value as AudioProcessor.Input.Frame)
            else -> zx0.a(
                target as MediaProcessor.Input.Requirements,
                argument as p44,
                value as MediaProcessor.Input.Result
            )
        }
    }
}
