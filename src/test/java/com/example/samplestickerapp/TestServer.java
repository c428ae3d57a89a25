/*
 * start copies the served files into a new temporary directory, runs StickerServer on that
 * directory at a system-chosen port and points the JVM's HTTP proxy at that port; stop undoes
 * both. Tests call start before and stop after each test, and may read or edit files under root in
 * between. downloads reads a pack's count from that copy, and idleUntil lets background work
 * finish.
 */
package com.example.samplestickerapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import server.StickerServer;

/**
 * The server stand-in on a fresh copy of src/test/resources/server, reached through the JVM's
 * HTTP proxy settings as the app's .example URLs stay as they are.
 */
class TestServer {

    /**
     * Set by start; tests resolve paths such as APP/gatitos/packs.json against it.
     */
    static File root;
    private static HttpServer server;

    static void start() throws IOException {
        Path source = Paths.get("src/test/resources/server");
        Path target = Files.createTempDirectory("server");
        try (Stream<Path> paths = Files.walk(source)) {
            // Files.walk also yields directories, which are skipped. Each file's parent folders
            // are created first, so source/APP/gatitos/packs.json lands at
            // target/APP/gatitos/packs.json, and empty directories are not copied.
            for (Path path : (Iterable<Path>) paths::iterator) {
                if (!Files.isDirectory(path)) {
                    Files.createDirectories(target.resolve(source.relativize(path)).getParent());
                    Files.copy(path, target.resolve(source.relativize(path)));
                }
            }
        }
        root = target.toFile();
        // Port 0 lets the system pick a free port, which is read back from the server's address
        // for the proxy setting.
        server = StickerServer.start(root, 0);
        // These properties route only plain http URLs through the proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    static void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    static int downloads(String identifier) throws Exception {
        // Reads the file anew on each call, so any change made under root since start is seen. An
        // unknown identifier ends the test with an AssertionError.
        String json = new String(Files.readAllBytes(new File(root, "APP/gatitos/packs.json").toPath()), StandardCharsets.UTF_8);
        JSONArray packs = new JSONObject(json).getJSONArray("sticker_packs");
        for (int i = 0; i < packs.length(); i++) {
            if (packs.getJSONObject(i).getString("identifier").equals(identifier)) {
                return packs.getJSONObject(i).getInt("downloads");
            }
        }
        throw new AssertionError("no pack " + identifier);
    }

    /** Runs the main looper, its clock as the real one, until the app's background work has come back. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds, each advancing the main looper's clock by 20 ms and then
        // sleeping 20 ms of real time so other threads can progress; that is about ten seconds
        // before the timeout. A condition that is already true returns at once.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
