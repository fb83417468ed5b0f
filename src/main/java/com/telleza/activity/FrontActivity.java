package com.telleza.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.animation.Animation;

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

import java.io.Serializable;

public class FrontActivity extends ActionBarActivity implements HomeFragment.OnFragmentInteractionListener,
        HomeFragment.OnFragmentInfoListener, MyHealthyFragment.OnFragmentInteractionListener,
        OnFragmentInteractionListener, AlimentiFragment.OnAlimentiFragmentInteractionListener {

    public static SharedPreferences settings;

    private View header;
    private int headerHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        settings = getSharedPreferences("settings", MODE_PRIVATE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_front);

        header = findViewById(R.id.header);
        headerHeight = header.getLayoutParams().height;
        Animation fadeOut = AnimationBuilder.__getFadeOutAnimation();
        fadeOut.setFillAfter(true);
        findViewById(R.id.logo).startAnimation(fadeOut);

        if (savedInstanceState == null) {
            showFragment(new HomeFragment(), false);
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() == 0 && !(fm.findFragmentById(R.id.center_container) instanceof HomeFragment)) {
            showFragment(new HomeFragment(), false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onFragmentInteraction(String action, String data) {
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
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onAlimentiFragmentInteraction(String operation, Object item) {
        if (operation.equals("alimenti")) {
            Bundle args = new Bundle();
            args.putSerializable("alimenti_bean", (Serializable) item);
            AlimentiViewFragment view = new AlimentiViewFragment();
            view.setArguments(args);
            showFragment(view, true);
        }
    }

    @Override
    public void onFragmentInfoListener(String status) {
        ResizeAnimation resize = new ResizeAnimation(header);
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
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.center_container, fragment);
        if (backStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

}
