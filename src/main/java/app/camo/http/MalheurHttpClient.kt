package app.camo.http

import retrofit2.Retrofit

/**
 * Retrofit on the "cf_client" base, used for the Malheur key exchange while pairing.
 */
class MalheurHttpClient(val retrofit: Retrofit)
