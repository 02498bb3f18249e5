package app.events

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Answer to AppEvents.addEvent. An app event is sent once and never retried, so both outcomes are
 * only logged.
 */
class EventCallback : Callback<Void> {

    override fun onResponse(call: Call<Void>, response: Response<Void>) {
        if (response.isSuccessful) {
            Timber.d("App event sent (HTTP ${response.code()})")
        } else {
            Timber.w("App event rejected (HTTP ${response.code()})")
        }
    }

    override fun onFailure(call: Call<Void>, t: Throwable) {
        Timber.w("App event not sent: ${t.message}")
    }
}
