/*
 * Builds the single ApiHelper the app uses. It joins an OkHttp client, which puts the student's
 * token on every request, to a Retrofit that parses replies with Gson and returns them as RxJava 2
 * Observables.
 */
package com.garvito.student.http;

import com.garvito.student.tools.UserConfig;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {
    /** The setting (a system property) that names the app server; it defaults to the stand-in on this machine. */
    public static final String BASE_URL = "garvito.base_url";

    private static RetrofitHelper instance;
    private final ApiHelper apiHelper;

    private RetrofitHelper() {
        // The token is read on each request, so a token saved after login is used by the very next
        // call without rebuilding anything. Every request gets the header, including those to the
        // whole-address WeChat calls.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("token", UserConfig.getToken()).build()))
                .build();
        apiHelper = new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL, "http://localhost:8080/"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiHelper.class);
    }

    /**
     * synchronized keeps two threads from each building an instance on first use.
     */
    public static synchronized RetrofitHelper getInstance() {
        if (instance == null) instance = new RetrofitHelper();
        return instance;
    }

    public ApiHelper getApiHelper() {
        return apiHelper;
    }
}
