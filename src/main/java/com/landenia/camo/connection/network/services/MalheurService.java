/*
 * Retrofit interface that posts and deletes data at app_pairing_data/{guid}. The caller supplies
 * each header value, and guid fills the path segment.
 */
package com.landenia.camo.connection.network.services;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface MalheurService {

    /**
     * The raw RequestBody is sent as given, with the caller's Content-Type header.
     */
    @POST("app_pairing_data/{guid}")
    Call<Void> addDataToMalheur(@Header("Content-Type") String contentType, @Header("Accepting-Encoding") String acceptingEncoding, @Header("Connection") String connection, @Path("guid") String guid, @Body RequestBody body);


    /**
     * Sends no body and no Content-Type header, only the two header values and the guid.
     */
    @DELETE("app_pairing_data/{guid}")
    Call<Void> deleteDataFromMalheur(@Header("Accepting-Encoding") String acceptingEncoding, @Header("Connection") String connection, @Path("guid") String guid);
}
