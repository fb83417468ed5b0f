/*
 * Shows a grid menu where a tap plays a reverse layout animation and, when that animation ends,
 * sends an action name and optional data string to the host activity. For positions 0 to 3 the
 * data is a URL carrying five flags read from the "farmaci", "estetica", "fitness", "book" and
 * "bio_bar" preferences, the same keys MyHealthyFragment saves, each passed through
 * Tools.decodeBoolean. The host must implement both nested interfaces: onAttach casts to both,
 * onCreate reports "visible" through the info interface, and onDetach reports "gone" before
 * clearing both references.
 */
package com.telleza.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.GridView;

import com.telleza.R;
import com.telleza.activity.FrontActivity;
import com.telleza.adapter.HomeGridImageAdapter;
import com.telleza.helper.Tools;

public class HomeFragment extends Fragment {

    /**
     * Kept as a field so mappingHomeItem can attach the exit animation to the grid that was
     * tapped.
     */
    private GridView homeMenu;


    private OnFragmentInfoListener infoListener;
    /**
     * Lets the host know whether this menu is showing; the fragment sends "visible" on create and
     * "gone" on detach.
     */
    public interface OnFragmentInfoListener {
        void onFragmentInfoListener(String status);
    }

    private OnFragmentInteractionListener mListener;
    /**
     * Carries an action name such as "webview", "qrcode" or "alimenti" plus a data string that is
     * either a URL or empty.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(String action, String data);
    }

    //Fragment Lifecycle
    //------------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onAttach has already run by now, so getActivity() is the host that passed the casts
        // there.
        super.onCreate(savedInstanceState);
        ((OnFragmentInfoListener)getActivity()).onFragmentInfoListener("visible");

    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);

        homeMenu = (GridView) v.findViewById(R.id.home_menu);
        // startCommand maps positions 0 to 11 to actions, so the adapter's item order decides what
        // each tile does.
        homeMenu.setAdapter(new HomeGridImageAdapter(getActivity().getApplicationContext()));

        homeMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // A ClassCastException thrown while setting up the animation is printed and
                // swallowed, so the tap then has no effect.
                try{
                    mappingHomeItem(i);

                }catch (ClassCastException cce){
                    cce.printStackTrace();

                }
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i("attached" , "home");

        // Both casts share one handler, so the rethrown message names only
        // OnFragmentInteractionListener even when the info cast is the one that failed.
        try {
            mListener = (OnFragmentInteractionListener) activity;
            infoListener = (OnFragmentInfoListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("detached" , "home");
        ((OnFragmentInfoListener) getActivity()).onFragmentInfoListener("gone");
        infoListener  = null;
        mListener = null;
    }


    /**
     * The command is deferred to onAnimationEnd so the menu finishes its reverse animation before
     * the host changes screens. The parameter is final because the anonymous listener captures it.
     */
    private void mappingHomeItem(final int i) {
        final LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_menu_animation_reverse);
        homeMenu.setLayoutAnimation(animation);
        animation.start();
        homeMenu.setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                startCommand(i);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    public void startCommand(int i) {
        // The flags are read at each tap, so a change saved in MyHealthyFragment applies to the
        // next tap. Keys that were never saved read as false.
        boolean farmaci = FrontActivity.settings.getBoolean("farmaci", false);
        boolean estetica = FrontActivity.settings.getBoolean("estetica", false);
        boolean fitness = FrontActivity.settings.getBoolean("fitness", false);
        boolean book = FrontActivity.settings.getBoolean("book", false);
        boolean bio_bar = FrontActivity.settings.getBoolean("bio_bar", false);


        // Positions 0 to 3 open a "webview" page with the flags as a1 to a5 in the order farmaci,
        // estetica, fitness, book, bio_bar. Positions 5 and 7 open pages without flags, 4, 6, 9
        // and 11 send other actions with empty data, and 8 and 10 send their action with a URL as
        // data. Any other position does nothing.
        if(i==0){
            ((OnFragmentInteractionListener) getActivity()).onFragmentInteraction("webview" , "http://portal.example/programma/app/server_side_page/notifiche.php" +
                    "?a1=" + Tools.decodeBoolean(farmaci) + "&a2=" + Tools.decodeBoolean(estetica) +
                    "&a3=" + Tools.decodeBoolean(fitness) + "&a4=" + Tools.decodeBoolean(book) + "&a5=" + Tools.decodeBoolean(bio_bar)
            );
        }else if(i==1){
            ((OnFragmentInteractionListener) getActivity()).onFragmentInteraction("webview" , "http://portal.example/programma/app/server_side_page/cal.php" +
                    "?a1=" + Tools.decodeBoolean(farmaci) + "&a2=" + Tools.decodeBoolean(estetica) +
                    "&a3=" + Tools.decodeBoolean(fitness) + "&a4=" + Tools.decodeBoolean(book) + "&a5=" + Tools.decodeBoolean(bio_bar)
            );
        }else if(i==2){
            ((OnFragmentInteractionListener) getActivity()).onFragmentInteraction("webview" , "http://portal.example/programma/app/server_side_page/news.php" +
                    "?a1=" + Tools.decodeBoolean(farmaci) + "&a2=" + Tools.decodeBoolean(estetica) +
                    "&a3=" + Tools.decodeBoolean(fitness) + "&a4=" + Tools.decodeBoolean(book) + "&a5=" + Tools.decodeBoolean(bio_bar)
            );
        }else if(i==3){
            ((OnFragmentInteractionListener) getActivity()).onFragmentInteraction("webview" , "http://portal.example/programma/app/server_side_page/webtv.php" +
                    "?a1=" + Tools.decodeBoolean(farmaci) + "&a2=" + Tools.decodeBoolean(estetica) +
                    "&a3=" + Tools.decodeBoolean(fitness) + "&a4=" + Tools.decodeBoolean(book) + "&a5=" + Tools.decodeBoolean(bio_bar)
            );
        }else if(i==4){
            ((OnFragmentInteractionListener) getActivity()).onFragmentInteraction("qrcode" , "");
        }else if(i==5){
            ((OnFragmentInteractionListener) getActivity()).onFragmentInteraction("webview" , "http://portal.example/programma/app/server_side_page/shop.php");
        }else if(i==6){
            ((OnFragmentInteractionListener) getActivity()).onFragmentInteraction("alimenti" , "");
        }else if(i==7){
            ((OnFragmentInteractionListener) getActivity()).onFragmentInteraction("webview" , "http://portal.example/programma/app/server_side_page/facebook.php");
        }else if(i==8){
            ((OnFragmentInteractionListener) getActivity()).onFragmentInteraction("contact" , "http://portal.example/programma/app/server_side_page/webtv.php");
        }else if(i==9){
            ((OnFragmentInteractionListener) getActivity()).onFragmentInteraction("assistente" , "");
        }else if(i==10){
            ((OnFragmentInteractionListener) getActivity()).onFragmentInteraction("healthy_card" , "http://portal.example/programma/app/server_side_page/webtv.php");
        }else if(i==11){
            ((OnFragmentInteractionListener) getActivity()).onFragmentInteraction("myhealthy" , "");
        }

    }

}
