package com.brivovex.mobile.android.fantasy.bts.fragment;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.brivovex.mobile.android.fantasy.bts.core.dagger.DaggerInjector;
import com.brivovex.mobile.android.fantasy.bts.core.dagger.components.ApplicationComponent;
import com.brivovex.mobile.android.fantasy.bts.view.TypefaceSpan;

/**
 * Base of the app's fragments: action bar access, custom-font text, Dagger component and
 * ButterKnife-bound layouts.
 */
public class BTSFragment extends Fragment {

    /**
     * Inflates the given layout and binds the fragment's ButterKnife fields to it.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,
            @LayoutRes int layoutRes) {
        View view = inflater.inflate(layoutRes, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    public ApplicationComponent getInjectorComponent() {
        return DaggerInjector.getInstance().getComponent();
    }

    /**
     * Subclasses with injected fields inject them here.
     */
    public void injectDaggerMembers() {
    }

    public AppCompatActivity getActionBarActivity() {
        return (AppCompatActivity) getActivity();
    }

    public ActionBar getActionBar() {
        AppCompatActivity activity = getActionBarActivity();
        return activity == null ? null : activity.getSupportActionBar();
    }

    /**
     * Returns the given String with a custom font (a font file in assets, e.g. roboto-bold.ttf).
     */
    protected CharSequence getFormattedText(final String inputString, final String typeface) {
        final SpannableStringBuilder ss = new SpannableStringBuilder(inputString);
        ss.setSpan(new TypefaceSpan(getActivity(), typeface), 0, ss.length(), 0);
        return ss;
    }
}
