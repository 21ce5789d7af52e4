/*
 * Sends GET and POST through App.web to a local HTTP server and reads each answer from the
 * Utility.HttpCallback call recorded in Engine.calls: the body, its length and the two numbers
 * given to httpPostGet.
 */
package com.utility.app;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;

public class WebTest extends Host {
    @Test
    public void getAndPostAnswerTheEngine() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Answers with the method, a space and the request body, so GET gives "GET " (4 bytes)
            // and a POST of a=1 gives "POST a=1" (8 bytes).
            byte[] body = (exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes()))
                    .getBytes();
            // A length of 0 sends the body chunked, with no content length.
            exchange.sendResponseHeaders(200, exchange.getRequestURI().getPath().equals("/chunked") ? 0 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            App.web.httpPostGet(url, null, null, 5, 6);
            App.web.httpPostGet(url, "user", "a=1", 7, 8);
            waitForCall("Utility.HttpCallback(GET , 4, 5, 6)");
            waitForCall("Utility.HttpCallback(POST a=1, 8, 7, 8)");
            App.web.httpPostGet(url + "chunked", null, null, 11, 12);
            // The chunked answer must give the same body and length, 4.
            waitForCall("Utility.HttpCallback(GET , 4, 11, 12)");
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void unreachableOrMalformedUrlsFail() throws Exception {
        int port;
        // The socket is closed on leaving the block, so nothing listens on this port and the
        // connection fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        App.web.httpPostGet("http://127.0.0.1:" + port + "/", null, "a=1", 9, 1);
        App.web.httpPostGet("no url", null, null, 10, 2);
        // Both failures report a null body and length 0 with the caller's two numbers.
        waitForCall("Utility.HttpCallback(null, 0, 9, 1)");
        waitForCall("Utility.HttpCallback(null, 0, 10, 2)");
    }
}
