package com.zenravel.delmazza;

import java.io.File;
import java.io.IOException;
import java.net.Socket;

/**
 * Starts the replacement servers of stubs/server (fresh state) on the port the app's settings name,
 * and stops them.
 */
public final class StubServer {

    public static final int PORT = 8765;
    private static Process process;

    private StubServer() {
    }

    public static synchronized void start() throws IOException, InterruptedException {
        stop();
        // Another run's server still on the port would answer in place of this one.
        for (int i = 0; i < 100 && listening(); i++) {
            Thread.sleep(100);
        }
        if (listening()) {
            throw new IOException("port " + PORT + " is held by another process");
        }
        process = new ProcessBuilder("python3", "stubs/server/server.py", "--port", String.valueOf(PORT))
                .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", PORT)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        throw new IOException("stub server did not start, see target/stub-server.log");
    }

    /** The body of a GET on the server (what its own pages show), with the app's token header. */
    public static String get(String path) throws IOException {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                new java.net.URL("http://127.0.0.1:" + PORT + path).openConnection();
        connection.setRequestProperty("token", BuildConfig.TOKEN);
        try (java.io.InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static synchronized void stop() throws InterruptedException {
        if (process != null) {
            process.destroy();
            process.waitFor();
            process = null;
        }
    }
}
