/*
 * Loopback HTTP server for tests, on a port the system picks, that answers every request under one
 * path with a fixed body and content type. Each request's URI and UTF-8 body are appended to lists
 * the test can read, and when hold is set the handler waits on it before answering. baseUrl gives
 * the address to point code at. close stops the server, and because the class is AutoCloseable it
 * can be used in try-with-resources.
 */
package com.brileto.color.phone.ringtone.flash;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The local replacement of a server the panels reach (weather, trending words, suggestions): a
 * loopback HTTP server answering every request under a path with the body the test gives it.
 */
final class PanelsLocalServer implements AutoCloseable {

    private final HttpServer server;
    /**
     * CopyOnWriteArrayList because the handler appends from the server's thread while the test
     * reads from its own.
     */
    final List<String> requests = new CopyOnWriteArrayList<>();
    final List<String> bodies = new CopyOnWriteArrayList<>();
    /** When set, answers wait until it opens (so a caller blocked on the answer shows). */
    volatile CountDownLatch hold;

    PanelsLocalServer(String path, final String contentType, final String body) throws IOException {
        // Port 0 lets the system pick a free port; a backlog of 0 leaves the backlog to the system
        // default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(path, exchange -> {
            requests.add(exchange.getRequestURI().toString());
            bodies.add(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            try {
                if (hold != null) {
                    // The wait gives up after 15 seconds, so a latch that is never opened only
                    // delays the answer. On interrupt the flag is set again and the answer is
                    // still sent.
                    hold.await(15, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", contentType);
            // The length sent is the UTF-8 byte count, not the string length, so a non-ASCII body
            // is sent in full.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /**
     * Copies the stream in 4096-byte chunks until read stops returning a positive count, which for
     * a non-empty buffer means end of stream.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    String baseUrl() {
        // Only the port differs between servers; it is read back from the bound address.
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        // A delay of 0 stops the server without waiting for exchanges still in progress.
        server.stop(0);
    }
}
