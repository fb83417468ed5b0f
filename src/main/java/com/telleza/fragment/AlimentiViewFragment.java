/*
 * Shows one food entry in a WebView: onCreate reads the AlimentiBean from the 'alimenti_bean'
 * argument, which must be present. onCreateView then builds an HTML page from its title, image URL
 * and description and loads it inline.
 */
package com.telleza.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.telleza.R;
import com.telleza.bean.AlimentiBean;

public class AlimentiViewFragment extends Fragment{


    private AlimentiBean bean;
    private TextView home_button;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //retrive the alimenti bean from arguments of the fragment
        bean = (AlimentiBean) getArguments().getSerializable("alimenti_bean");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_alimenti_view, container, false);

        WebView web = (WebView)v.findViewById(R.id.web_view_alimenti);

        // Title and image URL are entity-escaped through htmlText, while the description is
        // inserted as-is, so any markup it contains is rendered.
        String html = "<h2 style='text-align:center'>" + htmlText(bean.title) + "</h2><br>";
        html = html + "<img src='" + htmlText(bean.img_url) + "' style='width:100%'/>";
        html = html + "<br><br>" + bean.description;

        web.getSettings().setJavaScriptEnabled(true);
        web.loadData(html, "text/html;charset=utf-8","UTF-8");


        home_button = (TextView)v.findViewById(R.id.home_button);
        home_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the previous screen the same way the system back key would.
                getActivity().onBackPressed();
            }
        });

        return v;
    }

    private static String htmlText(String value) {
        // A null value renders as the literal text 'null' instead of failing.
        return value == null ? "null" : TextUtils.htmlEncode(value);
    }
}
