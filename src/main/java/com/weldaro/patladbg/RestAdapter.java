/*
 * Builds the Retrofit proxy for ApiInterface against Config.baseurl, using Gson to convert request
 * and response bodies.
 */
package com.weldaro.patladbg;

import java.util.concurrent.TimeUnit;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestAdapter {


    /**
     *Method used to instantiate the ApiInterface interface using Retrofit.
     **/
    public static ApiInterface createAPI() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
        okhttp3.OkHttpClient.Builder httpClient = new okhttp3.OkHttpClient.Builder();
        // Ten seconds to connect or write and thirty to read before a call fails; a null cache
        // turns off response caching.
        httpClient.connectTimeout(10, TimeUnit.SECONDS);
        httpClient.writeTimeout(10, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.cache(null);
        okhttp3.OkHttpClient client =httpClient.build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Config.baseurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        // Each call builds a fresh OkHttpClient and Retrofit instance, so nothing is shared
        // between the proxies it returns.
        return retrofit.create(ApiInterface.class);
    }


}
