package app.coroutine.context

import android.content.Context
import app.agreement.NotificationStore
import app.agreement.UserAgreementStore
import app.audio.CameraStateViewModel
import app.camera.devices.BatteryMonitor
import app.camera.devices.CameraDeviceInfoProvider
import app.camera.devices.CameraFeatureChecker
import app.camera.devices.CameraFeatureProvider
import app.camera.devices.CameraPermissionChecker
import app.camera.devices.CameraPreferenceProvider
import app.camera.devices.CameraSettingsSync
import app.camera.devices.CameraSettingsWriter
import app.camera.devices.CameraSupportChecker
import app.camera.devices.DeviceSettingsRepository
import app.camera.devices.DisplayInfoProvider
import app.camera.devices.PreferredCameraStore
import app.camo.connection.AppContextHolder
import app.camo.connection.AppVersionReader
import app.camo.connection.CamoStatusChecker
import app.camo.connection.ConnectionCachePreferences
import app.camo.connection.ConnectionStateHolder
import app.camo.connection.DeviceUidHolder
import app.camo.connection.SettingsPreferences
import app.injection.parameters.ParametersHolder
import app.injection.scope.Scope
import app.logging.FileLogger
import app.packet.CamoConnection
import app.permissions.PermissionViewModel
import app.serialization.factory.SerializerFactory
import app.storage.ApiClient
import app.storage.ApiConfig
import builder.ServiceBuilder
import com.google.gson.InstanceCreator
import com.google.gson.ReflectionAccessFilter
import com.google.gson.TypeAdapterFactory
import com.google.gson.internal.Excluder
import httpclient.ClientBuilder
import httpclient.HttpClient
import interceptors.HttpInterceptor
import serialization2.GsonSerializer
import java.lang.reflect.Type
import java.util.Collections
import java.util.LinkedList
import java.util.Objects

