/*
 * Base fragment for screens that call the backend. createApiService() builds a Retrofit ApiService
 * with a Gson converter from AppConfig's base URL, and onDestroyView() passes teardown on to each
 * subclass's clearViewCache().
 */
package com.tormevia.photoeffect.fragment;

import androidx.fragment.app.Fragment;

import com.tormevia.photoeffect.api.ApiService;
import com.tormevia.photoeffect.camera.helper.AppConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import kotlin.jvm.internal.Intrinsics;

public class BaseApiFragment extends Fragment {

    /**
     * clearViewCache() runs after super.onDestroyView(), so each subclass's override of it is reached from
     * here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    // Overridden by subclasses that hold a view cache.
    public void clearViewCache() {
        // The base body throws a NullPointerException, so every subclass must override this or
        // view teardown fails.
        throw null;
    }

    public final ApiService createApiService() {
        // A new Retrofit instance is built on every call; nothing is cached between calls.
        Retrofit.Builder builder = new Retrofit.Builder();
        String baseUrl = AppConfig.Companion.getBaseUrl();
        // A null base URL throws a NullPointerException before any Retrofit object is built.
        if (baseUrl == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        builder.baseUrl(baseUrl);
        builder.addConverterFactory(GsonConverterFactory.create());
        ApiService apiService = builder.build().create(ApiService.class);
        Intrinsics.checkExpressionValueIsNotNull(apiService, "retrofit.create<ApiInter…ApiInterface::class.java)");
        return apiService;
    }

}
