/*
 * Collects an email and password, validates them and runs LoginTask, which reports back through
 * loginResponse. The host activity must be a LoginActivity implementing LoginListener. onAttach
 * stores it as the listener, and initialize installs a back handler on it. The listener receives
 * loading state, navigation requests and, on success, the UserIdentity. isLoading is set in
 * onPreExecute and cleared on failure or success, and it blocks repeat submits in between. onStop
 * cancels any running task and clears the listener's status text and loading indicator.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.activity.LoginActivity;
import com.brivovex.mobile.android.fantasy.bts.listener.LoginListener;
import com.brivovex.mobile.android.fantasy.bts.listener.OnBackPressedListener;
import com.brivovex.mobile.android.fantasy.bts.task.LoginTask;
import com.brivovex.mobile.android.fantasy.bts.tracking.FlurryTracker;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.exception.BamnetException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.auth.InvalidCredentialsException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.service.ServiceConnectionException;
import com.brivovex.mobile.android.lib.bamnet_services.identity.UserIdentity;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.util.Map;

/**
 * Fragment to show login screen
 * 
 *
 */
public class LoginFragment extends BTSFragment {
	
	/**
	 * Installed on LoginActivity in initialize and also called for the action bar home item, so
	 * both close the login activity.
	 */
	OnBackPressedListener onBackPressedListener = new OnBackPressedListener(){

		@Override
		public void onBack() {
			
			getActionBarActivity().finish();
			
		}};
	
	EditText emailTextField;
	EditText passwordTextField;
	TextView forgotPasswordLink;
	TextView registerButton;
	Button loginButton;
	TextView errorText;
	TextView howToPlayText;
	LoginListener listener;
	AsyncTask task;
	public static final String TAG = "LoginFragment";
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	View view = inflater.inflate(R.layout.fragment_login, container, false);
    	initialize(view);

