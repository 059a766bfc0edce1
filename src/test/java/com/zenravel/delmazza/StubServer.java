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
        if (listening()) {
            throw new IOException("port " + PORT + " is taken by a server these tests did not start");
        }
        process = new ProcessBuilder("python3", "stubs/server/server.py", "--port", String.valueOf(PORT))
                .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        for (int i = 0; i < 100; i++) {
            if (listening()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new IOException("stub server did not start, see target/stub-server.log");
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
