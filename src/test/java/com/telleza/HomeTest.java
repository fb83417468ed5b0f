/*
 * Walks the home grid: its twelve items and the day shown on "eventi", the screen or activity each
 * item opens, and how the home button, back and the collapsing header behave. It also checks the
 * web pages' error message and their query flags taken from the saved MyHealthy switches.
 */
package com.telleza;

import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.telleza.activity.BarCodeViewActivity;
import com.telleza.activity.CardRegistrationActivity;
import com.telleza.activity.FrontActivity;
import com.telleza.fragment.AlimentiFragment;
import com.telleza.fragment.AssistenteFragment;
import com.telleza.fragment.HomeFragment;
import com.telleza.fragment.MyHealthyFragment;
import com.telleza.fragment.TestFragment;
import com.telleza.fragment.WebFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    private static final String PAGES = "http://portal.example/programma/app/server_side_page/";

    @Test
    public void homeGridShowsTwelveItemsWithTodayOnEventi() {
        startFront();
        GridView grid = (GridView) front.findViewById(R.id.home_menu);
        assertEquals(12, grid.getCount());
        View eventi = grid.getChildAt(1);
        assertEquals("eventi", ((TextView) eventi.findViewById(R.id.menu_text)).getText().toString());
        TextView day = (TextView) eventi.findViewById(R.id.calendar_text);
        assertEquals(View.VISIBLE, day.getVisibility());
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DATE)), day.getText().toString());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.calendar_text).getVisibility());
    }

    @Test
    public void eachHomeItemOpensItsScreen() {
        startFront();
        // Five flags, all 0 while no MyHealthy switch has been saved; only the first four pages
        // carry them.
        String flags = "?a1=0&a2=0&a3=0&a4=0&a5=0";
        // The index is the home position, from 0 to 8; null marks positions 4 and 6, which open
        // something other than a web page and are checked after the loop with 9, 10 and 11.
        String[] web = {"notifiche.php" + flags, "cal.php" + flags, "news.php" + flags, "webtv.php" + flags,
                null, "shop.php", null, "facebook.php", "webtv.php"};
        for (int i = 0; i < web.length; i++) {
            if (web[i] != null) {
                clickHome(i);
                assertTrue(shown() instanceof WebFragment);
                assertEquals(PAGES + web[i], loadedUrl(shown().getView(), R.id.healthy_web_view));
                // These pages are not stacked, so back returns to home here.
                front.onBackPressed();
                idle();
            }
        }
        clickHome(6);
        assertTrue(shown() instanceof AlimentiFragment);
        front.onBackPressed();
        idle();
        clickHome(9);
        assertTrue(shown() instanceof AssistenteFragment);
        front.onBackPressed();
        idle();
        clickHome(11);
        assertTrue(shown() instanceof MyHealthyFragment);
        front.onBackPressed();
        idle();
        clickHome(4);
        // Items 4 and 10 start activities, seen only as recorded intents.
        assertEquals(BarCodeViewActivity.class.getName(), shadowOf(front).getNextStartedActivity().getComponent().getClassName());
        clickHome(10);
        assertEquals(CardRegistrationActivity.class.getName(), shadowOf(front).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyAFailedPageShowsTheMissingConnectionMessage() {
        startFront();
        clickHome(2);
        WebView web = (WebView) find(R.id.healthy_web_view);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // An error on a request that is not for the main frame must leave the page alone; only a
        // main-frame error loads the missing-connection HTML.
        client.onReceivedError(web, request(false), null);
        assertNull(shadowOf(web).getLastLoadData());
        client.onReceivedError(web, request(true), null);
        assertEquals("<h1>Connessione Mancante</h1>", shadowOf(web).getLastLoadData().data);
    }

    /** A request whose only answer, isForMainFrame() included, is mainFrame. */
    private static WebResourceRequest request(boolean mainFrame) {
        // Every method of the proxy returns the same Boolean, so a call to a method with any other
        // return type, such as getUrl, would throw a ClassCastException.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    @Test
    public void myHealthySavesItsSwitchesAndTheWebPagesCarryThem() {
        startFront();
        clickHome(11);
        ((SwitchButton) find(R.id.farmaci)).setChecked(true);
        ((SwitchButton) find(R.id.book)).setChecked(true);
        click(R.id.store_data_assistente);
        assertEquals("Salvato", ShadowToast.getTextOfLatestToast());
        assertTrue(FrontActivity.settings.getBoolean("farmaci", false));
        // A switch left untouched is saved as false.
        assertFalse(FrontActivity.settings.getBoolean("estetica", true));

        click(R.id.home_button);
        clickHome(2);
        // The two checked switches turn a1 and a4 to 1, so the pages are built from the saved
        // settings each time they open.
        assertEquals(PAGES + "news.php?a1=1&a2=0&a3=0&a4=1&a5=0", loadedUrl(shown().getView(), R.id.healthy_web_view));
    }

    @Test
    public void homeButtonsGoBackAndTheScreenItselfDoesNot() {
        startFront();
        // Items 0, 6 and 11 are checked in turn; a tap on the screen's own root view must not
        // leave it, and its home button must go home.
        for (int item : new int[]{0, 6, 11}) {
            clickHome(item);
            shown().getView().performClick();
            idle();
            assertFalse(shown() instanceof HomeFragment);
            click(R.id.home_button);
            assertTrue(shown() instanceof HomeFragment);
        }
    }

    @Test
    public void backPopsTheStackThenGoesHomeThenLeaves() {
        startFront();
        clickHome(9);
        // Personal data is stacked over the assistant, so its home button returns to the
        // assistant. The first back then goes home through onBackPressed, and the second finishes
        // the activity.
        click(R.id.ico2);
        click(R.id.home_button);
        assertTrue(shown() instanceof AssistenteFragment);
        front.onBackPressed();
        idle();
        assertTrue(shown() instanceof HomeFragment);
        assertFalse(front.isFinishing());
        front.onBackPressed();
        assertTrue(front.isFinishing());
    }

    @Test
    public void headerCollapsesOutsideHomeAndComesBack() {
        startFront();
        View header = front.findViewById(R.id.header);
        int height = header.getLayoutParams().height;
        clickHome(6);
        // The header animation takes 500 ms, so idling 1000 ms lets it end before the height is
        // read.
        idleFor(1000);
        assertEquals(0, header.getLayoutParams().height);
        front.onBackPressed();
        idleFor(1000);
        assertEquals(height, header.getLayoutParams().height);
    }

    @Test
    public void assistantTestAreaShowsTheServerTestPage() {
        startFront();
        clickHome(9);
        click(R.id.ico1);
        assertTrue(shown() instanceof TestFragment);
        assertEquals("http://wellness-app.example/programma/app/server_side_page/test.php?token="
                + FrontActivity.settings.getString("reg_id", null), loadedUrl(shown().getView(), R.id.healthy_web_view));
        // The test page's home button must return to the assistant, not to home.
        click(R.id.home_button);
        assertTrue(shown() instanceof AssistenteFragment);
    }
}
