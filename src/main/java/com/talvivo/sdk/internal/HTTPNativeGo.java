package com.talvivo.sdk.internal;

import config.Config;

import i.a0;
import i.v;
import i.y;

import java.util.concurrent.TimeUnit;

import rn.HttpGolangWarperDelegate;
import rn.HttpGolangWarperResponce;

/**
 * HTTP go delegate
 */
public class HTTPNativeGo implements HttpGolangWarperDelegate {


    @Override
    public void get(String url, String token, HttpGolangWarperResponce responce) {
        v.b_2 aPIClient = new v.b_2();

        // on set les temps de timeout
        aPIClient.a(60L, TimeUnit.SECONDS);
        aPIClient.c(30L, TimeUnit.SECONDS);
        aPIClient.b(30L, TimeUnit.SECONDS);

        v client = aPIClient.a();

        y.a aPIRequest;
        y request;
        if (token.isEmpty()) {
            aPIRequest = new y.a();
            aPIRequest.b(url);
            request = aPIRequest.a();
        } else {
            aPIRequest = new y.a();
            aPIRequest.b(url);
            aPIRequest.a("Authorization", "Bearer " + token);
            aPIRequest.a("Accept-Language", Config.getDefaultLocal());
            request = aPIRequest.a();
        }

        a0 response;
        try {
            response = client.a(request).q();
        } catch (Exception e) {
            responce.setStringError("socket.connection.timeout");
            return;
        }


        try {
            responce.set(response.u(), response.s().s(), null);
        } catch (Exception e) {
            responce.setStringError("socket.connection.timeout");
        }

    }
}
