/*
 * Checks reachability by opening a TCP socket to a fixed host with a two-second connect timeout.
 * It returns true only if the connection succeeds, and the socket is closed straight away by
 * try-with-resources.
 */
package com.velvaro.utils;

import android.os.StrictMode;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class Ping {

    /**
     * Same check on port 80 but without changing StrictMode, so it belongs off the main thread,
     * where the network call can throw an unchecked exception that is not caught here.
     */
    public static boolean pinger() {
        boolean exists = false;
        try {
            int timeoutMs = 2000;
            String sockHost = "203.0.113.10";
            int sockPort = 80;

            SocketAddress sockaddr = new InetSocketAddress(sockHost, sockPort);
            try (Socket sock = new Socket()) {
                sock.connect(sockaddr, timeoutMs);
                exists = true;
            }
        } catch (IOException e) {
        }

        return exists;
    }

    public static boolean ping() {
        // Relaxing StrictMode for the calling thread lets this blocking connect run even on the
        // main thread. The relaxed policy stays in force after the method returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        boolean exists = false;
        try {
            int timeoutMs = 2000;
            String sockHost = "203.0.113.10";
            int sockPort = 100;

            SocketAddress sockaddr = new InetSocketAddress(sockHost, sockPort);
            try (Socket sock = new Socket()) {
                sock.connect(sockaddr, timeoutMs);
                exists = true;
            }
        } catch (IOException e) {
        }

        return exists;
    }
}
