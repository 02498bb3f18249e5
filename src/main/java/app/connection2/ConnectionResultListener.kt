/*
 * Handles fragment results for the connection screen, with the constructor's kind picking the
 * reaction. Kind 0 continues or reconnects after a Wi-Fi check, kind 1 reveals the bottom buttons
 * after onboarding, and kind 2 marks the view model offline. Kind 3 opens the paired-studios
 * sheet, kind 4 forwards a deleted studio id, and kind 5 flags the connection state as
 * highlighted. Any other kind flags it as hidden. Every branch works through ConnectionUi and its
 * view model.
 */
package app.connection2

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.lifecycleScope
import app.studios.PairedStudiosFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.landenia.camo.R
import com.landenia.camo.connection.ui.ConnectionUi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

internal class ConnectionResultListener(
    private val ui: ConnectionUi,
    private val kind: Int,
) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        with(ui) {
            when (kind) {
                0 -> {
                    // A missing "wifi_worked" key reads as false, so a result without it leads to
                    // reconnect.
                    if (result.getBoolean("wifi_worked")) {
                        viewModel.sendCameraInitPacket()
                    } else {
                        reconnect()
                    }
                }

                1 -> {
                    Timber.d("ConnectionUi onboarding result: $requestKey | $result")
                    // Each button must exist in the current layout, or the !! throws.
                    findViewById<FloatingActionButton>(R.id.bottomButtonStart)!!.visibility = View.VISIBLE
                    findViewById<FloatingActionButton>(R.id.bottomButtonHelp)!!.visibility = View.VISIBLE
                    findViewById<FloatingActionButton>(R.id.bottomButtonInfo)!!.visibility = View.VISIBLE

                    // Repositioning runs on the IO dispatcher, after all three buttons are made
                    // visible.
                    lifecycleScope.launch(Dispatchers.IO) {
                        updateButtonsPositionAfterNavigationBarVisible()
                    }
                }

                2 -> {
                    viewModel.isOnline = false
                }

                3 -> {
                    PairedStudiosFragment().show(
                        supportFragmentManager,
                        PairedStudiosFragment::class.java.canonicalName
                    )
                }

                4 -> {
                    // A result without the id string does nothing.
                    result.getString("on_paired_studio_deleted_id")?.let { idToRemove ->
                        viewModel.onPairedStudioDeleted(idToRemove)
                    }
                }

                5 -> {
                    // The state is mutated in place and then set back. Setting the same object
                    // still notifies LiveData observers, and setValue must run on the main thread.
                    val state = viewModel.connectionState.value!!
                    state.isHighlighted = true
                    viewModel.connectionState.value = state
                }

                else -> {
                    // Kind 6 or any value outside 0 to 5 lands here.
                    val state = viewModel.connectionState.value!!
                    state.isHidden = true
                    viewModel.connectionState.value = state
                }
            }
        }
    }
}
