/*
 * Lists foods fetched from the server: onCreate makes an empty ListAlimentiAdapter, and each
 * onCreateView binds it to the ListView and starts RequestAlimenti. That task downloads and parses
 * a '#'-separated text off the UI thread. onPostExecute then swaps the parsed beans into the
 * adapter, or shows a connection toast when the download failed. A tapped row's bean goes to the
 * host activity, which onAttach requires to implement OnAlimentiFragmentInteractionListener.
 */
package com.telleza.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telleza.R;
import com.telleza.activity.FrontActivity;
import com.telleza.adapter.ListAlimentiAdapter;
import com.telleza.bean.AlimentiBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

public class AlimentiFragment extends Fragment {

    private OnAlimentiFragmentInteractionListener mListener;
    private TextView home_button;
    private ListView list;
    private ListAlimentiAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept in a field from onCreate, so the adapter and its loaded list outlive re-creation of
        // the view.
        adapter = new ListAlimentiAdapter(getContext(), new LinkedList<AlimentiBean>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_alimenti, container, false);

        list = (ListView)v.findViewById(R.id.alimenti_list);
        list.setAdapter(adapter);

        new RequestAlimenti().execute();

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ((OnAlimentiFragmentInteractionListener) getActivity())
                        .onAlimentiFragmentInteraction("alimenti", list.getAdapter().getItem(i));
            }
        });

        /*
         * *****************HOME BUTTON******************
         * */
        home_button = (TextView)v.findViewById(R.id.home_button);
        home_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getActivity().onBackPressed();
            }
        });

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mListener = (OnAlimentiFragmentInteractionListener) activity;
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

    private class RequestAlimenti extends AsyncTask<Void, Void, List<AlimentiBean>>{

        @Override
        protected List<AlimentiBean> doInBackground(Void... voids) {

            List<AlimentiBean> list_bean = new LinkedList<>();

            // The token value is the stored reg_id; when none is stored, concatenation inserts the
            // text 'null'.
            try {

                //creo la url e apro la connessione
                URL url = new URL("http://wellness-app.example/programma/app/server_side_page/alimenti.php?token=" +
                        FrontActivity.settings.getString("reg_id",null));
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();

                //preparo il reader per la lettura del file
                InputStream is = conn.getInputStream();
                // Decoded as ISO-8859-1; readLine drops line breaks, so lines are joined with
                // nothing between them.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is,"ISO-8859-1"));
                String temp="";
                String returnstr="";

                //leggo riga per riga il file
                while ((temp = reader.readLine()) != null){
                    returnstr+=temp;
                }
                reader.close();


                AlimentiBean bean = new AlimentiBean();
                // Index 0 is the first title. After it, i % 3 == 1 is a description, i % 3 == 2 is
                // an image URL, and each index divisible by three closes the current bean and
                // opens the next. An empty reply gives no beans.
                String[] t = returnstr.split("#");

                bean.title = t[0];
                // The first bean's icon is chosen from t[3]: pallinogrigio if it contains '0',
                // otherwise pallinoverde.
                if(t.length > 3 && t[3].contains("0"))
                    bean.state_image = R.drawable.pallinogrigio;
                else
                    bean.state_image = R.drawable.pallinoverde;

                for(int i = 1; i < t.length; i++){

                    if(i % 3 == 1)
                        bean.description = t[i];
                    if(i % 3 == 2)
                        bean.img_url = t[i];
                    if((i % 3 == 0)){

                        // A bean is appended only when the next index divisible by three arrives,
                        // so with t = [A, dA, uA, 0|B, dB, uB] only A is returned.
                        list_bean.add(bean);
                        bean = new AlimentiBean();

                        if(t[i].contains("0"))
                            bean.state_image = R.drawable.pallinogrigio;
                        else
                            bean.state_image = R.drawable.pallinoverde;

                        // Every '0' and '|' becomes a space before trimming, so the token '0|Mela'
                        // gives the title 'Mela' and pallinogrigio.
                        bean.title = t[i].replace('0',' ').replace('|',' ').trim();
                    }
                }
            } catch (IOException e) {
                // Returning null on any network or read failure is what makes onPostExecute show
                // the toast.
                return null;
            }

            return list_bean;
        }

        @Override
        protected void onPostExecute(List<AlimentiBean> items) {

            if(items != null){

                adapter.setItemList(items);
                adapter.notifyDataSetChanged();
            }
            else if(getActivity() != null){
                // Skipped when the fragment was detached before the download finished.
                Toast.makeText(getActivity(), "Per un corretto funzionamento controllare la connessione", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Implemented by the host activity; item carries the tapped AlimentiBean.
     */
    public interface OnAlimentiFragmentInteractionListener {
        void onAlimentiFragmentInteraction(String operation, Object item);
    }
}
