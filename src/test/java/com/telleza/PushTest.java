/*
 * Checks the push side: a token is registered on first start and carried by requests, it survives
 * a second start, and a broadcast message ends up in a toast.
 */
package com.telleza;

import android.content.Intent;

import com.telleza.activity.FrontActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class PushTest extends AppTest {

    @Test
    public void startRegistersATokenThatRequestsCarry() {
        startFront();
        String token = FrontActivity.settings.getString("reg_id", null);
        assertNotNull(token);
        clickHome(9);
        click(R.id.ico3);
        assertTrue(backend.assistant.containsKey(token));
        // A request made before a token was saved would carry the text "null", since a null string
        // concatenates as "null".
        assertFalse(backend.assistant.containsKey("null"));
    }

    @Test
    public void secondStartKeepsTheToken() {
        startFront();
        String token = FrontActivity.settings.getString("reg_id", null);
        // The second start finds "reg_id" saved, so no new registration may replace it.
        Robolectric.buildActivity(FrontActivity.class).setup();
        idle();
        assertEquals(token, FrontActivity.settings.getString("reg_id", null));
    }

    @Test
    public void pushedMessageIsShown() {
        startFront();
        front.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("messaggio_dom", "Nuovo evento domani"));
        // Runs the queued broadcast deliveries before the toast is read.
        idle();
        assertEquals("Nuovo evento domani", ShadowToast.getTextOfLatestToast());
    }
}
