/*
 * Parcelable carrier for the arguments of an IntentSender launch: the sender, an optional fill-in
 * intent, and the flag mask and values.
 */
package launch

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable
import app.ui.ParcelCreator

class IntentSenderLaunch(
    val intentSender: IntentSender,
    val fillInIntent: Intent?,
    val flagsMask: Int,
    val flagsValues: Int,
) : Parcelable {

  override fun describeContents(): Int = 0
  /**
   * A reader must take the fields in this order: sender, fill-in intent (possibly null), mask,
   * values.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeParcelable(intentSender, flags)
    dest.writeParcelable(fillInIntent, flags)
    dest.writeInt(flagsMask)
    dest.writeInt(flagsValues)
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<IntentSenderLaunch> = ParcelCreator(11)
  }
}