        return view;
    }
    
    @Override
    public void onStop() {
    	
    	super.onStop();
    	// Before onAttach the listener is null, so it is only notified when present.
    	if(listener != null) {
    		listener.showStatus("");
    		listener.removeLoading();
    	}
    	if(task != null) {
    		// cancel(true) allows the running task's thread to be interrupted.
    		task.cancel(true);
    	}
    	
    	
    }
    
    @Override
    public void onAttach(Activity activity) {
    	
    	super.onAttach(activity);
    	// A host activity that is not a LoginListener throws ClassCastException here.
    	listener = (LoginListener) activity;
    	
    }
    
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The home item finishes the activity, but the item is still passed to the superclass, and
		// its result is returned.
		if( item.getItemId() == android.R.id.home) {
			
			onBackPressedListener.onBack();
			
		}
		return super.onOptionsItemSelected(item);

	}

    
    /**
     * Shared by the login button handler and loginResponse; while true, taps on the login button
     * are ignored.
     */
    boolean isLoading = false;
    
    public void initialize(View v) {
    	
    	this.emailTextField = (EditText) v.findViewById(R.id.emailField);
    	this.passwordTextField = (EditText) v.findViewById(R.id.passwordField);
    	// Resets the typeface and then applies the password transformation, so characters are
    	// masked while the default typeface is kept.
    	passwordTextField.setTypeface(Typeface.DEFAULT);
    	passwordTextField.setTransformationMethod(new PasswordTransformationMethod());

    	this.forgotPasswordLink = (TextView) v.findViewById(R.id.forgotPasswordText);
        this.loginButton = (Button) v.findViewById(R.id.loginButton);
        this.registerButton = (TextView) v.findViewById(R.id.registerButton);
        this.errorText = (TextView) v.findViewById(R.id.errorText);
    	this.howToPlayText = (TextView) v.findViewById(R.id.howToPlay);
    	
     	TextView titleText = (TextView) v.findViewById(R.id.title);
     	
    	TextView disclaimer1 = (TextView) v.findViewById(R.id.disclaimer1);
    	TextView disclaimer2 = (TextView) v.findViewById(R.id.disclaimer2);
        
        // apply custom fonts
    	loginButton.setText(getFormattedText(MessageUtil.getString("btn_register_signin"), "roboto-bold.ttf"));
    	// Html.fromHtml lets these message strings carry markup.
    	forgotPasswordLink.setText(Html.fromHtml(MessageUtil.getString("btn_login_forgotPW")));
    	registerButton.setText(getFormattedText(MessageUtil.getString("btn_login_register"), "roboto-bold.ttf"));
    	titleText.setText(MessageUtil.getString("label_login_title"));

    	disclaimer1.setText(Html.fromHtml(MessageUtil.getString("label_login_disclaimer1")));
    	// Only disclaimer1 gets LinkMovementMethod, so links in it respond to taps while links in
    	// disclaimer2 do not.
    	disclaimer1.setMovementMethod(LinkMovementMethod.getInstance());
    	disclaimer2.setText(Html.fromHtml(MessageUtil.getString("label_login_disclaimer2")));

        // LISTENERS
        forgotPasswordLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                listener.showForgotPasswordScreen();
            }});

        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                listener.showRegistrationScreen();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // start login process.
                if( !isLoading) {
                    submitLogin();
                }
            }
        });

        howToPlayText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.showHowToPlayScreen();
                    }
                });
        
        ((LoginActivity) getActivity()).setOnBackPressedListener(onBackPressedListener);

    }
    
    OnResponse loginResponse = new OnResponse() {

		@Override
		public void onPreExecute() {
			isLoading = true;
			listener.showLoading();
		}

		@Override
		public void failure(Exception e, Map<?, ?> tag) {
			LogHelper.e(TAG, "Login failed " + e);
			isLoading = false;
			listener.removeLoading();

			// InvalidCredentialsException maps to the invalid-credentials message and
			// ServiceConnectionException to the connection message. Any other exception, whether a
			// BamnetException or not, shows the unknown-error message.
			if(e instanceof BamnetException) {

				if( e instanceof InvalidCredentialsException) {

					setErrorText(MessageUtil.getString("login_invalidCredentials"));

				} else if(e instanceof ServiceConnectionException ) {

					setErrorText(MessageUtil.getString("login_connectionError"));

				} else {

					setErrorText(MessageUtil.getString("login_unknownError"));
				}

			} else {

				setErrorText(MessageUtil.getString("login_unknownError"));
			}
		}

		@Override
		public void success(Object response, Map<?, ?> tag) {

			// If the fragment is detached when the response arrives, nothing in this block runs,
			// including the isLoading reset.
			if(isAdded()) {
				LogHelper.i(TAG, "Login successful " + response);
				isLoading = false;
				listener.removeLoading();
				
				FlurryTracker.trackLoginCompleted();

				((LoginActivity)getActivity()).setPlayHavenAdPlacement("login_success");

				// Assumes LoginTask delivers a UserIdentity as its success object; any other type
				// throws ClassCastException.
				UserIdentity identity = (UserIdentity) response;
				
				listener.navigateToNextScreen(identity);

			}


		}

	};
	
    private void submitLogin() {
        // Clears the previous message first, so only the outcome of this attempt is shown.
        setErrorText("");

        String email = emailTextField.getText().toString();
        String password = passwordTextField.getText().toString();

        // Whitespace-only input counts as empty, and the password is checked only when the email
        // passes. For example, an email of "  " shows only the empty-email message and flags just
        // the email field.
        if(email == null || email.trim().length() <= 0) {
             setErrorText(MessageUtil.getString("login_emptyEmail"));
             setErrorText(emailTextField, "Required");
        } else {
        	
            if(password == null ||password.trim().length() <=0) {
                setErrorText(MessageUtil.getString("login_emptyPassword"));
                setErrorText(passwordTextField, "Required");
            } else {
            	// Kept in a field so that onStop can cancel it.
            	task = new LoginTask(loginResponse);
            
            	// LoginTask receives the credentials in this order, email first and password
            	// second.
            	String[] params = {email, password};
            	
                if( !(task instanceof AsyncTask)) {
                	task.execute(params);
                } else {
                	AsyncTaskInstrumentation.execute((AsyncTask) task, params);
                }
               
            }
        }
    }

    /**
     * Sets the shared error label below the form.
     */
    private void setErrorText(final String errorText) {

        this.errorText.setText(errorText);
    }

    /**
     * Sets the inline error shown on the given field itself, separate from the shared label.
     */
    private void setErrorText(final EditText editText, final String errorText) {
        editText.setError(errorText);
    }

}
