package app.di2

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.bumptech.glide.e_2
import crypto.AeadWrapper
import crypto.DeterministicAeadWrapper
import crypto.PrimitiveRegistry
import deterministic.SivConfig
import deterministic.SivPrimitiveWrapper
import device.DeviceUidProvider
import encryptedprefs.EncryptedWifiStore
import encryptedprefs.EncryptionSpecs
import encryptedprefs.KeyTemplateType
import encryptedprefs.ValueTemplateType
import injection.Scope
import keymanagement.ConfigRegistry
import keymanagement.KeyTypeEntry
import keymanagement.PrimitiveFactoryEntry
import keyset.Keyset
import keysetmanager.KeysetBuilder
import keyproto.SivKey
import lifecycle.ApplicationState
import lifecycle.ApplicationTracker
import lifecycle.ConfigStore
import lifecycle.SessionStore
import app.injection.parameters.ParametersHolder
import preferences.ApiClient
import preferences.ApiConfig
import preferences.ContextPreferences
import preferences.PreferencesReader
import preferences.PreferencesStore
import preferences.PreferencesValidator
import preferences.SettingsLoader
import settings.SettingsStore
import app.VersionProvider
import wifi.MicrophonePermissionChecker
import wifi.WifiRepository
import wifi.WifiStateTracker
import java.security.KeyStore
import javax.crypto.KeyGenerator

/**
 * Each instance builds one object, chosen by index when invoked; any index other than 0 to 16
 * builds a WifiRepository.
 */
