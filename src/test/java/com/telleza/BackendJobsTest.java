/*
 * Drives each screen that talks to the server (foods list, assistant toggle, personal data, card
 * registration) against the Backend that AppTest starts. It also runs the same jobs with that
 * Backend stopped. Each test checks what the screen shows, what the settings keep and what the
 * Backend recorded under the device token.
 */
package com.telleza;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telleza.activity.CardRegistrationActivity;
import com.telleza.activity.FrontActivity;
import com.telleza.bean.AlimentiBean;
import com.telleza.fragment.AlimentiFragment;
import com.telleza.fragment.AlimentiViewFragment;
import com.telleza.fragment.AssistenteFragment;
import com.telleza.fragment.DatiPersonaliFragment;
import com.telleza.widget.StateImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackendJobsTest extends AppTest {

    /**
     * The toast text expected whenever a job's request fails or its answer is refused.
     */
    private static final String NO_CONNECTION = "Per un corretto funzionamento controllare la connessione";

    /**
     * Builds the row view fresh from the adapter with a null convertView and returns the resource
     * its dot drawable came from, so each row's colour can be checked without laying the list out.
     */
    private static int dot(ListView list, int row) {
        ImageView image = (ImageView) list.getAdapter().getView(row, null, list).findViewById(R.id.alimenti_image_text);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void foodsListShowsTheServerFoodsAndOpensOne() {
        startFront();
        clickHome(6);
        ListView list = (ListView) find(R.id.alimenti_list);
        // Three entries come from the foods file the Backend serves at start; row 1 must get the
        // green dot and row 2 the grey one.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Pane integrale", ((AlimentiBean) list.getAdapter().getItem(1)).title);
        assertEquals(R.drawable.pallinoverde, dot(list, 1));
        assertEquals(R.drawable.pallinogrigio, dot(list, 2));

        // A null view is passed and only the position is used; position 2 must open its detail in
        // AlimentiViewFragment.
        list.performItemClick(null, 2, 0);
        idle();
        assertTrue(shown() instanceof AlimentiViewFragment);
        // The detail is loaded as HTML data rather than from a URL, so its title, image address
        // and text are read from that data.
        String page = shadowOf((android.webkit.WebView) find(R.id.web_view_alimenti)).getLastLoadData().data;
        assertTrue(page, page.contains("Burro</h2>"));
        assertTrue(page, page.contains("<img src='http://wellness-app.example/img/burro.jpg'"));
        assertTrue(page, page.contains("ricco di grassi saturi"));
        // The detail was stacked, so its home button returns to the list rather than to home.
        click(R.id.home_button);
        assertTrue(shown() instanceof AlimentiFragment);

        // With an empty answer the list must show zero rows and no toast at all, so an empty body
        // is not treated as a missing connection.
        backend.foods = new byte[0];
        click(R.id.home_button);
        clickHome(6);
        assertEquals(0, ((ListView) find(R.id.alimenti_list)).getAdapter().getCount());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void assistantToggleFollowsTheServer() {
        startFront();
        clickHome(9);
        StateImageView toggle = (StateImageView) find(R.id.ico3);
        TextView text = (TextView) find(R.id.text_disattiva);
        assertEquals(1, toggle.getState());

        // The Backend stores "1" for the token and answers "0", because nothing was stored before;
        // the second click is answered with that stored "1".
        click(R.id.ico3);
        assertEquals("1", backend.assistant.get(FrontActivity.settings.getString("reg_id", null)));
        assertTrue(FrontActivity.settings.getBoolean("assistente", false));
        assertEquals(0, toggle.getState());
        assertEquals("attiva", text.getText().toString());

        click(R.id.ico3);
        assertFalse(FrontActivity.settings.getBoolean("assistente", true));
        assertEquals(1, toggle.getState());
        assertEquals("disattiva", text.getText().toString());
    }

    @Test
    public void personalDataArePrefilledStoredAndSent() {
        startFront();
        // Saved before the screen opens, so the form can be prefilled from them when it is
        // created.
        FrontActivity.settings.edit().putString("nome", "Anna").putString("sesso", "donna").commit();
        clickHome(9);
        click(R.id.ico2);
        assertTrue(shown() instanceof DatiPersonaliFragment);
        assertEquals("Anna", ((EditText) find(R.id.nome)).getText().toString());
        assertTrue(((RadioButton) find(R.id.donna)).isChecked());

        ((EditText) find(R.id.cognome)).setText("Rossi");
        ((EditText) find(R.id.peso)).setText("60");
        // cognome and peso come from the edited fields and sesso from the prefilled radio; all
        // three must reach personale.php and appear in the Backend's record for the token.
        click(R.id.salva_dati_personali);
        assertEquals("Dati personali Aggiornati", ShadowToast.getTextOfLatestToast());
        assertEquals("Rossi", FrontActivity.settings.getString("cognome", null));
        java.util.Map<String, String> sent = backend.personal.get(FrontActivity.settings.getString("reg_id", null));
        assertEquals("Rossi", sent.get("cognome"));
        assertEquals("donna", sent.get("sesso"));
        assertEquals("60", sent.get("peso"));
    }

    @Test
    public void leavingTheAppBeforeTheServerAnswersIsQuiet() {
        startFront();
        backend.stop();
        clickHome(9);
        click(R.id.ico2);
        // No idle here, so the failed result stays queued until after the activity is destroyed.
        find(R.id.salva_dati_personali).performClick();
        front.onBackPressed();
        assertTrue(shown() instanceof AssistenteFragment);
        find(R.id.ico3).performClick();
        frontController.pause().stop().destroy();
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Home item 10 only records an intent for CardRegistrationActivity, so the activity is built
     * from that intent. Each call also starts a new FrontActivity.
     */
    private CardRegistrationActivity openCard() {
        startFront();
        clickHome(10);
        Intent intent = shadowOf(front).getNextStartedActivity();
        return Robolectric.buildActivity(CardRegistrationActivity.class, intent).setup().get();
    }

    private static void fill(CardRegistrationActivity card, int id, String text) {
        ((EditText) card.findViewById(id)).setText(text);
    }

    /**
     * The save button has the same id as the one on the personal data screen.
     */
    private static void save(CardRegistrationActivity card) {
        card.findViewById(R.id.salva_dati_personali).performClick();
        idle();
    }

    @Test
    public void cardRegistrationIsSavedOnlyWhenTheServerSaysOk() {
        CardRegistrationActivity card = openCard();
        fill(card, R.id.nome, "Anna");
        // An empty email makes the Backend answer an error instead of OK; the app must show the
        // connection toast and keep nothing locally.
        fill(card, R.id.email, "");
        fill(card, R.id.password, "segreta");
        save(card);
        assertEquals(NO_CONNECTION, ShadowToast.getTextOfLatestToast());
        assertNull(FrontActivity.settings.getString("nome", null));

        fill(card, R.id.email, "anna@example.com");
        ((RadioButton) card.findViewById(R.id.donna)).setChecked(true);
        save(card);
        assertEquals("Dati personali Card Aggiornati", ShadowToast.getTextOfLatestToast());
        assertEquals("anna@example.com", FrontActivity.settings.getString("email", null));
        assertEquals("donna", FrontActivity.settings.getString("sesso", null));
        assertEquals("Anna", backend.registrations.get(FrontActivity.settings.getString("reg_id", null)).get("nome"));

        // A second card screen must be prefilled from the values saved by the accepted
        // registration.
        CardRegistrationActivity again = openCard();
        assertEquals("Anna", ((EditText) again.findViewById(R.id.nome)).getText().toString());
        assertTrue(((RadioButton) again.findViewById(R.id.donna)).isChecked());
    }

    @Test
    public void withoutTheServerEachJobShowsTheConnectionToast() {
        startFront();
        backend.stop();
        clickHome(6);
        assertEquals(NO_CONNECTION, ShadowToast.getTextOfLatestToast());
        click(R.id.home_button);

        ShadowToast.reset();
        clickHome(9);
        click(R.id.ico3);
        assertEquals(NO_CONNECTION, ShadowToast.getTextOfLatestToast());
        // A failed toggle request must leave the toggle at state 1.
        assertEquals(1, ((StateImageView) find(R.id.ico3)).getState());

        ShadowToast.reset();
        click(R.id.ico2);
        click(R.id.salva_dati_personali);
        assertEquals(NO_CONNECTION, ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        CardRegistrationActivity card = openCard();
        fill(card, R.id.email, "anna@example.com");
        fill(card, R.id.password, "segreta");
        save(card);
        assertEquals(NO_CONNECTION, ShadowToast.getTextOfLatestToast());
        // With the request failing, the password must not be kept in settings.
        assertNull(FrontActivity.settings.getString("password", null));
    }
}
