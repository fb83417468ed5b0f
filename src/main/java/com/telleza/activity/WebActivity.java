/*
 * Hands its launching intent's extras unchanged to a WebFragment that fills the window content,
 * doing so only on a fresh start because after recreation the fragment manager restores the
 * fragment.
 */
package com.telleza.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.telleza.fragment.WebFragment;

/**
 * Shows the page of its "url" extra in a WebFragment.
 */
public class WebActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            WebFragment web = new WebFragment();
            web.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, web).commit();
        }
    }
}
