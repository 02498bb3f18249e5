/*
 * Holds one-argument callbacks that pick one of fifteen branches by the `kind` chosen at
 * construction: kinds 0 to 13, plus the else branch. Each branch casts the captured `target`, and
 * usually the argument, to the types it needs, so a mismatched pair fails with
 * `ClassCastException`. Kinds 3 and 7 add named elements to a kotlinx.serialization descriptor
 * builder. Kinds 4 and 6 format one element as text. Kinds 8 to 12 act on Sentry objects: replay
 * state, a lock-guarded view list, and span data. Kind 13 and the else branch store a long value
 * on a Sentry protocol object.
 */
package app.callbacks

import android.view.View
import com.belrorix.camerakit.internal.B2_2
import serialization.i_2
import g5.O_2
import g5.S_2
import g5.d0_2
import g5.e0_2
import io.sentry.a0_2
import io.sentry.android.replay.ReplayIntegration
import io.sentry.m2_2
import java.util.Date
import k5.A_2
import kotlin.jvm.internal.Lambda
import kotlinx.serialization.descriptors.SerialDescriptor
import app.view.K_2
import app.view.W_2

class DispatchLambda(private val target: Any?, private val kind: Int) : Lambda<Any?>(1), (Any?) -> Any? {
  override fun invoke(it: Any?): Any? = when (this.kind) {
    0 -> when (it) {
      else -> {
        val cameraX = target as A.z_2
        cameraX.j
      }
    }
    1 -> when (it) {
      else -> {
        // The argument must be a map entry whose value is a `View`.
        val entry = it as MutableMap.MutableEntry<*, *>
        val collection = target as Collection<*>
        val view = (entry.value as View)
        val viewMap = W_2.a_3
        y4.g.B0(collection, K_2.k(view))
      }
    }
    2 -> when (it) {
      else -> {
        val cause = it as Throwable
        (target as b5.g).b()
        Unit
      }
    }
    3 -> when (it) {
      else -> {
        val builder = it as e5.a_2
        e5.a_2.a(builder, "type", d0_2.b)
        // The element's serial name embeds the text from the target's `a.b()` inside
        // "kotlinx.serialization.Polymorphic<...>", and no type-parameter descriptors are passed.
        e5.a_2.a(builder, "value", A.f_2.g("kotlinx.serialization.Polymorphic<" + (target as c5.c_2).a.b() + ">", i_2.e, arrayOf<SerialDescriptor>()))
        Unit
      }
    }
    4 -> when (it) {
      else -> {
        val index = (it as Number).toInt()
        val descriptor = target as e5.g
        // Joins the name at `index` with `b()` of the matching entry in `f`, separated by ": ".
        // For example, "id" and "kotlin.Int" give "id: kotlin.Int".
        descriptor.e[index] + ": " + descriptor.f[index].b()
      }
    }
    5 -> when (it) {
      else -> {
        it as e5.a_2
        (target as O_2).javaClass
        Unit
      }
    }
    6 -> when (it) {
      else -> {
        val index = (it as Number).toInt()
        val descriptor = target as S_2
        descriptor.e[index] + ": " + descriptor.i(index).b()
      }
    }
    7 -> when (it) {
      else -> {
        val builder = it as e5.a_2
        val serializer = target as e0_2
        e5.a_2.a(builder, "first", serializer.a.getDescriptor())
        e5.a_2.a(builder, "second", serializer.b.getDescriptor())
        e5.a_2.a(builder, "third", serializer.c.getDescriptor())
        Unit
      }
    }
    8 -> when (it) {
      else -> {
        val date = it as Date
        val integration = target as ReplayIntegration
        (integration.m as io.sentry.android.replay.capture.d_2?)?.apply { l(j() + 1) }
        (integration.m as io.sentry.android.replay.capture.d_2?)?.apply { n(date) }
        Unit
      }
    }
    9 -> when (it) {
      else -> {
        @Suppress("UNCHECKED_CAST")
        val mViews = it as ArrayList<View>
        val recorder = target as io.sentry.android.replay.o_2
        // The lock is released on both paths: through `c_2.f` with the error before the rethrow,
        // or with null after a successful add.
        val lock = recorder.c.a()
        val views: io.sentry.android.replay.m_2
        try {
          views = recorder.e
          views.addAll(mViews)
        } catch (e: Throwable) {
          // Release the lock, passing the failure along
          com.bumptech.glide.c_2.f(lock, e)
          throw e
        }
        com.bumptech.glide.c_2.f(lock, null)
        views
      }
    }
    10 -> when (it) {
      else -> {
        it as o5.i_2
        (target as B2_2).c as k5.k_2
      }
    }
    11 -> when (it) {
      else -> {
        val span = it as a0_2
        val proxies = target as List<*>
        // The "proxies" value is set only for a non-empty list, so an empty list leaves the span
        // untouched.
        if (!proxies.isEmpty()) {
          span.x(y4.g.H0(proxies, null, null, null, io.sentry.okhttp.c_2.h, 31), "proxies")
        }
        Unit
      }
    }
    12 -> when (it) {
      else -> {
        val span = (it as a0_2)
        val statusCode = (target as A_2).e
        span.x(statusCode, "http.response.status_code")
        // A status is derived from the HTTP code only when none is set, so a status set earlier is
        // kept.
        if (span.getStatus() == null) {
          span.b(m2_2.fromHttpStatusCode(statusCode))
        }
        Unit
      }
    }
    13 -> when (it) {
      else -> {
        val value = (it as Number).toLong()
        (target as io.sentry.protocol.m_2).i = value
        Unit
      }
    }
    else -> when (it) {
      else -> {
        // Any `Number` is accepted, and `toLong` drops any fractional part, so 3.9 is stored as 3.
        val value = (it as Number).toLong()
        (target as io.sentry.protocol.o_2).e = value
        Unit
      }
    }
  }
}
