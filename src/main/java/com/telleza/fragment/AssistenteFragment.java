/*
 * Drives the assistant screen: one icon opens TestFragment, one reports 'dati_personali' to the
 * host activity, and a StateImageView toggles the assistant on the server. The 'assistente'
 * preference in FrontActivity.settings holds the toggle's state. onCreateView and
 * RequestEntry.onPostExecute both show true as state 0 with the label 'attiva', and false as state
 * 1 with 'disattiva'. RequestEntry sends the request on a background thread, stores the server's
 * reply in that preference, then repaints the toggle on the UI thread.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telleza.R;
import com.telleza.activity.FrontActivity;
import com.telleza.fragment.interaction.OnFragmentInteractionListener;
import com.telleza.widget.StateImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class AssistenteFragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    private TextView home_button;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Uses the fragment_my_healthy layout; ico1, ico2 and ico3 are the three action icons, and
        // text_disattiva is the toggle's label.
        View v = inflater.inflate(R.layout.fragment_my_healthy, container, false);

        final ImageView area_test = (ImageView)v.findViewById(R.id.ico1);
        ImageView dati_personali = (ImageView)v.findViewById(R.id.ico2);
        final StateImageView attiva_disattiva_notifiche = (StateImageView)v.findViewById(R.id.ico3);
        final TextView text = (TextView)v.findViewById(R.id.text_disattiva);


        home_button = (TextView)v.findViewById(R.id.indietro_button);
        home_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // Reports 'dati_personali' with an empty payload; the host activity acts on it.
        dati_personali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((OnFragmentInteractionListener) getActivity()).onFragmentInteraction("dati_personali", "");
            }
        });

        attiva_disattiva_notifiche.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // State 1 builds the task with valore 0; any other state builds it with 1.
                if(attiva_disattiva_notifiche.getState() == 1){
                    new RequestEntry(0, attiva_disattiva_notifiche, text).execute();
                }
                else{
                    new RequestEntry(1, attiva_disattiva_notifiche, text).execute();
                }
            }
        });

        // Replaces the content of center_container with a new TestFragment and adds the step to
        // the back stack, so back returns here.
        area_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //show test fragment
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                        .replace(R.id.center_container, new TestFragment())
                        .addToBackStack(null)
                        .commit();
            }
        });


        // The initial look comes from the stored preference alone; the server is contacted only
        // when the toggle is tapped.
        if(FrontActivity.settings.getBoolean("assistente", false)) {
            attiva_disattiva_notifiche.setState(0);
            text.setTextColor(Color.parseColor("#7e7e7e"));
            text.setText("attiva");
        }
        else{
            attiva_disattiva_notifiche.setState(1);
            text.setTextColor(Color.parseColor("#bed002"));
            text.setText("disattiva");
        }

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Throws with a clear message if the host activity lacks
            // OnFragmentInteractionListener.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    /**
     * This async task toggles the assistant setting on the server
     */
    private class RequestEntry extends AsyncTask<Void, Void, Boolean> {

        private int valore;
        private StateImageView attiva_disattiva_notifiche;
        private TextView text;

        /**
         * Constructor for the task
         */
        public RequestEntry(int valore, StateImageView attiva_disattiva_notifiche, TextView text) {
            this.valore = valore;
            this.attiva_disattiva_notifiche = attiva_disattiva_notifiche;
            this.text = text;
        }

        /**
         * Runs off the UI thread, so it touches only the network and preferences and leaves views
         * to onPostExecute.
         */
        @Override
        protected Boolean doInBackground(Void... param) {

            //response from server
            String response = "";

            try {

                //creo la url e apro la connessione
                URL url;

                // The valore query parameter follows the current preference: true sends 0, false
                // sends 1. A missing reg_id puts the text 'null' into the token.
                if(FrontActivity.settings.getBoolean("assistente", false)) {
                    url = new URL("http://wellness-app.example/programma/app/server_side_page/assistente.php?valore=0&token="
                            + FrontActivity.settings.getString("reg_id", null)+"&tipo=ANDROID");
                }
                else{
                    url = new URL("http://wellness-app.example/programma/app/server_side_page/assistente.php?valore=1&token="
                            + FrontActivity.settings.getString("reg_id", null)+"&tipo=ANDROID");
                }

                HttpURLConnection conn = (HttpURLConnection)url.openConnection();

                //preparo il reader per la lettura del file
                InputStream is = conn.getInputStream();
                // Uses the platform default charset; lines are joined without separators, so a
                // reply of '1' plus a trailing newline still equals '1'.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String temp="";

                //leggo riga per riga il file
                while ((temp = reader.readLine()) != null){
                    response += temp;
                }
                reader.close();

                Log.i("data", response);

                // Exactly '1' stores false; any other body, an empty one included, stores true.
                // With the preference false the request sends valore=1, and a reply of '0' sets it
                // to true, so onPostExecute shows 'attiva'.
                if(response.equals("1")) {
                    // commit updates the preference before returning, so onPostExecute reads the
                    // new value.
                    FrontActivity.settings.edit().putBoolean("assistente", false).commit();
                }
                else{
                    FrontActivity.settings.edit().putBoolean("assistente", true).commit();
                }

                return true;
            }
            catch (IOException e) {
            }

            // Reached only after an IOException; the preference is left untouched.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {

            // The toggle is repainted from the preference the reply just stored, not from valore.
            if(success){

                if(FrontActivity.settings.getBoolean("assistente", false)) {
                    attiva_disattiva_notifiche.setState(0);
                    text.setTextColor(Color.parseColor("#7e7e7e"));
                    text.setText("attiva");
                }
                else{
                    attiva_disattiva_notifiche.setState(1);
                    text.setTextColor(Color.parseColor("#bed002"));
                    text.setText("disattiva");
                }
            }
            else if(getActivity() != null){
                // Shown only while the fragment is still attached; the toggle keeps its previous
                // look.
                Toast.makeText(getActivity(), "Per un corretto funzionamento controllare la connessione", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
