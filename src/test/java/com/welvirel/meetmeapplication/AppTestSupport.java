package com.welvirel.meetmeapplication;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.welvirel.meetmeapplication.activity.MainActivity;
import com.welvirel.meetmeapplication.utilites.SharedPreferenceUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import server.AppServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh server stand-in, which the HTTP proxy setting points the app at,
 * with location permission granted and a GPS fix set.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    /** A geocoder that knows one address, in the UK, at the test's GPS fix; elsewhere one in France. */
    @Implements(Geocoder.class)
    public static class LeedsGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.UK);
            address.setAddressLine(0, "12 High St");
            address.setLocality("Leeds");
            address.setAdminArea("England");
            address.setCountryName("United Kingdom");
            address.setCountryCode(latitude == 12.9716 && longitude == 77.5946 ? "GB" : "FR");
            return Collections.singletonList(address);
        }
    }

    private static final AtomicInteger unfinished = new AtomicInteger();
    private static volatile CountDownLatch gate = new CountDownLatch(0);

    protected AppServer server;
    protected Application app;
    protected SharedPreferenceUtility prefs;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
        app = RuntimeEnvironment.getApplication();
        prefs = new SharedPreferenceUtility(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        setLocation(12.9716, 77.5946, 920);
        // The support library keeps the snackbar on screen in a static manager, whose timeout the
        // last test's looper never ran: start each test with none.
        Field snackbarManager = Class.forName("android.support.design.widget.SnackbarManager").getDeclaredField("sSnackbarManager");
        snackbarManager.setAccessible(true);
        snackbarManager.set(null, null);
    }

    /** The app's AsyncTasks still run one after another, as on a device, but are counted, and wait at the gate. */
    @Before
    public void countBackgroundWork() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            unfinished.incrementAndGet();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    gate.await();
                    task.run();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } finally {
                    unfinished.decrementAndGet();
                }
            });
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void setLocation(double latitude, double longitude, double altitude) {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
    }

    /**
     * Runs the main looper, with the app's background work going on, until check holds. Its clock
     * moves on as the wait goes, so timed work such as a snackbar's end runs as on a device.
     */
    protected static void waitFor(String what, BooleanSupplier check) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (check.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs work with the app's background tasks held back: they start once it is done. */
    protected static void withBackgroundWorkHeld(Runnable work) {
        gate = new CountDownLatch(1);
        try {
            work.run();
        } finally {
            gate.countDown();
        }
    }

    /** Waits until the app's background tasks have ended, then runs what they handed the main looper. */
    protected static void finishBackgroundWork() {
        waitFor("the background work", () -> unfinished.get() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the app's background tasks have ended, leaving what they handed the main looper queued. */
    protected static void awaitBackgroundWork() throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (unfinished.get() > 0) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the background work");
            }
            Thread.sleep(20);
        }
    }

    /** Calls the server directly, as another device would. */
    protected static String api(String query) {
        try {
            return new OkHttpClient().newCall(new Request.Builder()
                    .url("http://backend.example/api/api.php?" + query).build()).execute().body().string();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    protected static JSONArray apiList(String query) {
        try {
            return new JSONArray(api(query));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers a user on the server and returns the id. */
    protected static String register(String email, String password, String firstName) throws Exception {
        RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("user_f_name", firstName).addFormDataPart("user_l_name", "Test")
                .addFormDataPart("user_email", email).addFormDataPart("user_pass", password)
                .addFormDataPart("user_country_code", "91").addFormDataPart("user_mobile", "999")
                .addFormDataPart("user_gcm_id", "gcm").addFormDataPart("user_term_cond", "1").build();
        String response = new OkHttpClient().newCall(new Request.Builder()
                .url("http://backend.example/api/api.php?app=user_register").post(body).build()).execute().body().string();
        return new JSONObject(response).getString("user_id");
    }

    /** Makes asker's request to track asked, accepted as type (MT or DT), on the server. */
    protected static void acceptedTrack(String asker, String asked, String type) {
        api("app=user_track_request_single_user&user_id=" + asker + "&track_request_id=" + asked);
        api("app=accept_track&user_id=" + asker + "&track_request_id=" + asked + "&track_type=" + type);
    }

    /** Registers a user and keeps them logged in on this device, as a login does. */
    protected String loginAs(String email, String password, String firstName) throws Exception {
        String userId = register(email, password, firstName);
        prefs.setLoginFlag(true);
        prefs.setUserId(userId);
        prefs.setEmail(email);
        prefs.setPassword(password);
        prefs.setUserName(firstName);
        prefs.setUserLName("Test");
        prefs.setDistanceRadio("KM");
        return userId;
    }

    protected static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens fragment in MainActivity the way the app's screens do. */
    protected static <F extends Fragment> F open(MainActivity activity, F fragment) {
        new MainActivity().replaceFragment(fragment, activity.getFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether some visible TextView under root shows text. */
    protected static boolean shows(View root, String text) {
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView
                && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }
}
