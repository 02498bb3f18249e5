/*
 * Retrofit interface with one GET to a fixed path. The reply is parsed into LastVersionResponse.
 */
package com.landenia.camo.connection.network.services;

import com.landenia.camo.connection.network.responses.LastVersionResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface LastVersionService {

    @GET("latest-version-only/camo/5/")
    Call<LastVersionResponse> getLastVersion();
}
