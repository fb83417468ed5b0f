/*
 * Lets the user edit personal details and submit them to a registration endpoint. onCreate fills
 * each field and the gender choice from FrontActivity.settings, so the form reopens with the last
 * accepted values. Pressing the save button runs RequestEntry on a worker thread. It builds a GET
 * query from the fields, the chosen gender and the stored reg_id token, and treats a body equal to
 * OK as success. Only then are the same values written back to the settings, so a rejected or
 * failed request leaves the stored copy unchanged.
 */
package com.telleza.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telleza.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class CardRegistrationActivity extends ActionBarActivity {
    private EditText anno;
    private EditText citta;
    private EditText cognome;
    private RadioButton donna;
    private EditText email;
    private EditText giorno;
    private ImageView headerLogo;
    private TextView home_button;
    private EditText mese;
    private EditText nome;
    private EditText password;
    private RadioButton uomo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_registration);
        this.headerLogo = (ImageView) findViewById(R.id.logo_healthy);
        this.headerLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CardRegistrationActivity.this, WebActivity.class);
                i.putExtra("url", "http://cardclub.example/");
                CardRegistrationActivity.this.startActivity(i);
            }
        });
        this.home_button = (TextView) findViewById(R.id.home_button);
        this.home_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CardRegistrationActivity.this.onBackPressed();
            }
        });
        this.uomo = (RadioButton) findViewById(R.id.uomo);
        // The button is checked before its listener is attached, so this call does not run the
        // listener; its text colour comes from the layout until the button is next toggled.
        this.uomo.setChecked(true);
        this.uomo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    CardRegistrationActivity.this.uomo.setTextColor(Color.WHITE);
                } else {
                    CardRegistrationActivity.this.uomo.setTextColor(Color.parseColor("#555555"));
                }
            }
        });
        this.donna = (RadioButton) findViewById(R.id.donna);
        // Starts in the unchecked colour to match uomo being the default choice.
        this.donna.setTextColor(Color.parseColor("#555555"));
        this.donna.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    CardRegistrationActivity.this.donna.setTextColor(Color.WHITE);
                } else {
                    CardRegistrationActivity.this.donna.setTextColor(Color.parseColor("#555555"));
                }
            }
        });
        this.cognome = (EditText) findViewById(R.id.cognome);
        this.nome = (EditText) findViewById(R.id.nome);
        this.email = (EditText) findViewById(R.id.email);
        this.citta = (EditText) findViewById(R.id.citta);
        this.giorno = (EditText) findViewById(R.id.giorno);
        this.mese = (EditText) findViewById(R.id.mese);
        this.anno = (EditText) findViewById(R.id.anno);
        this.password = (EditText) findViewById(R.id.password);
        // Missing keys default to an empty string, so on first use every field starts empty.
        this.cognome.setText(FrontActivity.settings.getString("cognome", ""));
        this.nome.setText(FrontActivity.settings.getString("nome", ""));
        this.citta.setText(FrontActivity.settings.getString("citta", ""));
        this.giorno.setText(FrontActivity.settings.getString("giorno", ""));
        this.mese.setText(FrontActivity.settings.getString("mese", ""));
        this.anno.setText(FrontActivity.settings.getString("anno", ""));
        this.email.setText(FrontActivity.settings.getString("email", ""));
        this.password.setText(FrontActivity.settings.getString("password", ""));
        // The listeners are attached by now, so setChecked here recolours the checked button, and
        // the other button gets the unchecked colour directly. A sesso value other than uomo or
        // donna, including no value, falls back to uomo.
        if (FrontActivity.settings.getString("sesso", "").equals("uomo")) {
            this.uomo.setChecked(true);
            this.donna.setTextColor(Color.parseColor("#555555"));
        } else if (FrontActivity.settings.getString("sesso", "").equals("donna")) {
            this.donna.setChecked(true);
            this.uomo.setTextColor(Color.parseColor("#555555"));
        } else {
            this.uomo.setChecked(true);
            this.donna.setTextColor(Color.parseColor("#555555"));
        }
        ((TextView) findViewById(R.id.salva_dati_personali)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task is made on each click because an AsyncTask instance can be executed
                // only once.
                new RequestEntry().execute();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_card_registration, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class RequestEntry extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Only the two fixed words can result, so the gender is left unencoded. Every
                // typed field goes through Uri.encode, so spaces, ampersands and other reserved
                // characters cannot break the query.
                String sesso = CardRegistrationActivity.this.uomo.isChecked() ? "uomo" : "donna";
                // getString with a null default means that a missing reg_id appears in the query
                // as the text null.
                URL url = new URL("http://cardclub.example/programma/app/registrazione.php?sesso=" + sesso + "&cognome=" + Uri.encode(CardRegistrationActivity.this.cognome.getText().toString()) + "&nome=" + Uri.encode(CardRegistrationActivity.this.nome.getText().toString()) + "&email=" + Uri.encode(CardRegistrationActivity.this.email.getText().toString()) + "&citta=" + Uri.encode(CardRegistrationActivity.this.citta.getText().toString()) + "&giorno=" + Uri.encode(CardRegistrationActivity.this.giorno.getText().toString()) + "&mese=" + Uri.encode(CardRegistrationActivity.this.mese.getText().toString()) + "&anno=" + Uri.encode(CardRegistrationActivity.this.anno.getText().toString()) + "&pass=" + Uri.encode(CardRegistrationActivity.this.password.getText().toString()) + "&token=" + FrontActivity.settings.getString("reg_id", null) + "&tipo=ANDROID");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                InputStream is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String data = "";
                // The body is read to the end with lines joined without separators; success
                // requires it to equal OK, ignoring case.
                while (true) {
                    String line = reader.readLine();
                    if (line != null) {
                        data += line;
                    } else {
                        reader.close();
                        Log.i("data", data);
                        return data.equalsIgnoreCase("OK");
                    }
                }
            } catch (IOException e) {
                // Network errors, and HTTP error statuses that make getInputStream throw, both end
                // here as false.
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (!success) {
                // Shown alike for a failed request and for any reply other than OK; the settings
                // are not touched.
                Toast.makeText(CardRegistrationActivity.this, "Per un corretto funzionamento controllare la connessione", Toast.LENGTH_SHORT).show();
                return;
            }
            // Each key is committed separately, and only on success, so the values onCreate reads
            // next time come from the last accepted submission.
            FrontActivity.settings.edit().putString("cognome", CardRegistrationActivity.this.cognome.getText().toString()).commit();
            FrontActivity.settings.edit().putString("nome", CardRegistrationActivity.this.nome.getText().toString()).commit();
            FrontActivity.settings.edit().putString("email", CardRegistrationActivity.this.email.getText().toString()).commit();
            FrontActivity.settings.edit().putString("citta", CardRegistrationActivity.this.citta.getText().toString()).commit();
            FrontActivity.settings.edit().putString("giorno", CardRegistrationActivity.this.giorno.getText().toString()).commit();
            FrontActivity.settings.edit().putString("mese", CardRegistrationActivity.this.mese.getText().toString()).commit();
            FrontActivity.settings.edit().putString("anno", CardRegistrationActivity.this.anno.getText().toString()).commit();
            FrontActivity.settings.edit().putString("password", CardRegistrationActivity.this.password.getText().toString()).commit();
            // Stores the same word that was sent in the query, which onCreate compares against
            // when it restores the selection.
            if (CardRegistrationActivity.this.uomo.isChecked()) {
                FrontActivity.settings.edit().putString("sesso", "uomo").commit();
            } else {
                FrontActivity.settings.edit().putString("sesso", "donna").commit();
            }
            Toast.makeText(CardRegistrationActivity.this, "Dati personali Card Aggiornati", Toast.LENGTH_LONG).show();
        }
    }
}