// Shared body of several lambdas: context folding and dependency definitions, selected by switchId.
class ServiceDefinition(val switchId: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Cases 0 and 1 are fold steps taking (accumulator, element). Every other case builds a
        // dependency from a Scope and never reads the ParametersHolder.
        return when(this.switchId) {
            0 -> {
                (p1 as String)
                val acc = p1
                (p2 as Element)
                val element = p2
                // Joins element texts with ", " and no leading separator. Starting from "", A
                // gives "A", then B gives "A, B".
                if (acc.isEmpty()) element.toString() else "$acc, $element"

            }
            1 -> {
                p1 as CoroutineContext
                val acc = p1
                p2 as Element
                val element = p2
                // Removing the element's key first makes a later element replace an earlier one
                // with the same key rather than duplicate it.
                val minusKey = acc.minusKey(element.key)
                // If the accumulator held only that key, the result is the bare element with no
                // combined wrapper.
                if (minusKey === app.coroutine.context.EmptyContext)
                    element
                else {
                    // Any interceptor is taken out and re-added as the outermost element, so
                    // lookups find it first and fold visits it last. Example: acc [A, I] plus B
                    // gives CombinedContext(I, CombinedContext(B, A)), printed as "[A, B, I]".
                    val contextInterceptor = minusKey[app.coroutine.context.ContinuationInterceptor._Key] as app.coroutine.context.ContinuationInterceptor?
                    if (contextInterceptor == null) app.coroutine.context.CombinedContext(
                        element,
                        minusKey
                    )
                    else {
                        val remaining =
                            minusKey.minusKey(app.coroutine.context.ContinuationInterceptor._Key)
                        // With only the interceptor left, the pair is built directly, so no
                        // combined context ends in EmptyContext.
                        if (remaining === app.coroutine.context.EmptyContext)
                            app.coroutine.context.CombinedContext(
                                contextInterceptor,
                                element
                            )
                        else
                            app.coroutine.context.CombinedContext(
                                contextInterceptor,
                                app.coroutine.context.CombinedContext(
                                    element,
                                    remaining
                                )
                            )
                    }
                }

            }
            2 -> {
                p1 as Scope
                val `$this$factory` = p1
                p2 as ParametersHolder
                val it = p2

                // Each get() is resolved by the type of the constructor parameter it fills, so the
                // argument order must follow the constructor.
                DeviceUidHolder(`$this$factory`.get(), `$this$factory`.get())

            }
            3 -> {
                p1 as Scope
                val `$this$factory` = p1
                p2 as ParametersHolder
                val it = p2

                CameraDeviceInfoProvider(
                    `$this$factory`.get(),
                    `$this$factory`.get(),
                    `$this$factory`.get(),
                    `$this$factory`.get(),
                    `$this$factory`.get(),
                    `$this$factory`.get(),
                    `$this$factory`.get(),
                    `$this$factory`.get()
                )

            }
            4 -> {
                p1 as Scope
                val `$this$factory` = p1
                p2 as ParametersHolder
                val it = p2

                CameraFeatureProvider(`$this$factory`.get())

            }
            5 -> {
                p1 as Scope
                val `$this$factory` = p1
                p2 as ParametersHolder
                val it = p2

                BatteryMonitor(`$this$factory`.get())

            }
            6 -> {
                p1 as Scope
                val `$this$factory` = p1
                p2 as ParametersHolder
                val it = p2

                DisplayInfoProvider(`$this$factory`.get())

            }
            7 -> {
                p1 as Scope
                val `$this$factory` = p1
                p2 as ParametersHolder
                val it = p2

                CameraPreferenceProvider(`$this$factory`.get(), `$this$factory`.get())

            }
            8 -> {
                p1 as Scope
                val `$this$factory` = p1
                p2 as ParametersHolder
                val it = p2

                // The looked-up value is not passed on, but the lookup still runs. Construction
                // fails here if no ApiClient can be resolved.
                `$this$factory`.get<ApiClient>(); CameraSupportChecker()

            }
            9 -> {
                p1 as Scope
                val `$this$factory` = p1
                p2 as ParametersHolder
                val it = p2

                PreferredCameraStore(`$this$factory`.get())

            }
            10 -> {
                p1 as Scope
                val `$this$factory` = p1
                p2 as ParametersHolder
                val it = p2

                DeviceSettingsRepository(
                    `$this$factory`.get(),
                    `$this$factory`.get(),
                    `$this$factory`.get(),
                    `$this$factory`.get(),
                    `$this$factory`.get(),
                    `$this$factory`.get(),
                    `$this$factory`.get()
                )

            }
            11 -> {
                p1 as Scope
                val `$this$factory` = p1
                p2 as ParametersHolder
                val it = p2

                CameraSettingsSync(
                    `$this$factory`.get(),
                    `$this$factory`.get(),
                    `$this$factory`.get(),
                    `$this$factory`.get(),
                    `$this$factory`.get(),
                    `$this$factory`.get(),
                    `$this$factory`.get()
                )

            }
            12 -> {
                p1 as Scope
                val `$this$viewModel` = p1
                p2 as ParametersHolder
                val it = p2

                CameraStateViewModel(
                    `$this$viewModel`.get(),
                    `$this$viewModel`.get(),
                    `$this$viewModel`.get()
                )

            }
            13 -> {
                p1 as Scope
                val `$this$viewModel` = p1
                p2 as ParametersHolder
                val it = p2

                PermissionViewModel(`$this$viewModel`.get(), `$this$viewModel`.get())

            }
            14 -> {
                p1 as Scope
                val `$this$factory` = p1
                p2 as ParametersHolder
                val it = p2

                `$this$factory`.get<ApiClient>(); CameraFeatureChecker()

            }
            15 -> {
                p1 as Scope
                val `$this$factory` = p1
                p2 as ParametersHolder
                val it = p2

                `$this$factory`.get<ApiConfig>(); CameraSettingsWriter()

            }
            16 -> {
                p1 as Scope
                val `$this$factory` = p1
                p2 as ParametersHolder
                val it = p2

                CameraPermissionChecker(`$this$factory`.get())

            }
            17 -> {
                p1 as Scope
                val `$this$factory` = p1
                p2 as ParametersHolder
                val it = p2

                ConnectionStateHolder()

            }
            18 -> {
                p1 as Scope
                val `$this$factory` = p1
                p2 as ParametersHolder
                val it = p2

                `$this$factory`.get<Context>(); CamoStatusChecker()

            }
            19 -> {
                p1 as Scope
                val `$this$single` = p1
                p2 as ParametersHolder
                val it = p2

                AppContextHolder(`$this$single`.get())

            }
            20 -> {
                p1 as Scope
                val `$this$single` = p1
                p2 as ParametersHolder
                val it = p2

                FileLogger(`$this$single`.get(), `$this$single`.get())

            }
            21 -> {
                p1 as Scope
                val `$this$single` = p1
                p2 as ParametersHolder
                val it = p2

                com.bumptech.glide.c_2.a()

            }
            22 -> {
                p1 as Scope
                val `$this$single` = p1
                p2 as ParametersHolder
                val it = p2

                AppVersionReader(`$this$single`.get())

            }
            23 -> {
                p1 as Scope
                val `$this$single` = p1
                p2 as ParametersHolder
                val it = p2

                UserAgreementStore(`$this$single`.get())

            }
            24 -> {
                p1 as Scope
                val `$this$single` = p1
                p2 as ParametersHolder
                val it = p2

                NotificationStore(`$this$single`.get())

            }
            25 -> {
                p1 as Scope
                val `$this$single` = p1
                p2 as ParametersHolder
                val it = p2

                ConnectionCachePreferences(`$this$single`.get())

            }
            26 -> {
                p1 as Scope
                val `$this$single` = p1
                p2 as ParametersHolder
                val it = p2

                SettingsPreferences(`$this$single`.get())

            }
            27 -> {
                p1 as Scope
                val `$this$single` = p1
                p2 as ParametersHolder
                val it = p2

                CamoConnection()

            }
            28 -> {
                p1 as Scope
                val `$this$single` = p1
                p2 as ParametersHolder
                val it = p2

                // Gson instance with default settings, wrapped as a serializer
                val excluder = Excluder.d
                val instanceCreators = HashMap<Type, InstanceCreator<*>>()
                val factories = ArrayList<TypeAdapterFactory>()
                val hierarchyFactories = ArrayList<TypeAdapterFactory>()
                val reflectionFilters = LinkedList<ReflectionAccessFilter>()
                val size = factories.size
                // With both lists empty this is 0 + 0 + 3 = 3, leaving three slots of spare room.
                val capacity = hierarchyFactories.size + size + 3
                val allFactories = ArrayList<TypeAdapterFactory>(capacity)
                allFactories.addAll(factories)
                // Reversal puts later-added factories ahead of earlier ones so they take
                // precedence. Hierarchy factories are appended after the plain ones, also
                // reversed.
                Collections.reverse(allFactories)
                val reversedHierarchy = ArrayList<TypeAdapterFactory>(hierarchyFactories)
                Collections.reverse(reversedHierarchy)
                allFactories.addAll(reversedHierarchy)
                val supportsSqlTypes = com.google.gson.internal.sql.a_2.a
                // The collections are passed as copies, so later changes to the local lists do not
                // reach the Gson instance.
                val gson = com.google.gson.a_2(
                    excluder,
                    HashMap(instanceCreators),
                    ArrayList(factories),
                    ArrayList(hierarchyFactories),
                    allFactories,
                    ArrayList(reflectionFilters)
                )
                GsonSerializer(gson)

            }
            else -> {
                p1 as Scope
                val `$this$single` = p1
                p2 as ParametersHolder
                val it = p2

                val interceptor = HttpInterceptor()
                interceptor.level = 4
                val clientBuilder = ClientBuilder()
                // The interceptor must be in the builder's list before the client is built from
                // that builder.
                clientBuilder.interceptors.add(interceptor)
                HttpClient(clientBuilder)
                val builder = ServiceBuilder(23, 0.toByte())
                builder.baseUrl("https://uds.example/")
                // Requires a GsonSerializer to be resolvable in this scope.
                val factory: SerializerFactory = `$this$single`.get<GsonSerializer>()
                @Suppress("UNCHECKED_CAST")
                val factoryList = builder.factories as ArrayList<Any?>
                // A null serializer fails here at setup with "factory == null" instead of being
                // stored and failing at first use.
                Objects.requireNonNull(factory, "factory == null")
                factoryList.add(factory)
                builder.build()

            }
        }

    }
}
