/*
 * Shows a WebView that loads the URL passed in the fragment arguments under "url", with JavaScript
 * enabled and a default text encoding of ISO-8859-1. Its client keeps navigation inside the view,
 * except links containing "facebook.com", which are handed to another app through ACTION_VIEW. A
 * failed main-frame load is replaced with a short inline HTML message, and the home control acts
 * as a back press.
 */
package com.telleza.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telleza.R;

/**
 * A simple {@link Fragment} subclass.
 */

public class WebFragment extends Fragment {

    private TextView home_button;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_web, container, false);

        WebView web = (WebView) v.findViewById(R.id.healthy_web_view);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDefaultTextEncodingName("ISO-8859-1");

        // Requires the caller to have set an arguments bundle holding the page address as a String
        // under "url" before the fragment is created.
        web.loadUrl((String)getArguments().get("url"));
        web.setWebViewClient(new myWebClient());

        home_button = (TextView) v.findViewById(R.id.home_button);
        home_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        return v;
    }



    public class myWebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView's own handling in both branches. The else branch
            // then loads the URL itself, so ordinary links still open in place.
            if(url.contains("facebook.com") ){
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            } else {
                view.loadUrl(url);
            }
            return true;
        }
        @Override
        public void onReceivedError (WebView view, WebResourceRequest request, WebResourceError error) {
            // Only a failed main page is replaced; a failed image or script load leaves the page
            // as it is. This overload is only called from API 23 on.
            if(request.isForMainFrame()){
                view.loadData("<h1>Connessione Mancante</h1>", "text/html", "UTF-8");
            }
        }
    }
}
