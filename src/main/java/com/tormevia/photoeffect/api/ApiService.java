/*
 * Two POST calls to paths relative to the Retrofit base url, each sending a uid body and returning
 * a Call the caller must enqueue or execute.
 */
package com.tormevia.photoeffect.api;

import com.tormevia.photoeffect.camera.model.GroupRequest;
import com.tormevia.photoeffect.camera.model.GroupResponce;
import com.tormevia.photoeffect.camera.model.HistoryRequest;
import com.tormevia.photoeffect.camera.model.HistoryResponce;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The server's JSON calls made with Retrofit.
 */
public interface ApiService {
    @POST("history")
    Call<HistoryResponce> getHistory(@Body HistoryRequest request);

    @POST("group")
    Call<GroupResponce> getGroup(@Body GroupRequest request);
}
