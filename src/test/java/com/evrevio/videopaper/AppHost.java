package com.evrevio.videopaper;

import contentserver.ContentServer;

import java.io.IOException;

/**
 * The host's part of the app's start under Robolectric: the content-server stand-in the app talks to.
 */
public class AppHost {

    private static ContentServer server;

    /**
     * Starts the stand-in once (per class loader, so once per sandbox) on a free loopback port and points the
     * app's server setting (system property videopaper.server) at it; returns its base URL.
     */
    public static synchronized String startServer() {
        if (server == null) {
            try {
                server = ContentServer.start();
            } catch (IOException e) {
                throw new IllegalStateException("content server did not start", e);
            }
        }
        System.setProperty("videopaper.server", server.baseUrl());
        return server.baseUrl();
    }

    /** The running stand-in (started if need be): its request log and received feedback. */
    public static ContentServer server() {
        startServer();
        return server;
    }
}
