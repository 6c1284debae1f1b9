/*
 * Shared Robolectric helpers for tests of ActivityMain. Tests are expected to call useApiStandIn
 * first, then launch, then rows or clickRow. reset clears static state, and useApiStandIn stores
 * the local server's base URL before any request is made. rows and waitUntil poll by draining the
 * main looper, because answers arrive from other threads. layout then gives the window a size so
 * RecyclerViews create child rows.
 */
package com.valrobex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valrobex.advertising.AdsOwnLayer;
import com.valrobex.extras.Config;
import com.valrobex.extras.NotificationHandler;
import com.valrobex.rest.RestClient;
import com.valrobex.services.PlayerService;
import com.valrobex.stubs.ApiStandIn;

import org.robolectric.Robolectric;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Test helpers: the app keeps state in static fields, which outlive one test's application, so
 * each test starts from the state of a new process.
 */
public class TestSupport {

    /**
     * Puts back each static that tests touch; Preference is nulled through setStatic, which also
     * reaches non-public fields.
     */
    public static void reset() throws Exception {
        setStatic(Config.class, "Preference", null);
        Config.mCurrentData = new ArrayList<>();
        Config.mCurrentPosition = -1;
        Config.CURRENT_ARTIST = null;
        Config.playerServiceStarted = false;
        Config.playerShufleActive = false;
        Config.GetExpireList = false;
        Config.imageToLoad = 2;
        AdsOwnLayer.dispose();
        PlayerService.mPlayerService = null;
        PlayerService.pausedByUser = false;
        // Fields are named as strings, so renaming one in NotificationHandler makes
        // getDeclaredField throw and fails every test's setup.
        for (String field : new String[]{"mNotificationManager", "mNotificationBuilder", "mNotification", "mSmallRemoteViews", "mBigRemoteViews"}) {
            setStatic(NotificationHandler.class, field, null);
        }
    }

    /**
     * Resets the app's state and points it at the web API stand-in.
     */
    public static void useApiStandIn() throws Exception {
        reset();
        // The URL must be stored before launch, so the requests the activity makes as it starts go
        // to the local server.
        Config.getPreference().putString(RestClient.BASE_URL_SETTING, ApiStandIn.start().baseUrl());
    }

    public static ActivityMain launch() {
        // setup() drives the activity through creation to resume and visible; idle then runs the
        // work this posted to the main looper.
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until the condition holds (network answers and image loads arrive
     * from other threads), at most 10 seconds.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is checked after the condition, so a condition that first holds on the last
        // pass still passes; the 20 ms sleep lets other threads deliver.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Lays the activity out at a phone's size, so lists create their rows.
     */
    public static void layout(ActivityMain activity) {
        View root = activity.getWindow().getDecorView();
        // Without a measured size a RecyclerView creates no child views, so getChildAt would
        // return null.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * Waits for the list to hold rows, then returns it laid out.
     */
    public static RecyclerView rows(final ActivityMain activity, final int listId) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = activity.findViewById(listId);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        // Children exist only after this; their count is what fits in 1920 pixels, not the
        // adapter's item count.
        layout(activity);
        return activity.findViewById(listId);
    }

    public static void clickRow(ActivityMain activity, int listId, int position) throws Exception {
        // position indexes laid-out child views, which matches adapter positions only while the
        // list is at its top.
        rows(activity, listId).getChildAt(position).performClick();
        idle();
    }

    /**
     * Starts a server on localhost that answers every request with the status and no body, and
     * returns its URL.
     */
    public static String serverAnswering(int status) throws IOException {
        // Port 0 lets the system pick a free port, which getAddress reports; length -1 means no
        // body follows the headers.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
