package app.camo.http

import retrofit2.Retrofit

/**
 * Retrofit on the "uds_client" base; LensGroupsRequest creates SnapGroups from it.
 */
class HttpClientHolder(val retrofit: Retrofit)
