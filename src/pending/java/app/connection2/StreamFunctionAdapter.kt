/*
 * Adapts a function reference to MediumOpenedCallback, so one class can serve two view model
 * callbacks, with functionIndex choosing which one. The view model is the reference's receiver,
 * and onOpened casts its untyped arguments to the types each target method expects, throwing
 * ClassCastException on a mismatch.
 */
package app.connection2

import app.callback.MediumOpenedCallback
import kotlin.jvm.internal.FunctionReferenceImpl
import java.io.InputStream
import java.io.OutputStream

class StreamFunctionAdapter(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val functionIndex: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), MediumOpenedCallback {
    // Index 0 forwards to onMediumOpened; any other index handles an opened accessory
    override fun onOpened(input: Any?, output: Any?, type: Any?, detail: Any?, option: Any?) {
        when (functionIndex) {
            0 -> {
                // detail only needs to be a Number; for example, a Long 5 is narrowed to the Int
                // 5.
                val intValue = (detail as Number).toInt()
                val value: String? = option as String?
                (this.receiver as CamoConnectionViewModel).onMediumOpened(
                    input as InputStream,
                    output as OutputStream,
                    type as ConnectionType,
                    intValue,
                    value,
                )
            }
            else -> {
                val listOfInt = detail as List<Int>?
                val accessoryFlag = option as Boolean?
                (this.receiver as CamoConnectionViewModel).apply {
                    // The lens group ids are stored before onAccessoryOpened runs, so that call
                    // can read them, while the accessory flag is set only after it returns.
                    mainLensesGroupIds = listOfInt
                    onAccessoryOpened(
                        input as InputStream,
                        output as OutputStream,
                        type as ConnectionType,
                    )
                    currentSettings.accessoryFlag = accessoryFlag
                }
            }
        }
    }
}
