/*
 * Shows a form of seven text fields and two radio buttons, fills them from the shared
 * FrontActivity.settings store, and on the save control writes every value back under the same
 * keys before starting a background request that carries the same values. The radio buttons
 * recolor their own label white when checked and grey when unchecked, and the stored "sesso" value
 * decides which one starts checked. The save path runs on the UI thread up to
 * RequestEntry.execute(). RequestEntry then reads the fields again on a worker thread, builds a
 * query string, reads the reply and reports the outcome as a toast. Both the home control and
 * onAttach rely on the host activity implementing OnFragmentInteractionListener.
 */
package com.telleza.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telleza.R;
import com.telleza.activity.FrontActivity;
import com.telleza.fragment.interaction.OnFragmentInteractionListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class DatiPersonaliFragment extends Fragment {

    /**
     * Host activity, set in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Kept as fields rather than locals so the save listener and RequestEntry can read the current
     * text after onCreateView has returned.
     */
    private EditText cognome,nome,email,peso,giorno,mese,anno;
    private RadioButton uomo,donna;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_dati_personali, container, false);

        cognome = (EditText) v.findViewById(R.id.cognome);
        nome = (EditText) v.findViewById(R.id.nome);
        email = (EditText) v.findViewById(R.id.email);
        peso = (EditText) v.findViewById(R.id.peso);
        giorno = (EditText) v.findViewById(R.id.giorno);
        mese = (EditText) v.findViewById(R.id.mese);
        anno = (EditText) v.findViewById(R.id.anno);

        // Each field is restored from the preference key of the same name; a key that was never
        // saved yields "", so a first launch shows an empty form.
        cognome.setText(FrontActivity.settings.getString("cognome", ""));
        nome.setText(FrontActivity.settings.getString("nome", ""));
        peso.setText(FrontActivity.settings.getString("peso", ""));
        giorno.setText(FrontActivity.settings.getString("giorno", ""));
        mese.setText(FrontActivity.settings.getString("mese", ""));
        anno.setText(FrontActivity.settings.getString("anno", ""));
        email.setText(FrontActivity.settings.getString("email", ""));

        uomo = (RadioButton) v.findViewById(R.id.uomo);
        // Registered before the restore below, so the setChecked(true) call there fires it and
        // colors the initially checked label white.
        uomo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    uomo.setTextColor(Color.WHITE);
                }else{
                    uomo.setTextColor(Color.parseColor("#555555"));
                }
            }
        });
        donna = (RadioButton) v.findViewById(R.id.donna);
        donna.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    donna.setTextColor(Color.WHITE);
                }else{
                    donna.setTextColor(Color.parseColor("#555555"));
                }
            }
        });

        // Three cases: "uomo" checks uomo, "donna" checks donna, and any other value, including an
        // absent key read as "", falls back to uomo. The other label is greyed by hand because its
        // listener only fires on a change of its own state, which does not happen here.
        if(FrontActivity.settings.getString("sesso", "").equals("uomo")){
            uomo.setChecked(true);
            donna.setTextColor(Color.parseColor("#555555"));
        }else if(FrontActivity.settings.getString("sesso", "").equals("donna")){
            donna.setChecked(true);
            uomo.setTextColor(Color.parseColor("#555555"));
        }else{
            uomo.setChecked(true);
            donna.setTextColor(Color.parseColor("#555555"));
        }

        TextView salvaButton = (TextView) v.findViewById(R.id.salva_dati_personali);
        salvaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each key is committed through its own editor, so these are separate synchronous
                // writes done one after another before the request starts.
                FrontActivity.settings.edit().putString("cognome", cognome.getText().toString()).commit();
                FrontActivity.settings.edit().putString("nome", nome.getText().toString()).commit();
                FrontActivity.settings.edit().putString("email", email.getText().toString()).commit();
                FrontActivity.settings.edit().putString("peso", peso.getText().toString()).commit();
                FrontActivity.settings.edit().putString("giorno", giorno.getText().toString()).commit();
                FrontActivity.settings.edit().putString("mese", mese.getText().toString()).commit();
                FrontActivity.settings.edit().putString("anno", anno.getText().toString()).commit();
                // "sesso" is stored as "uomo" only when that button is checked; in every other
                // state it is stored as "donna", which is the same rule RequestEntry uses.
                if (uomo.isChecked()) {
                    FrontActivity.settings.edit().putString("sesso", "uomo").commit();
                }else {
                    FrontActivity.settings.edit().putString("sesso", "donna").commit();
                }
                // Started only after all commits, so the stored values and the values sent come
                // from the same field contents unless the user edits them before the worker thread
                // reads them.
                new RequestEntry().execute();

            }
        });

        // Tells the host to leave this screen by sending the action "dati_personali_back" with
        // empty data.
        TextView home = (TextView) v.findViewById(R.id.home_button);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((OnFragmentInteractionListener) getActivity()).onFragmentInteraction("dati_personali_back" , "");
            }
        });

        return v;
    }


    //Fragment Lifecycle
    //------------------------------------------------------------------------------------------------

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the listener fails here at attach time with a message
        // naming the activity, rather than failing later on a click.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so the detached fragment no longer holds the activity.
        mListener = null;
    }

    // Connessione Internet
    //-------------------------------------------------------------------------------------------------
    private class RequestEntry extends AsyncTask<Void, Void, Boolean> {
        public RequestEntry() {

        }

        @Override
        protected Boolean doInBackground(Void... Params) {
            try {
                // Starts from "donna" and switches only when uomo is checked, matching the value
                // saved by the save listener.
                String sesso = "donna";
                if (uomo.isChecked()) {
                    sesso = "uomo";
                }
                // Each free-text field is URL-encoded as UTF-8, so for example a space in nome is
                // sent as "+" and a "&" is sent as "%26". "sesso" has only the two fixed values,
                // so it is sent as is. The token is appended unencoded from the "reg_id"
                // preference, and if that key is absent, string concatenation appends the literal
                // text "null".
                URL url = new URL("http://portal.example/programma/app/personale.php?" + "sesso=" + sesso +
                        "&cognome=" + URLEncoder.encode(cognome.getText().toString(), "UTF-8") +
                        "&nome=" + URLEncoder.encode(nome.getText().toString(), "UTF-8") +
                        "&email=" + URLEncoder.encode(email.getText().toString(), "UTF-8") +
                        "&peso=" + URLEncoder.encode(peso.getText().toString(), "UTF-8") +
                        "&giorno=" + URLEncoder.encode(giorno.getText().toString(), "UTF-8") +
                        "&mese=" + URLEncoder.encode(mese.getText().toString(), "UTF-8") +
                        "&anno=" + URLEncoder.encode(anno.getText().toString(), "UTF-8") +
                        "&token=" + FrontActivity.settings.getString("reg_id", null) + "&tipo=ANDROID" );
                // getInputStream sends the request as a plain GET. HttpURLConnection throws an
                // IOException from it for an error status, so such replies take the false path.
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                // Lines are joined with no separator and only logged.
                String read = "";
                String line = "";
                while((line = reader.readLine()) != null){
                    read += line;
                }
                reader.close();
                Log.i("data", read);

            } catch (IOException e) {
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // The task can finish after the fragment is detached; with no activity there is no
            // context for a toast, so the result is dropped.
            if(getActivity() == null){
                return;
            }
            // On failure a short toast asks the user to check the connection; on success a longer
            // toast confirms the update.
            if(success == false){
                Toast.makeText(getActivity(), "Per un corretto funzionamento controllare la connessione", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(getContext(), "Dati personali Aggiornati", Toast.LENGTH_LONG).show();
            }
        }
    }

}
