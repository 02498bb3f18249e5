package app.camo.http

import retrofit2.Retrofit

/**
 * Retrofit on the "uds_client" base; the view model creates AppEvents from it.
 */
class UdsApiClient(val retrofit: Retrofit)
