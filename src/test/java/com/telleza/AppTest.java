package com.telleza;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.GridView;

import com.telleza.activity.FrontActivity;
import com.telleza.stub.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher does, with the backend stand-in as the JVM's HTTP proxy.
 * Each AsyncTask's doInBackground runs to its end on its own thread before execute() returns, and
 * a crash there fails the caller as it would stop the app;
 * its onPostExecute runs when the main looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Backend backend;
    protected ActivityController<FrontActivity> frontController;
    protected FrontActivity front;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            Thread thread = new Thread(task);
            Throwable[] crash = new Throwable[1];
            thread.setUncaughtExceptionHandler((t, e) -> crash[0] = e);
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            if (crash[0] != null) {
                throw new IllegalStateException("background task crashed", crash[0]);
            }
        });
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected FrontActivity startFront() {
        frontController = Robolectric.buildActivity(FrontActivity.class).setup();
        front = frontController.get();
        idle();
        return front;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Taps a home grid item and lets its layout animation end, as a drawn screen does. */
    protected void clickHome(int position) {
        GridView grid = (GridView) front.findViewById(R.id.home_menu);
        grid.performItemClick(grid.getChildAt(position), position, 0);
        Animation.AnimationListener listener = ReflectionHelpers.getField(grid, "mAnimationListener");
        listener.onAnimationEnd(grid.getLayoutAnimation().getAnimation());
        idle();
    }

    protected Fragment shown() {
        return front.getSupportFragmentManager().findFragmentById(R.id.center_container);
    }

    protected View find(int id) {
        return shown().getView().findViewById(id);
    }

    protected void click(int id) {
        find(id).performClick();
        idle();
    }

    protected static String loadedUrl(View root, int webViewId) {
        return shadowOf((WebView) root.findViewById(webViewId)).getLastLoadedUrl();
    }
}
