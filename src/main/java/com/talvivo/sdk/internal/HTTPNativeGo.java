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
        OkHttpClient.Builder aPIClient = new OkHttpClient.Builder();

        // on set les temps de timeout
        aPIClient.connectTimeout(60L, TimeUnit.SECONDS);
        aPIClient.writeTimeout(30L, TimeUnit.SECONDS);
        aPIClient.readTimeout(30L, TimeUnit.SECONDS);

        OkHttpClient client = aPIClient.build();

        Request.Builder aPIRequest;
        Request request;
        if (token.isEmpty()) {
            aPIRequest = new Request.Builder();
            aPIRequest.url(url);
            request = aPIRequest.build();
        } else {
            aPIRequest = new Request.Builder();
            aPIRequest.url(url);
            aPIRequest.addHeader("Authorization", "Bearer " + token);
            aPIRequest.addHeader("Accept-Language", Config.getDefaultLocal());
            request = aPIRequest.build();
        }

        Response response;
        try {
            response = client.newCall(request).execute();
        } catch (Exception e) {
            responce.setStringError("socket.connection.timeout");
            return;
        }


        try {
            responce.set(response.code(), response.body().string(), null);
        } catch (Exception e) {
            responce.setStringError("socket.connection.timeout");
        }

    }
}
