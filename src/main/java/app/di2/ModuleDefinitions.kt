/*
 * Builds dependency instances for a Koin scope, picking which object to construct from the integer
 * index fixed at creation. Each branch resolves its inputs from the passed scope and returns the
 * new object as Any, so the caller must cast it. Most branches depend on a SharedPreferences,
 * Context or Application already resolvable in the scope. Index 12 opens the plain private
 * preferences file and index 5 opens an encrypted one, creating its keystore master key first. Any
 * unmatched index, negative or above 16, yields a WifiRepository.
 */
package app.di2

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import org.koin.android.ext.koin.androidContext
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import device.DeviceUidProvider
import org.koin.core.scope.Scope
import lifecycle.ApplicationState
import app.config.ApplicationTracker
import app.config.ConfigStore
import lifecycle.SessionStore
import org.koin.core.parameter.ParametersHolder
import settings.ApiClient
import app.settings.ApiConfig
import preferences.ContextPreferences
import app.settings.PreferencesReader
import app.settings.SettingsLoader
import settings.SettingsStore
import app.VersionProvider
import app.permissions.MicrophonePermissionChecker
import app.wireless.WifiRepository
import wifi.WifiStateTracker
import java.security.KeyStore
import javax.crypto.KeyGenerator

/**
 * Implementing the two-argument function type lets one instance per index act as a definition
 * lambda; params is never read.
 */
class ModuleDefinitions(val index: Int) : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        return when (index) {
            // Indices 0 and 1 build the same kind of reader from the same input, and each call
            // returns a new instance.
            0 -> PreferencesReader(scope.get(SharedPreferences::class) as SharedPreferences)
            1 -> PreferencesReader(scope.get(SharedPreferences::class) as SharedPreferences)
            2 -> ContextPreferences(scope.get(Context::class) as Context)
            3 -> {
                scope.get(SharedPreferences::class) as SharedPreferences
                SettingsLoader()
            }
            4 -> {
                scope.get(SharedPreferences::class) as SharedPreferences
                SettingsLoader()
            }
            5 -> {
                val context = scope.androidContext()
                val spec: KeyGenParameterSpec = MasterKeys.AES256_GCM_SPEC

                // These checks accept only 256-bit GCM with no padding, usable for both encrypt
                // and decrypt; require throws IllegalArgumentException, so resolution fails before
                // the keystore is touched.
                require(spec.keySize == 256) { "invalid key size, want 256 bits got ${spec.keySize} bits" }
                require(spec.blockModes.contentEquals(arrayOf("GCM"))) { "invalid block mode, want GCM got ${spec.blockModes.contentToString()}" }
                require(spec.purposes == (KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)) { "invalid purposes mode, want PURPOSE_ENCRYPT | PURPOSE_DECRYPT got ${spec.purposes}" }
                require(spec.encryptionPaddings.contentEquals(arrayOf("NoPadding"))) { "invalid padding mode, want NoPadding got ${spec.encryptionPaddings.contentToString()}" }
                if (spec.isUserAuthenticationRequired) {
                    // When user authentication is required, the key must stay usable for at least
                    // one second after authenticating.
                    require(spec.userAuthenticationValidityDurationSeconds >= 1) { "per-operation authentication is not supported (UserAuthenticationValidityDurationSeconds must be >0)" }
                }

                // Create the master key in the Android keystore on first use
                val keystoreAlias = spec.keystoreAlias
                // load(null) initializes the Android keystore provider, which takes no stream or
                // password.
                val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
                // Generating only when the alias is absent means later resolutions reuse the
                // existing key rather than creating a new one.
                if (!keyStore.containsAlias(keystoreAlias)) {
                    val keyGenerator = KeyGenerator.getInstance(
                        KeyProperties.KEY_ALGORITHM_AES,
                        "AndroidKeyStore"
                    )
                    // The spec supplies the alias, size and modes checked above; the generated key
                    // stays inside the keystore, reached only by that alias.
                    keyGenerator.init(spec)
                    keyGenerator.generateKey()
                }
                val masterKeyAlias: String = spec.keystoreAlias

                val keyScheme = EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV
                val valueScheme = EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM

                // Deterministic AEAD gives equal ciphertext for equal input, so stored entry names
                // can be found again. Values use randomized GCM instead.
                // Encrypted wifi data goes to its own private preferences file, which also keeps the
                // key and value keysets, wrapped by the master key, under their own entry names.
                EncryptedSharedPreferences.create("camo_enc_wifi_data", masterKeyAlias, context, keyScheme, valueScheme)
            }
            6 -> ApiClient(scope.get(SharedPreferences::class) as SharedPreferences)
            7 -> ApiConfig(scope.get(SharedPreferences::class) as SharedPreferences)
            8 -> ApplicationTracker(scope.get(Application::class) as Application)
            9 -> ApplicationState(scope.get(Application::class) as Application)
            // SessionStore needs an ApplicationState resolvable in the scope, such as the one
            // index 9 builds.
            10 -> SessionStore(scope.get(ApplicationState::class) as ApplicationState)
            11 -> ConfigStore(scope.get(VersionProvider::class) as VersionProvider)
            // For a package named app.example the file is app.example_preferences; MODE_PRIVATE
            // keeps it readable only by this app.
            12 -> scope.androidContext().let { ctx -> ctx.getSharedPreferences("${ctx.packageName}_preferences", Context.MODE_PRIVATE) }
            13 -> SettingsStore(scope.get(SharedPreferences::class) as SharedPreferences)
            // This needs both a SharedPreferences and a SettingsStore resolvable in the scope, so
            // its resolution fails if either definition is missing.
            14 -> DeviceUidProvider(
                scope.get(SharedPreferences::class) as SharedPreferences,
                scope.get(SettingsStore::class) as SettingsStore
            )
            15 -> MicrophonePermissionChecker(scope.get(Context::class) as Context)
            16 -> WifiStateTracker(scope.get(Application::class) as Application)
            else -> WifiRepository(scope.get(SharedPreferences::class) as SharedPreferences)
        }
    }
}
