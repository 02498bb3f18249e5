// Stand-in for the lens SDK's lenses component (the lens engine and the lenses from the SDK maker's
// servers are not rebuilt), which the engine-less session (DefaultSessionBuilder) gives. Its
// repository answers the queried groups from the lens catalogue the run names with the
// camo.lens.catalogue setting, a JSON file of groups and their lenses:
//   {"g1": [{"id": "l1", "name": "Basic Portrait", "vendorData": {"section": "portrait"}}]}
// and only from it: with no catalogue it answers None, as the engine-less session did. Its processor
// records the lens applied (or the clearing) and tells its observers; frames still pass through the
// session's processor unchanged.
package com.belrorix.camerakit.internal

import com.belrorix.camerakit.AudioProcessor
import com.belrorix.camerakit.ImageProcessor
import com.belrorix.camerakit.LocationProcessor
import com.belrorix.camerakit.MediaProcessor
import com.belrorix.camerakit.SafeRenderAreaProcessor
import com.belrorix.camerakit.Session
import com.belrorix.camerakit.UserProcessor
import com.belrorix.camerakit.common.Consumer
import com.belrorix.camerakit.lenses.LensesComponent
import com.belrorix.camerakit.lenses.LensesComponent.Lens
import com.belrorix.camerakit.lenses.LensesComponent.Repository.QueryCriteria
import com.belrorix.camerakit.lenses.LensesComponent.Repository.Result
import org.json.JSONObject
import java.io.Closeable
import java.io.File
import java.util.concurrent.CopyOnWriteArraySet

class CatalogueLenses(frames: Session.Processor) : LensesComponent {

    /** The lens the processor applied last; null before any and after a clear. */
    @Volatile
    var applied: Lens? = null
        private set

    private val observers = CopyOnWriteArraySet<Consumer<LensesComponent.Processor.Event>>()

    override val repository: LensesComponent.Repository = object : LensesComponent.Repository {
        override fun get(criteria: QueryCriteria, consumer: Consumer<Result>) {
            observe(criteria, consumer).close()
        }

        override fun observe(criteria: QueryCriteria, consumer: Consumer<Result>): Closeable {
            val lenses = catalogue()?.let { groups ->
                when (criteria) {
                    is QueryCriteria.Available -> criteria.groupIds.flatMap { groups[it].orEmpty() }
                    is QueryCriteria.ById -> groups[criteria.groupId].orEmpty().filter { it.id == criteria.id }
                }
            }
            consumer.accept(if (lenses.isNullOrEmpty()) Result.None else Result.Some(lenses))
            return Closeable {}
        }
    }

    override val processor: LensesComponent.Processor = object : LensesComponent.Processor,
        ImageProcessor by frames, AudioProcessor by frames, UserProcessor by frames,
        LocationProcessor by frames, SafeRenderAreaProcessor by frames, MediaProcessor by frames {

        override fun apply(lens: Lens, launchData: Lens.LaunchData, repeat: Boolean, consumer: Consumer<Boolean>) {
            applied = lens
            InternalLog.log("CameraKit", "lens applied: ${lens.id} (${lens.name})")
            observers.forEach { it.accept(LensesComponent.Processor.Event.Applied(lens)) }
            consumer.accept(true)
        }

        override fun warmup(lens: Lens, launchData: Lens.LaunchData, consumer: Consumer<Boolean>) {
            consumer.accept(true)
        }

        override fun clear(consumer: Consumer<Boolean>) {
            applied = null
            InternalLog.log("CameraKit", "lenses cleared")
            observers.forEach { it.accept(LensesComponent.Processor.Event.Idle) }
            consumer.accept(true)
        }

        override fun observe(consumer: Consumer<LensesComponent.Processor.Event>): Closeable {
            observers.add(consumer)
            return Closeable { observers.remove(consumer) }
        }
    }

    override fun close() {
        observers.clear()
    }

    private data class CatalogueLens(
        override val id: String,
        override val groupId: String,
        override val name: String,
        override val vendorData: Map<String, String>,
    ) : Lens {
        override val iconUri = ""
        override val preview: Lens.Preview = Lens.Preview.Image("")
        override val previews = emptySet<Lens.Media>()
        override val icons = emptySet<Lens.Media.Image>()
        override val snapcodes = emptySet<Lens.Media>()
        override val facingPreference = Lens.Facing.FRONT
    }

    companion object {
        /** The catalogue's groups and their lenses, read from the file the setting names. */
        fun catalogue(): Map<String, List<Lens>>? {
            val path = System.getProperty("camo.lens.catalogue") ?: return null
            val json = JSONObject(File(path).readText())
            return json.keys().asSequence().associateWith { group ->
                val lenses = json.getJSONArray(group)
                (0 until lenses.length()).map { i ->
                    val lens = lenses.getJSONObject(i)
                    val vendorData = lens.optJSONObject("vendorData") ?: JSONObject()
                    CatalogueLens(
                        lens.getString("id"),
                        group,
                        lens.getString("name"),
                        vendorData.keys().asSequence().associateWith { vendorData.getString(it) },
                    )
                }
            }
        }
    }
}
