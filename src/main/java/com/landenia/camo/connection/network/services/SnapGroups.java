/*
 * Retrofit interface that GETs uds/app_session with User-Agent and Ri-Instance headers and parses
 * the reply as SnapLensGroupsResponse.
 */
package com.landenia.camo.connection.network.services;

import com.landenia.camo.connection.network.responses.SnapLensGroupsResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface SnapGroups {

    @GET("uds/app_session")
    Call<SnapLensGroupsResponse> getLensesGroup(@Header("User-Agent") String userAgent, @Header("Ri-Instance") String riInstance);
}
