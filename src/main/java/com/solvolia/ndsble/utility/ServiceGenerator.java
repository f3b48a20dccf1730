package com.solvolia.ndsble.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {

    private static final String BASE_URL = "https://portal.devicehub.example/";

    // System property "ndsble.portal.url": when set, every portal call goes to that base instead
    public static String portalUrl() {
        return System.getProperty("ndsble.portal.url", BASE_URL);
    }

    public static UserClient createService(Context context) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        String portal = portalUrl();
        if (!portal.equals(BASE_URL)) {
            HttpUrl base = HttpUrl.get(portal);
            client.addInterceptor(chain -> {
                HttpUrl url = chain.request().url().newBuilder()
                        .scheme(base.scheme()).host(base.host()).port(base.port()).build();
                return chain.proceed(chain.request().newBuilder().url(url).build());
            });
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client.build())
                // Answers on the main thread, as Retrofit does on a device, also where it does not see Android
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(UserClient.class);
    }
}
