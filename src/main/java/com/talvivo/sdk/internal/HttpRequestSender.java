package com.talvivo.sdk.internal;

import config.Config;

import i.a0;
import i.v;
import i.y;

import java.util.concurrent.TimeUnit;

import rn.HttpGolangWarperResponce;

class HttpRequestSender {

    /**
     * The token must not be null. An empty token sends the request without both Authorization and
     * Accept-Language. A new client is built on every call.
     */
    static void sendAuthorizedRequest(String url, String token, HttpGolangWarperResponce response) {
        v.b_2 builder = new v.b_2();
        builder.a(60, TimeUnit.SECONDS);
        builder.c(30, TimeUnit.SECONDS);
        builder.b(30, TimeUnit.SECONDS);
        v client = builder.a();

        y request;
        if (token.isEmpty()) {
            y.a requestBuilder = new y.a();
            requestBuilder.b(url);
            request = requestBuilder.a();
        } else {
            y.a requestBuilder = new y.a();
            requestBuilder.b(url);
            requestBuilder.a("Authorization", "Bearer " + token);
            requestBuilder.a("Accept-Language", Config.getDefaultLocal());
            request = requestBuilder.a();
        }

        try {
            a0 res = client.a(request).q();
            response.set(res.u(), res.s().s(), null);
        } catch (Exception e) {
            e.printStackTrace();
            response.setStringError("socket.connection.timeout");
        }
    }
}
