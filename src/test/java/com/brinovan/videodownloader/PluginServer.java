package com.brinovan.videodownloader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Runs the server stand-in (stubs/configserver/ConfigServer.java) as its header says, in its own
 * JVM, and points this JVM's proxy settings at its port, so the app's fixed hosts reach it.
 */
final class PluginServer {
    static final File DATA = new File("stubs/configserver/data");
    final int mPort;
    private Process mProcess;

    /** Picks a free port and sets the proxy to it; nothing listens there until start(). */
    PluginServer() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            mPort = socket.getLocalPort();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(mPort));
    }

    PluginServer start() throws IOException {
        mProcess = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/configserver/ConfigServer.java", String.valueOf(mPort))
                .redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(mProcess.getInputStream()));
        String first = out.readLine();
        assertTrue("server said: " + first, first != null && first.contains(":" + mPort));
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) {
                }
            } catch (IOException ignored) {
            }
        });
        drain.setDaemon(true);
        drain.start();
        return this;
    }

    void stop() throws InterruptedException {
        if (mProcess != null) {
            mProcess.destroy();
            mProcess.waitFor();
            mProcess = null;
        }
    }

    /** Stops the server and clears the proxy settings. */
    void close() throws InterruptedException {
        stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    static String data(String inPath) throws IOException {
        return new String(Files.readAllBytes(new File(DATA, inPath).toPath()), StandardCharsets.UTF_8);
    }

    /** Sets when the package manager says this app was first installed. */
    static void installedHoursAgo(int inHours) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .firstInstallTime = System.currentTimeMillis() - inHours * 3600_000L;
    }

    static void installPackage(String inPackage) {
        PackageInfo info = new PackageInfo();
        info.packageName = inPackage;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Runs the main looper until the condition holds (background threads post to it). */
    static void waitUntil(Callable<Boolean> inCondition) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (inCondition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
