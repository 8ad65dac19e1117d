/*
 * Builds the entry screen that offers sign-in, registration and how-to-play. It fills every label
 * from MessageUtil and sends each button to the host's LoginListener. Its background comes from
 * the cached sponsor gradient colors when a sponsor model is cached, and otherwise from the splash
 * drawable.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.listener.LoginListener;
import com.brivovex.mobile.android.fantasy.bts.model.SponsorPrimaryColorModel;
import com.brivovex.mobile.android.fantasy.bts.util.ExtrasHelper;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;

public class WelcomeFragment extends BTSFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager adds the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_welcome, container, false);
        TextView signInText = (TextView) rootView.findViewById(R.id.SignInText);
        TextView registerText = (TextView) rootView.findViewById(R.id.RegisterText);
        TextView howToPlayText = (TextView) rootView.findViewById(R.id.HowToPlayText);
        
        Button signIn = (Button) rootView.findViewById(R.id.signIn);
        Button createAccount = (Button) rootView.findViewById(R.id.createAccount);
        Button howToPlayBtn = (Button) rootView.findViewById(R.id.HowToPlayBtn);
        
        TextView disclaimer1TextView = (TextView) rootView.findViewById(R.id.disclaimer1);
        TextView disclaimer2TextView = (TextView) rootView.findViewById(R.id.disclaimer2);
        
        //Set strings from MessageUtil
        signInText.setText(MessageUtil.getString("label_welcome_signin"));
        registerText.setText(MessageUtil.getString("label_welcome_register"));
        howToPlayText.setText(MessageUtil.getString("label_welcome_howtoplay"));
        signIn.setText(MessageUtil.getString("btn_welcome_signin"));
        createAccount.setText(MessageUtil.getString("btn_welcome_register"));
        howToPlayBtn.setText(MessageUtil.getString("btn_welcome_howtoplay"));
        disclaimer1TextView.setText(MessageUtil.getString("label_welcome_disclaimer1"));
        disclaimer2TextView.setText(MessageUtil.getString("label_welcome_disclaimer2"));

        // Each button goes to the host's LoginListener.
        final LoginListener listener = (LoginListener) getActivity();
        // The listener is read once, when the view is created, and all three click handlers
        // capture it. The cast above throws if the host does not implement LoginListener.
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showLoginScreen();
            }
        });
        createAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showRegistrationScreen();
            }
        });
        howToPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showHowToPlayScreen();
            }
        });
        
        //Set gradient color based on sponsor model
        SponsorPrimaryColorModel sponsorColor = ExtrasHelper.getCachedSponsorPrimaryColorModel(getActivity());
        // The gradient runs from top to bottom, from the start color to the end color.
        // Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException for a
        // string it cannot parse.
        if(sponsorColor!=null){
        	String topColor = sponsorColor.getSponsorGradientPrimaryStartColor();
        	String bottomColor = sponsorColor.getSponsorGradientPrimaryEndColor();
        	// If a cached model lacks either color, neither branch sets a background, so the
        	// layout's own background remains.
        	if(topColor!=null && bottomColor!=null){
        		 GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
        	                new int[] {Color.parseColor(topColor), Color.parseColor(bottomColor)});
        		 // setBackgroundDrawable is the older name of setBackground and sets the same view
        		 // background.
        		 rootView.setBackgroundDrawable(gradient);
        	}
        }
        else{
        	// With no cached sponsor model, the fixed splash background is used.
        	rootView.setBackgroundResource(R.drawable.splashscreen_bkgnd);
        }
        return rootView;
    }
}
