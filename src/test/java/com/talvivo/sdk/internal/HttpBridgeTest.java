/*
 * Plain JUnit tests of the core's two HTTP entry points against a MockWebServer on loopback. Each
 * call fills an HttpGolangWarperResponce with the status code, body and an error string. The tests
 * check the request headers the call sent and what landed in that object.
 */
package com.talvivo.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import config.Config;

import java.net.InetAddress;
import java.net.ServerSocket;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import rn.HttpGolangWarperResponce;

/** The core's HTTP bridge: HTTPNativeGo.get and HttpRequestSender.sendAuthorizedRequest. */
public class HttpBridgeTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void getWithTokenCarriesAuthorizationAndLanguage() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(201).setBody("{\"ok\":1}"));
        HttpGolangWarperResponce responce = new HttpGolangWarperResponce();

        // The assertions below read the response right after this call, so it must be filled by
        // the time get returns.
        new HTTPNativeGo().get(server.url("/me").toString(), "tok123", responce);

        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("/me", request.getPath());
        assertEquals("Bearer tok123", request.getHeader("Authorization"));
        assertEquals(Config.getDefaultLocal(), request.getHeader("Accept-Language"));
        // A non-200 code such as 201 is passed through, not turned into an error, and the error
        // string stays empty.
        assertEquals(201, responce.getCode());
        assertEquals("{\"ok\":1}", responce.getBody());
        assertEquals("", responce.getStringError());
    }

    @Test
    public void sendAuthorizedRequestWithEmptyTokenCarriesNeitherHeader() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("none"));
        HttpGolangWarperResponce response = new HttpGolangWarperResponce();

        // With an empty token this entry point sends neither Authorization nor Accept-Language.
        HttpRequestSender.sendAuthorizedRequest(server.url("/open").toString(), "", response);

        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertNull(request.getHeader("Authorization"));
        assertNull(request.getHeader("Accept-Language"));
        // A 404 still yields its code and body.
        assertEquals(404, response.getCode());
        assertEquals("none", response.getBody());
    }

    @Test
    public void unreachableServerGivesTheTimeoutError() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once leaves a free loopback port that nothing
        // listens on, so connecting there fails.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = closed.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/";
        HttpGolangWarperResponce viaGo = new HttpGolangWarperResponce();
        HttpGolangWarperResponce viaSender = new HttpGolangWarperResponce();

        new HTTPNativeGo().get(url, "tok", viaGo);
        HttpRequestSender.sendAuthorizedRequest(url, "tok", viaSender);

        // Both entry points report the failed connection under the same error key.
        assertEquals("socket.connection.timeout", viaGo.getStringError());
        assertEquals("socket.connection.timeout", viaSender.getStringError());
    }
}
