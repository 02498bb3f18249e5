/*
 * Retrofit interface that POSTs an EventRequest body to uds/app_events with User-Agent and
 * Ri-Instance headers. The returned call carries no response body.
 */
package com.landenia.camo.connection.network.services;

import com.landenia.camo.connection.network.requests.EventRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface AppEvents {

    @POST("uds/app_events")
    Call<Void> addEvent(@Header("User-Agent") String userAgent, @Header("Ri-Instance") String riInstance, @Body EventRequest body);
}
