/*
 * Runs the app's main screen: a header whose logo fades out once, and a center container where
 * fragments are swapped by showFragment in answer to string actions that the fragments send
 * through the listener callbacks. onCreate must fill the public static settings first, because
 * other classes read shared preferences through it, for example "reg_id" and "directory". On a
 * start with no saved "reg_id", RegisterTask fetches a push token in the background and stores it.
 * While the activity lives, a receiver shows pushed message text as toasts. The header is
 * collapsed or restored by a ResizeAnimation when a fragment reports its status.
 */
package com.telleza.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telleza.R;
import com.telleza.animation.AnimationBuilder;
import com.telleza.animation.ResizeAnimation;
import com.telleza.fragment.AlimentiFragment;
import com.telleza.fragment.AlimentiViewFragment;
import com.telleza.fragment.AssistenteFragment;
import com.telleza.fragment.DatiPersonaliFragment;
import com.telleza.fragment.HomeFragment;
import com.telleza.fragment.MyHealthyFragment;
import com.telleza.fragment.WebFragment;
import com.telleza.fragment.interaction.OnFragmentInteractionListener;
import com.telleza.gcm.GcmConfig;

import java.io.IOException;
import java.io.Serializable;

public class FrontActivity extends ActionBarActivity implements HomeFragment.OnFragmentInteractionListener,
        HomeFragment.OnFragmentInfoListener, MyHealthyFragment.OnFragmentInteractionListener,
        OnFragmentInteractionListener, AlimentiFragment.OnAlimentiFragmentInteractionListener {

    /**
     * Assigned in onCreate, so it is null until a FrontActivity has been created; TestFragment and
     * ImageZoomViewActivity read it through this field.
     */
    public static SharedPreferences settings;

    private View header;
    /**
     * The header's layout height at creation, used as the target when the header is restored after
     * a collapse to 0.
     */
    private int headerHeight;

    /**
     * Registered in onCreate and unregistered in onDestroy; each received intent becomes one long
     * toast showing its EXTRA_MESSAGE text.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(FrontActivity.this, intent.getStringExtra(GcmConfig.Config.EXTRA_MESSAGE), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate because fragments recreated from saved state are built there,
        // and TestFragment's constructor already reads settings.
        settings = getSharedPreferences("settings", MODE_PRIVATE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_front);

        header = findViewById(R.id.header);
        headerHeight = header.getLayoutParams().height;
        Animation fadeOut = AnimationBuilder.getFadeOutAnimation();
        // Without fill-after, the logo would jump back to fully visible when the fade ends.
        fadeOut.setFillAfter(true);
        findViewById(R.id.logo).startAnimation(fadeOut);

        // After a recreation the fragment manager restores the shown fragment itself, and adding a
        // new HomeFragment would replace it.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment(), false);
        }
        registerReceiver(messageReceiver, new IntentFilter(GcmConfig.Config.DISPLAY_MESSAGE_ACTION));
        // A failed registration stores nothing, so the next onCreate tries again; once a token is
        // saved it is kept and never fetched again.
        if (settings.getString("reg_id", null) == null) {
            new RegisterTask().execute();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(messageReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // With an empty back stack and any screen but home showing, back returns home instead of
        // leaving. Example: home, assistant (no stack), personal data (stacked): the first back
        // pops to the assistant, the second goes home, and the third finishes the activity.
        if (fm.getBackStackEntryCount() == 0 && !(fm.findFragmentById(R.id.center_container) instanceof HomeFragment)) {
            showFragment(new HomeFragment(), false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onFragmentInteraction(String action, String data) {
        // Of all these actions only "dati_personali" is stacked; the others replace the screen
        // outright, so back from them goes home through onBackPressed. Unknown actions are
        // ignored.
        if (action.equals("webview") || action.equals("contact")) {
            Bundle args = new Bundle();
            args.putString("url", data);
            WebFragment web = new WebFragment();
            web.setArguments(args);
            showFragment(web, false);
        } else if (action.equals("qrcode")) {
            startActivity(new Intent(this, BarCodeViewActivity.class));
        } else if (action.equals("healthy_card")) {
            startActivity(new Intent(this, CardRegistrationActivity.class));
        } else if (action.equals("alimenti")) {
            showFragment(new AlimentiFragment(), false);
        } else if (action.equals("assistente")) {
            showFragment(new AssistenteFragment(), false);
        } else if (action.equals("myhealthy")) {
            showFragment(new MyHealthyFragment(), false);
        } else if (action.equals("dati_personali")) {
            showFragment(new DatiPersonaliFragment(), true);
        } else if (action.equals("dati_personali_back")) {
            // Pops the entry that "dati_personali" pushed, showing the screen that was under it
            // again.
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onAlimentiFragmentInteraction(String operation, Object item) {
        if (operation.equals("alimenti")) {
            Bundle args = new Bundle();
            // item must be Serializable or the cast throws; the detail screen is stacked so that
            // back returns to the list.
            args.putSerializable("alimenti_bean", (Serializable) item);
            AlimentiViewFragment view = new AlimentiViewFragment();
            view.setArguments(args);
            showFragment(view, true);
        }
    }

    @Override
    public void onFragmentInfoListener(String status) {
        ResizeAnimation resize = new ResizeAnimation(header);
        // Any status other than "gone" restores the header. Both branches start from the current
        // height, so an interrupted animation carries on from where the header stands.
        if (status.equals("gone")) {
            resize.setParams(header.getLayoutParams().height, 0);
        } else {
            resize.setReverse(true);
            resize.setParams(header.getLayoutParams().height, headerHeight);
        }
        resize.setDuration(500);
        header.startAnimation(resize);
    }

    private void showFragment(Fragment fragment, boolean backStack) {
        // Commit is asynchronous: the replacement takes effect when the main looper next runs it,
        // which is why the tests idle after each tap.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.center_container, fragment);
        if (backStack) {
            // An unnamed entry, so one back or popBackStack restores the fragment that was
            // replaced.
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Registers this install with the push service and keeps its token as "reg_id",
     * the token that every server request carries.
     */
    private class RegisterTask extends AsyncTask<Void, Void, String> {

        /**
         * Taken from the outer activity when the task is constructed on the main thread in
         * onCreate.
         */
        private final Context context = getApplicationContext();

        @Override
        protected String doInBackground(Void... params) {
            try {
                // register blocks on the network, so it must run here off the main thread; an
                // IOException gives null, and nothing is saved.
                return GoogleCloudMessaging.getInstance(context).register(GcmConfig.Config.GOOGLE_SENDER_ID);
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String regId) {
            if (regId != null) {
                // onPostExecute runs on the main thread; commit writes the preference
                // synchronously before it returns.
                settings.edit().putString("reg_id", regId).commit();
            }
        }
    }
}
