/*
 * Both values are fixed at construction, and the class checks neither, so a port is kept exactly
 * as given.
 */
package com.sytevo.sdk.http.entity;

/**
 * A host and port parsed from a proxy address.
 */
public class UrlEntity {
    private final String host;
    private final int port;

    public UrlEntity(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
