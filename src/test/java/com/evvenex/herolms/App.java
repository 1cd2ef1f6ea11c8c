package com.evvenex.herolms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import com.evvenex.herolms.activities.Login;

import org.robolectric.Robolectric;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import stub.HeroServer;

/** Test helpers: the stand-in server that the app is pointed at, and a user's taps and waits. */
public final class App {
    static HeroServer server;

    private App() {
    }

    /** Starts the stand-in once (and points herolms.server at it), or reloads its records. */
    public static HeroServer server() throws Exception {
        if (server == null) {
            server = new HeroServer(Paths.get("stubs"));
            System.setProperty("herolms.server", server.start(0));
        } else {
            server.load();
        }
        return server;
    }

    /** Runs the steps with the stand-in stopped, as when the server can't be reached, then starts it again on its port. */
    public static void offline(Runnable steps) throws IOException {
        server.stop();
        try {
            steps.run();
        } finally {
            server.start(URI.create(System.getProperty("herolms.server")).getPort());
        }
    }

    /** Runs the steps with the stand-in's port answering every call with a page that isn't JSON, as a network's sign-in page does, then starts the stand-in again. */
    public static void unreadable(Runnable steps) throws IOException {
        int port = URI.create(System.getProperty("herolms.server")).getPort();
        server.stop();
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        page.createContext("/", exchange -> {
            byte[] body = "<html>Sign in to this network</html>".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        page.start();
        try {
            steps.run();
        } finally {
            page.stop(0);
            server.start(port);
        }
    }

    /** Lets the app's delayed posts, their requests and their answers run to the end. */
    public static void settle() {
        for (int round = 0; round < 6; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            FutureTask<Void> barrier = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(barrier);
            try {
                barrier.get(30, TimeUnit.SECONDS);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, null);
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Signs in through Login's own fields and button; returns the screen that Login started. */
    public static Intent signIn(String employeeId, String password) {
        Login login = open(Login.class);
        type(login, R.id.et_emp_id, employeeId);
        type(login, R.id.et_password, password);
        tap(login, R.id.tv_login);
        return shadowOf(login).getNextStartedActivity();
    }
}
