/*
 * For a lenses component, takes the first observed value of the categories-activation-disabled
 * setting, or the key's default when none arrives, and passes it through a component request
 * mapper. It then switches the current lens state stream onto a request-state mapper and tags each
 * result with the request key.
 */
package com.belrorix.camerakit.internal

/**
 * Maps a lenses component to a stream for the given lens request, combined with the observed
 * LENSCORE_CATEGORIES_ACTIVATION_DISABLED configuration value.
 */
internal class LensFetchMapper(
    private val fetcher: LensFetcher,
    private val request: LensRequest,
    private val flag: Boolean
) : Mapper<LensesComponent, Any> {

  override fun apply(lensesComponent: LensesComponent): Any {
    // Assumes every request given here is keyed; any other LensRequest throws ClassCastException.
    val keyedRequest = request as KeyedLensRequest
    val key = keyedRequest.key
    val configuration = fetcher.configurationProvider.configuration(ConfigurationScope.INSTANCE)
    val configurationKey = LensCoreConfigurationKey.LENSCORE_CATEGORIES_ACTIVATION_DISABLED
    val categoriesActivationDisabled = configuration.observeBoolean(configurationKey)
        .map(ConfigurationKeyValueMapper(configurationKey))
        .firstOrDefault(configurationKey.delegate().defaultValue as Boolean)
        .flatMap(ComponentLensRequestMapper(lensesComponent, keyedRequest))
    return Streams.from(lensesComponent.lensState().current())
        .switchMap(LensRequestStateMapper(keyedRequest, flag, categoriesActivationDisabled))
        .map(LensKeyResultMapper(key))
  }
}
