/*
 * Provides one two-argument function whose behaviour `switchId` selects. Ids 0 and 1 are the
 * text-joining and merge steps used when folding coroutine contexts. The other ids build objects
 * from a Koin `Scope` (p1) and `ParametersHolder` (p2); a wrong argument type fails with
 * ClassCastException. Each constructor argument comes from `Scope.get`, with its type inferred
 * from the parameter, so each needed type must be resolvable or creation throws. Id 28 returns the
 * Gson converter that the last branch looks up while building the Retrofit client.
 */
package app.coroutine.context

import android.content.Context
import app.agreement.NotificationStore
import app.agreement.UserAgreementStore
import app.audio.CameraStateViewModel
import app.camera.devices.ContextHolder
import app.camera.devices.CameraDeviceInfoProvider
import app.camera.devices.CameraFeatureChecker
import app.camera.devices.CameraServices
import app.camera.devices.CameraPermissionChecker
import app.camera.devices.PreferredCameraIdProvider
import app.camera.devices.CameraSettingsSync
import app.camera.devices.CameraSettingsWriter
import app.camera.devices.CameraSupportChecker
import app.camera.devices.CameraSettings
import app.camera.devices.DeviceNameProvider
import app.camera.devices.PreferredCameraStore
import app.camo.connection.AppContextHolder
import app.camo.connection.AppVersionReader
import app.camo.connection.CamoStatusChecker
import app.camo.connection.ConnectionCachePreferences
import app.camo.connection.ConnectionStateHolder
import app.camo.connection.DeviceUidHolder
import app.camo.connection.SettingsPreferences
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.logging.FileLogger
import app.packet.CamoConnection
import permission.PermissionViewModel
import retrofit2.Converter
import settings.ApiClient
import app.settings.ApiConfig
import retrofit2.Retrofit
import com.google.gson.GsonBuilder
import com.google.gson.InstanceCreator
import com.google.gson.ReflectionAccessFilter
import com.google.gson.TypeAdapterFactory
import com.google.gson.internal.Excluder
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type
import java.util.Collections
import java.util.LinkedList
import java.util.Objects
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.channels.Channel
import java.nio.ByteBuffer

