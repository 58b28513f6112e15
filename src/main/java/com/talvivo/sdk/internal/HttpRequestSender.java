/*
 * Sends a blocking HTTP GET to a URL and reports the outcome into the supplied
 * HttpGolangWarperResponce, either as a status code with its body or as one fixed error key.
 */
package com.talvivo.sdk.internal;

import config.Config;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.util.concurrent.TimeUnit;

import rn.HttpGolangWarperResponce;

class HttpRequestSender {

    static void sendAuthorizedRequest(String url, String token, HttpGolangWarperResponce response) {
        // A new client with its own timeouts is built on every call, so nothing is shared between
        // requests.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();

        Request request;
        // With an empty token the request carries no headers at all, not even Accept-Language. A
        // null token throws here, outside the try, so the exception reaches the caller.
        if (token.isEmpty()) {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            request = requestBuilder.build();
        } else {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.addHeader("Authorization", "Bearer " + token);
            requestBuilder.addHeader("Accept-Language", Config.getDefaultLocal());
            request = requestBuilder.build();
        }

        try {
            // execute() blocks the calling thread until a response arrives or a timeout fires.
            Response res = client.newCall(request).execute();
            response.set(res.code(), res.body().string(), null);
        } catch (Exception e) {
            e.printStackTrace();
            response.setStringError("socket.connection.timeout");
        }
    }
}