class ModuleDefinitions(val index: Int) : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        return when (index) {
            0 -> PreferencesStore(scope.get(null, null, SharedPreferences::class) as SharedPreferences)
            1 -> PreferencesReader(scope.get(null, null, SharedPreferences::class) as SharedPreferences)
            2 -> ContextPreferences(scope.get(null, null, Context::class) as Context)
            3 -> {
                // The lookup still runs, so a missing SharedPreferences binding fails here even
                // though the result is not passed on.
                scope.get(null, null, SharedPreferences::class) as SharedPreferences
                PreferencesValidator()
            }
            4 -> {
                scope.get(null, null, SharedPreferences::class) as SharedPreferences
                SettingsLoader()
            }
            5 -> {
                val context = e_2.c(scope)
                val spec: KeyGenParameterSpec = EncryptionSpecs.AES256_GCM_SPEC

                // These checks reject the spec with IllegalArgumentException before the keystore
                // is touched.
                require(spec.keySize == 256) { "invalid key size, want 256 bits got ${spec.keySize} bits" }
                require(spec.blockModes.contentEquals(arrayOf("GCM"))) { "invalid block mode, want GCM got ${spec.blockModes.contentToString()}" }
                require(spec.purposes == (KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)) { "invalid purposes mode, want PURPOSE_ENCRYPT | PURPOSE_DECRYPT got ${spec.purposes}" }
                require(spec.encryptionPaddings.contentEquals(arrayOf("NoPadding"))) { "invalid padding mode, want NoPadding got ${spec.encryptionPaddings.contentToString()}" }
                if (spec.isUserAuthenticationRequired) {
                    // A validity of at least one second is required, so time-bound authentication
                    // is allowed and per-operation authentication is not.
                    require(spec.userAuthenticationValidityDurationSeconds >= 1) { "per-operation authentication is not supported (UserAuthenticationValidityDurationSeconds must be >0)" }
                }

                // Create the master key in the Android keystore on first use
                val keystoreAlias = spec.keystoreAlias
                val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
                // The key is generated only when the alias is absent, so later runs reuse the
                // existing master key that the keysets below name through their URI.
                if (!keyStore.containsAlias(keystoreAlias)) {
                    val keyGenerator = KeyGenerator.getInstance(
                        KeyProperties.KEY_ALGORITHM_AES,
                        "AndroidKeyStore"
                    )
                    keyGenerator.init(spec)
                    keyGenerator.generateKey()
                }
                val masterKeyAlias: String = spec.keystoreAlias

                val keyScheme = KeyTemplateType.AES256_SIV
                val valueScheme = ValueTemplateType.AES256_GCM

                // Reading the field runs the class's static setup before the registrations below
                SivConfig.VERSION
                // These registrations run before the keysets are built and their primitives
                // obtained below.
                PrimitiveRegistry.registerKeyManager(
                    KeyTypeEntry(SivKey::class.java, arrayOf(PrimitiveFactoryEntry(9, DeterministicAeadWrapper::class.java)), 8),
                    true
                )
                PrimitiveRegistry.registerPrimitiveWrapper(SivPrimitiveWrapper())
                ConfigRegistry.register()

                val keyBuilder = KeysetBuilder(2)
                keyBuilder.keyTemplate = keyScheme.template
                // Key and value keysets live under separate preference names; changing either name
                // points at a different stored keyset.
                keyBuilder.withSharedPref(context, "__androidx_security_crypto_encrypted_prefs_key_keyset__")
                val keyUri = "android-keystore://$masterKeyAlias"
                require(keyUri.startsWith("android-keystore://")) { "key URI must start with android-keystore://" }
                keyBuilder.masterKeyUri = keyUri
                val keyManager = keyBuilder.build()
                // The handle is read while holding the manager's lock.
                val keyHandle = synchronized(keyManager) {
                    (keyManager.manager as Keyset).keysetHandle()
                }

                val valueBuilder = KeysetBuilder(2)
                valueBuilder.keyTemplate = valueScheme.template
                valueBuilder.withSharedPref(context, "__androidx_security_crypto_encrypted_prefs_value_keyset__")
                val valueUri = "android-keystore://$masterKeyAlias"
                require(valueUri.startsWith("android-keystore://")) { "key URI must start with android-keystore://" }
                valueBuilder.masterKeyUri = valueUri
                val valueManager = valueBuilder.build()
                val valueHandle = synchronized(valueManager) {
                    (valueManager.manager as Keyset).keysetHandle()
                }

                // Deterministic AEAD gives equal ciphertext for equal input, so stored entry names
                // can be found again. Values use randomized GCM instead.
                val deterministicAead = keyHandle.getPrimitive(DeterministicAeadWrapper::class.java) as DeterministicAeadWrapper
                val aead = valueHandle.getPrimitive(AeadWrapper::class.java) as AeadWrapper

                // Encrypted wifi data goes to its own private preferences file, separate from the
                // keyset names above.
                val sharedPrefs = context.getSharedPreferences("camo_enc_wifi_data", Context.MODE_PRIVATE)
                EncryptedWifiStore(sharedPrefs, aead, deterministicAead)
            }
            6 -> ApiClient(scope.get(null, null, SharedPreferences::class) as SharedPreferences)
            7 -> ApiConfig(scope.get(null, null, SharedPreferences::class) as SharedPreferences)
            8 -> ApplicationTracker(scope.get(null, null, Application::class) as Application)
            9 -> ApplicationState(scope.get(null, null, Application::class) as Application)
            10 -> SessionStore(scope.get(null, null, ApplicationState::class) as ApplicationState)
            11 -> ConfigStore(scope.get(null, null, VersionProvider::class) as VersionProvider)
            // For package "a.b" this opens "a.b_preferences".
            12 -> e_2.c(scope).let { ctx -> ctx.getSharedPreferences("${ctx.packageName}_preferences", Context.MODE_PRIVATE) }
            13 -> SettingsStore(scope.get(null, null, SharedPreferences::class) as SharedPreferences)
            14 -> DeviceUidProvider(
                scope.get(null, null, SharedPreferences::class) as SharedPreferences,
                scope.get(null, null, SettingsStore::class) as SettingsStore
            )
            15 -> MicrophonePermissionChecker(scope.get(null, null, Context::class) as Context)
            16 -> WifiStateTracker(scope.get(null, null, Application::class) as Application)
            else -> WifiRepository(scope.get(null, null, WifiStateTracker::class) as WifiStateTracker)
        }
    }
}
