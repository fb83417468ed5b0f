/*
 * Exercises the barcode screen reached from home item 4. A scan result is fed in as the scanner's
 * activity result. The test then follows the saved image into the zoom screen, and the logo and
 * login links into WebActivity.
 */
package com.telleza;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.telleza.activity.BarCodeViewActivity;
import com.telleza.activity.FrontActivity;
import com.telleza.activity.ImageZoomViewActivity;
import com.telleza.activity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BarCodeTest extends AppTest {

    private BarCodeViewActivity openBarCode() {
        startFront();
        clickHome(4);
        BarCodeViewActivity activity = Robolectric.buildActivity(BarCodeViewActivity.class,
                shadowOf(front).getNextStartedActivity()).setup().get();
        // Lets the screen's start-up work queued on the main looper finish before the test acts.
        idle();
        return activity;
    }

    private static Bitmap shownBitmap(ImageView image) {
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static void scanned(BarCodeViewActivity activity, String code) {
        // Builds the result intent the scanner would return, with the code and its EAN_13 format,
        // and calls onActivityResult directly with the scanner's request code.
        Intent scan = new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "EAN_13");
        activity.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, scan);
        idle();
    }

    @Test
    public void scannedCardIsRenderedSavedShownAndZoomed() {
        BarCodeViewActivity activity = openBarCode();
        scanned(activity, "8001234567890");
        // The first code must leave nothing saved: no barcode flag and no image path.
        assertFalse(FrontActivity.settings.getBoolean("exist_barcode", false));
        assertEquals("", FrontActivity.settings.getString("directory", ""));

        scanned(activity, "8001234567897");

        // The second code is accepted: "directory" holds the path of a non-empty image file, and
        // the screen shows a 1400 by 800 bitmap.
        String saved = FrontActivity.settings.getString("directory", "");
        assertTrue(new File(saved).length() > 0);
        assertTrue(FrontActivity.settings.getBoolean("exist_barcode", false));
        Bitmap shown = shownBitmap((ImageView) activity.findViewById(R.id.barCode));
        assertEquals(1400, shown.getWidth());
        assertEquals(800, shown.getHeight());

        activity.findViewById(R.id.barCode).performClick();
        Intent zoom = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageZoomViewActivity.class.getName(), zoom.getComponent().getClassName());
        ImageZoomViewActivity zoomed = Robolectric.buildActivity(ImageZoomViewActivity.class, zoom).setup().get();
        // ImageZoomViewActivity's content view has a single child, the ImageView it built; its
        // 1400 width shows it decoded the same saved file.
        ViewGroup content = (ViewGroup) zoomed.findViewById(android.R.id.content);
        assertEquals(1400, shownBitmap((ImageView) content.getChildAt(0)).getWidth());
    }

    @Test
    public void logoAndEntraOpenTheirPagesInWebActivity() {
        BarCodeViewActivity activity = openBarCode();
        activity.findViewById(R.id.logo).performClick();
        assertEquals("http://cardclub.example/", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        ((EditText) activity.findViewById(R.id.email_login)).setText("anna@example.com");
        ((EditText) activity.findViewById(R.id.password)).setText("segreta 1");
        activity.findViewById(R.id.entra).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), login.getComponent().getClassName());
        // Email and password are URL-encoded ("@" becomes %40 and the space becomes %20), followed
        // by the device token and tipo=ANDROID.
        String url = "http://cardclub.example/programma/app/login.php?email=anna%40example.com&password=segreta%201&token="
                + FrontActivity.settings.getString("reg_id", null) + "&tipo=ANDROID";
        assertEquals(url, login.getStringExtra("url"));

        // WebActivity passes the "url" extra to its WebFragment, whose web view must load exactly
        // that address.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, login).setup().get();
        idle();
        assertEquals(url, loadedUrl(web.getWindow().getDecorView(), R.id.healthy_web_view));
    }
}
