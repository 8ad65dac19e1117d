/*
 * Shows a player's card in a WebView that is built in code rather than inflated from a layout. The
 * player id given to newInstance is put into the url_player_card string and appended to the lookup
 * host name. getWebView lets the host reach the view and its history.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivovex.mobile.android.fantasy.bts.R;

/**
 * A player's card, a web page on the fantasy lookup host.
 */
public class PlayerCardWebFragment extends Fragment {

    /**
     * Null until onCreateView runs, and replaced by a new WebView each time the view is recreated.
     */
    private WebView webView;

    public static PlayerCardWebFragment newInstance(String playerId) {
        PlayerCardWebFragment fragment = new PlayerCardWebFragment();
        Bundle args = new Bundle();
        args.putString("playerId", playerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        // JavaScript is switched on before the first load, so the card page's scripts run from the
        // start.
        webView.getSettings().setJavaScriptEnabled(true);
        // links of the card open inside it, so Back can walk them
        webView.setWebViewClient(new WebViewClient());
        // The URL is the host string followed directly by the formatted card path, so the host
        // resource must supply any separator between them.
        webView.loadUrl(getString(R.string.fantasy_lookup_hostname)
                + getString(R.string.url_player_card, getArguments().getString("playerId")));
        return webView;
    }

    public WebView getWebView() {
        return webView;
    }
}
