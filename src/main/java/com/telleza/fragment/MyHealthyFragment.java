/*
 * Shows five switches bound to the boolean preferences "farmaci", "estetica", "fitness", "book"
 * and "bio_bar". It restores their states from FrontActivity.settings when the view is built and
 * writes them back when the save control is tapped. HomeFragment reads the same keys to build its
 * page URLs, so a save here changes the next menu tap there. The home control goes through the
 * activity's back handling, and onAttach requires the host to implement the nested listener
 * interface.
 */
package com.telleza.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telleza.R;
import com.telleza.activity.FrontActivity;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link MyHealthyFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class MyHealthyFragment extends Fragment {

    /**
     * Host activity, set in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    private TextView home_button;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_assistente, container, false);

        // Final locals so the save listener can capture them; no field keeps them after
        // onCreateView returns.
        final SwitchButton farmaci = (SwitchButton) v.findViewById(R.id.farmaci);
        final SwitchButton estetica = (SwitchButton) v.findViewById(R.id.estetica);
        final SwitchButton fitness = (SwitchButton) v.findViewById(R.id.fitness);
        final SwitchButton book = (SwitchButton) v.findViewById(R.id.book);
        final SwitchButton bio_bar = (SwitchButton) v.findViewById(R.id.bio_bar);

        // A key that was never saved reads as false, so every switch starts off on first use.
        farmaci.setChecked(FrontActivity.settings.getBoolean("farmaci", false));
        estetica.setChecked(FrontActivity.settings.getBoolean("estetica", false));
        fitness.setChecked(FrontActivity.settings.getBoolean("fitness", false));
        book.setChecked(FrontActivity.settings.getBoolean("book", false));
        bio_bar.setChecked(FrontActivity.settings.getBoolean("bio_bar", false));


        TextView store_data = (TextView) v.findViewById(R.id.store_data_assistente);
        store_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("info" , String.valueOf(farmaci.isChecked()));
                // Passes the switch states at the moment of the tap; only farmaci is logged.
                saveOption(farmaci.isChecked() , estetica.isChecked() , fitness.isChecked() , book.isChecked() , bio_bar.isChecked());
            }
        });

        home_button = (TextView) v.findViewById(R.id.home_button);
        home_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts like the system back key, so the result depends on the host's back stack.
                getActivity().onBackPressed();
            }
        });

        return v;
    }


    //Fragment Lifecycle
    //------------------------------------------------------------------------------------------------

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host without the listener fails here with a message naming the activity.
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
        mListener = null;
    }


    //Click
    //-------------------------------------------------------------------------------------------------

    private void saveOption(boolean farmaci , boolean estetica , boolean fitness , boolean book , boolean bio_bar) {
        // Five synchronous commits, one per key, then a confirmation toast.
        FrontActivity.settings.edit().putBoolean("farmaci" , farmaci).commit();
        FrontActivity.settings.edit().putBoolean("estetica" , estetica).commit();
        FrontActivity.settings.edit().putBoolean("fitness" , fitness).commit();
        FrontActivity.settings.edit().putBoolean("book" , book).commit();
        FrontActivity.settings.edit().putBoolean("bio_bar" , bio_bar).commit();
        Toast.makeText(getContext(), "Salvato", Toast.LENGTH_LONG).show();
    }



    /**
     * Contract the host must meet: an action name plus a data string.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(String action, String data);
    }


}
