package com.tormevia.photoeffect.fragment;

import androidx.fragment.app.Fragment;

import com.tormevia.photoeffect.api.ApiService;
import com.tormevia.photoeffect.camera.helper.AppConfig;
import com.tormevia.photoeffect.client.ClientFactory;
import com.tormevia.photoeffect.http.ApiClient;
import com.tormevia.photoeffect.kotlin.Intrinsics;

public class BaseApiFragment extends Fragment {

    /**
     * clearViewCache() runs after super.Q(), so each subclass's override of it is reached from
     * here.
     */
    @Override
    public void Q() {
        super.Q();
        clearViewCache();
    }

    // Overridden by subclasses that hold a view cache.
    public void clearViewCache() {
        throw null;
    }

    /**
     * Builds a new client on every call. A null base URL throws a NullPointerException before
     * anything is built.
     */
    public final ApiService createApiService() {
        ApiClient.Builder builder = new ApiClient.Builder();
        String baseUrl = AppConfig.Companion.getBaseUrl();
        if (baseUrl == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        builder.baseUrl(baseUrl);
        builder.addFactory(ClientFactory.create());
        Object create = builder.build().create(ApiService.class);
        Intrinsics.checkExpressionValueIsNotNull(create, "retrofit.create<ApiInter…ApiInterface::class.java)");
        return (ApiService) create;
    }

}