// Shared body of several lambdas: context folding and dependency definitions, selected by switchId.
class ServiceDefinition(val switchId: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Any `switchId` without its own branch, whether negative or above 28, falls to the
        // Retrofit branch.
        return when(this.switchId) {
            0 -> {
                (p1 as String)
                val acc = p1
                (p2 as Element)
                val element = p2
                // Joins element texts with a comma and adds no brackets. The first element gives
                // "A", and the next gives "A, B".
                if (acc.isEmpty()) element.toString() else "$acc, $element"

            }
            1 -> {
                p1 as CoroutineContext
                val acc = p1
                p2 as Element
                val element = p2
                // Removing the key first means an element added later replaces an earlier one with
                // the same key, so no key ever appears twice.
                val minusKey = acc.minusKey(element.key)
                if (minusKey === EmptyCoroutineContext)
                    element
                else {
                    // The interceptor is moved to the outer node, where `get` reaches it first.
                    // Example: with acc = [A, I] and element B, the result is CombinedContext(I,
                    // CombinedContext(B, A)).
                    val contextInterceptor = minusKey[ContinuationInterceptor.Key] as ContinuationInterceptor?
                    if (contextInterceptor == null) app.coroutine.context.CombinedContext(
                        element,
                        minusKey
                    )
                    else {
                        val remaining =
                            minusKey.minusKey(ContinuationInterceptor.Key)
                        // When the interceptor was the only thing left, the result is just the
                        // interceptor over the new element, with no extra node.
                        if (remaining === EmptyCoroutineContext)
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

                // Both arguments are resolved separately, each by the type of its constructor
                // parameter.
                DeviceUidHolder(`$this$factory`.get(), `$this$factory`.get())

            }
            3 -> {
                p1 as Scope
                val `$this$factory` = p1
                p2 as ParametersHolder
                val it = p2

                // Each of the eight lookups takes its type from the matching parameter position,
                // so reordering parameters changes what is resolved.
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

                // Builds a new instance from one resolved dependency on each call.
                CameraServices(`$this$factory`.get())

            }
            5 -> {
                p1 as Scope
                val `$this$factory` = p1
                p2 as ParametersHolder
                val it = p2

                // Receives whatever the scope resolves for its single parameter type.
                ContextHolder(`$this$factory`.get())

            }
            6 -> {
                p1 as Scope
                val `$this$factory` = p1
                p2 as ParametersHolder
                val it = p2

                // Depends on one resolved value.
                DeviceNameProvider(`$this$factory`.get())

            }
            7 -> {
                p1 as Scope
                val `$this$factory` = p1
                p2 as ParametersHolder
                val it = p2

                // Both arguments are resolved by type from the scope.
                PreferredCameraIdProvider(`$this$factory`.get(), `$this$factory`.get())

            }
            8 -> {
                p1 as Scope
                val `$this$factory` = p1
                p2 as ParametersHolder
                val it = p2

                // The `ApiClient` lookup runs first, so creation throws when none can be resolved;
                // the checker itself takes no arguments.
                `$this$factory`.get<ApiClient>(); CameraSupportChecker()

            }
            9 -> {
                p1 as Scope
                val `$this$factory` = p1
                p2 as ParametersHolder
                val it = p2

                // Built from one resolved dependency.
                PreferredCameraStore(`$this$factory`.get())

            }
            10 -> {
                p1 as Scope
                val `$this$factory` = p1
                p2 as ParametersHolder
                val it = p2

                // Seven dependencies are resolved in parameter order.
                CameraSettings(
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

                // Takes seven resolved arguments, matched to its parameters by type.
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

                // Three arguments are resolved from the scope that creates this view model.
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

                // Two dependencies are resolved by type.
                PermissionViewModel(`$this$viewModel`.get(), `$this$viewModel`.get())

            }
            14 -> {
                p1 as Scope
                val `$this$factory` = p1
                p2 as ParametersHolder
                val it = p2

                // Creation fails if no `ApiClient` resolves, even though the checker is built
                // without it.
                `$this$factory`.get<ApiClient>(); CameraFeatureChecker()

            }
            15 -> {
                p1 as Scope
                val `$this$factory` = p1
                p2 as ParametersHolder
                val it = p2

                // The `ApiConfig` lookup must succeed before the writer is built with no
                // arguments.
                `$this$factory`.get<ApiConfig>(); CameraSettingsWriter()

            }
            16 -> {
                p1 as Scope
                val `$this$factory` = p1
                p2 as ParametersHolder
                val it = p2

                // One resolved dependency is passed in.
                CameraPermissionChecker(`$this$factory`.get())

            }
            17 -> {
                p1 as Scope
                val `$this$factory` = p1
                p2 as ParametersHolder
                val it = p2

                // Needs nothing from the scope, and each call of this branch builds a fresh
                // instance.
                ConnectionStateHolder()

            }
            18 -> {
                p1 as Scope
                val `$this$factory` = p1
                p2 as ParametersHolder
                val it = p2

                // Creation throws when no Android `Context` resolves; the checker takes no
                // arguments.
                `$this$factory`.get<Context>(); CamoStatusChecker()

            }
            19 -> {
                p1 as Scope
                val `$this$single` = p1
                p2 as ParametersHolder
                val it = p2

                // Wraps the resolved value.
                AppContextHolder(`$this$single`.get())

            }
            20 -> {
                p1 as Scope
                val `$this$single` = p1
                p2 as ParametersHolder
                val it = p2

                // Two dependencies are resolved by type.
                FileLogger(`$this$single`.get(), `$this$single`.get())

            }
            21 -> {
                p1 as Scope
                val `$this$single` = p1
                p2 as ParametersHolder
                val it = p2

                // The default capacity is a rendezvous channel, so each send suspends until a
                // receiver takes the buffer.
                Channel<ByteBuffer>()

            }
            22 -> {
                p1 as Scope
                val `$this$single` = p1
                p2 as ParametersHolder
                val it = p2

                // Reads from one resolved dependency.
                AppVersionReader(`$this$single`.get())

            }
            23 -> {
                p1 as Scope
                val `$this$single` = p1
                p2 as ParametersHolder
                val it = p2

                // Built from one resolved dependency.
                UserAgreementStore(`$this$single`.get())

            }
            24 -> {
                p1 as Scope
                val `$this$single` = p1
                p2 as ParametersHolder
                val it = p2

                // Receives one resolved argument.
                NotificationStore(`$this$single`.get())

            }
            25 -> {
                p1 as Scope
                val `$this$single` = p1
                p2 as ParametersHolder
                val it = p2

                // Backed by one resolved dependency.
                ConnectionCachePreferences(`$this$single`.get())

            }
            26 -> {
                p1 as Scope
                val `$this$single` = p1
                p2 as ParametersHolder
                val it = p2

                // Takes one value resolved from the scope.
                SettingsPreferences(`$this$single`.get())

            }
            27 -> {
                p1 as Scope
                val `$this$single` = p1
                p2 as ParametersHolder
                val it = p2

                // Built with no dependencies.
                CamoConnection()

            }
            28 -> {
                p1 as Scope
                val `$this$single` = p1
                p2 as ParametersHolder
                val it = p2

                // Gson instance with default settings, wrapped as a serializer
                val excluder = Excluder.DEFAULT
                val instanceCreators = HashMap<Type, InstanceCreator<*>>()
                val factories = ArrayList<TypeAdapterFactory>()
                val hierarchyFactories = ArrayList<TypeAdapterFactory>()
                val reflectionFilters = LinkedList<ReflectionAccessFilter>()
                val size = factories.size
                // With both lists empty this gives 0 + 0 + 3 = 3.
                val capacity = hierarchyFactories.size + size + 3
                val allFactories = ArrayList<TypeAdapterFactory>(capacity)
                allFactories.addAll(factories)
                // Reversal puts the last factory added first; with the empty lists here the result
                // stays empty.
                Collections.reverse(allFactories)
                val reversedHierarchy = ArrayList<TypeAdapterFactory>(hierarchyFactories)
                Collections.reverse(reversedHierarchy)
                allFactories.addAll(reversedHierarchy)
                // In Gson this flag is true only when the java.sql types are available at run
                // time.
                val supportsSqlTypes = com.google.gson.internal.sql.SqlTypesSupport.SUPPORTS_SQL_TYPES
                // The collections are passed as copies, so later changes to the local lists do not
                // reach the Gson instance.
                // Gson's constructor taking these collections is not public: GsonBuilder.create()
                // makes the same default instance from its own copies of them.
                val gson = GsonBuilder().create()
                // This converter serializes request bodies and parses response bodies with that
                // Gson instance.
                GsonConverterFactory.create(gson)

            }
            else -> {
                p1 as Scope
                val `$this$single` = p1
                p2 as ParametersHolder
                val it = p2

                val interceptor = HttpLoggingInterceptor()
                // At BODY level, headers and full bodies of every request and response are logged.
                interceptor.level = HttpLoggingInterceptor.Level.BODY
                val clientBuilder = OkHttpClient.Builder()
                // Registered as an application interceptor, it runs once per call.
                clientBuilder.interceptors().add(interceptor)
                val client = clientBuilder.build()
                val builder = Retrofit.Builder()
                builder.client(client)
                // The base URL comes from a system property, and the given default is used when
                // the property is unset. Retrofit rejects a base URL whose path does not end in
                // '/'.
                builder.baseUrl(System.getProperty("camo.uds.url", "https://uds.example/"))
                // The factory is looked up as the converter built by id 28, so that definition
                // must resolve or the client cannot be created.
                val factory: Converter.Factory = `$this$single`.get<GsonConverterFactory>()
                @Suppress("UNCHECKED_CAST")
                val factoryList = builder.converterFactories()
                // A null factory fails here with NullPointerException carrying the given message.
                Objects.requireNonNull(factory, "factory == null")
                factoryList.add(factory)
                // `build()` needs the base URL set above. The converter registered here is
                // consulted after Retrofit's built-in converters.
                builder.build()

            }
        }

    }
}
