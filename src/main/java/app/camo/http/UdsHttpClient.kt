package app.camo.http

import retrofit2.Retrofit

/**
 * Retrofit on the "uds_client" base; the view model creates LastVersionService from it.
 */
class UdsHttpClient(val retrofit: Retrofit)
