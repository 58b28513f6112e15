/*
 * Runs a blocking HTTP GET on the caller's thread for the rn bridge and reports the outcome
 * through the HttpGolangWarperResponce callback. On success it passes the status code and body; if
 * either the call or the reading of the body throws, it passes the error key
 * "socket.connection.timeout". A new OkHttpClient with fixed timeouts is built for every request.
 */
package com.talvivo.sdk.internal;

import config.Config;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.util.concurrent.TimeUnit;

import rn.HttpGolangWarperDelegate;
import rn.HttpGolangWarperResponce;

/**
 * HTTP go delegate
 */
public class HTTPNativeGo implements HttpGolangWarperDelegate {


    @Override
    public void get(String url, String token, HttpGolangWarperResponce responce) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // on set les temps de timeout
        builder.connectTimeout(60L, TimeUnit.SECONDS);
        builder.writeTimeout(30L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);

        OkHttpClient client = builder.build();

        Request.Builder requestBuilder;
        Request request;
        // With an empty token the request has no extra headers. The Bearer Authorization header
        // and the Accept-Language header from Config are both added only when a token is given.
        if (token.isEmpty()) {
            requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            request = requestBuilder.build();
        } else {
            requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.addHeader("Authorization", "Bearer " + token);
            requestBuilder.addHeader("Accept-Language", Config.getDefaultLocal());
            request = requestBuilder.build();
        }

        Response response;
        try {
            response = client.newCall(request).execute();
        } catch (Exception e) {
            // Every exception, such as a failed DNS lookup or a TLS error, is reported with this
            // same key, and set is then never called.
            responce.setStringError("socket.connection.timeout");
            return;
        }


        try {
            // Non-2xx codes still go through set, leaving the caller to judge the status; string()
            // reads the whole body into memory, and the third argument is always null here.
            responce.set(response.code(), response.body().string(), null);
        } catch (Exception e) {
            responce.setStringError("socket.connection.timeout");
        }

    }
}
