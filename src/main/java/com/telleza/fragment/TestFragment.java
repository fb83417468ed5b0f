package com.telleza.fragment;

import android.os.Bundle;

import com.telleza.activity.FrontActivity;

/**
 * The assistant's test area: the server's test page in a WebFragment.
 */
public class TestFragment extends WebFragment {

    public TestFragment() {
        Bundle args = new Bundle();
        args.putString("url", "http://wellness-app.example/programma/app/server_side_page/test.php?token="
                + FrontActivity.settings.getString("reg_id", null));
        setArguments(args);
    }
}
