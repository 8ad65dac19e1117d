/*
 * Password-reset screen hosted by a LoginActivity. The user enters an email and taps the button,
 * and submitPasswordReset checks that it is not blank before starting a ForgotPasswordTask. The
 * task's callbacks in passwordResponse drive the host's loading indicator through LoginListener
 * and write the outcome into the fragment's status text. The back key and the home button both
 * return to the login screen. onStop clears the host's status and loading state and cancels the
 * task.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.brivovex.mobile.android.fantasy.bts.task.ForgotPasswordTask;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.util.Map;

public class ForgotPasswordFragment extends BTSFragment {
	public static final String TAG = "ForgotPasswordFragment";
	EditText emailTextField;
	TextView statusText;
	Button resetPasswordBtn;
	/**
	 * Set in onAttach by casting the host activity, so the host must implement LoginListener.
	 */
	LoginListener listener;
	/**
	 * Holds only the most recent reset request; a second submit replaces it, and onStop cancels
	 * only that one.
	 */
	AsyncTask task;
	boolean isLoading = false;
	
	/**
	 * Registered with the LoginActivity in initalize so that the back key returns to the login
	 * screen.
	 */
	OnBackPressedListener onBackPressedListener = new OnBackPressedListener() {
		
		@Override
		public void onBack() {
				listener.showLoginScreen();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sendpassword, container, false);
		initalize(view);
		
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.listener = (LoginListener)activity;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home goes to the login screen and still falls through to the base class handling.
		if(item.getItemId() == android.R.id.home)
			listener.showLoginScreen();
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
    public void onStop() {
        super.onStop();
       
    	// Clears the host's status and loading indicator so they do not stay visible after this
    	// fragment stops.
    	if(listener != null){
        	listener.showStatus("");
			listener.removeLoading();
        }
    	
    	if(task != null){
    		// cancel(true) allows the running task's thread to be interrupted.
    		task.cancel(true);    		 
    	}
    }
	
	private void initalize(View view) {
		emailTextField = (EditText) view.findViewById(R.id.emailField);
		resetPasswordBtn = (Button) view.findViewById(R.id.forgot_pw_btn);
		statusText = (TextView) view.findViewById(R.id.statusText);
		TextView headerText = (TextView) view.findViewById(R.id.forgot_pw_header);
		TextView infoText = (TextView) view.findViewById(R.id.forgot_pw_info);
		// The button text is styled with the bold Roboto font through getFormattedText, and all
		// labels come from MessageUtil.
		resetPasswordBtn.setText(getFormattedText(MessageUtil.getString("btn_resetPw_Submit"), "roboto-bold.ttf"));
		headerText.setText(MessageUtil.getString("label_resetPw_Title"));
		infoText.setText(MessageUtil.getString("label_resetPw_SendPwInfo"));
		
		//Set the function to call on click of the forgot Password
		resetPasswordBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitPasswordReset();
				
			}
		});
		// Casts the host to LoginActivity, so this fragment can only be shown inside that
		// activity.
		LoginActivity activity = (LoginActivity) getActivity();
		activity.setOnBackPressedListener(onBackPressedListener);
		
	}
	
	public void submitPasswordReset(){
		LogHelper.i(TAG, "Forgot password");
		//Remove the status text, if there is any.
		setStatus("");
		String emailId = emailTextField.getText().toString();
		//if there is no email Id then hightlight it
		if (emailId== null || emailId.trim().length()<=0) {	
			setStatus(MessageUtil.getString("registration_emptyEmail"));
			emailTextField.setError("Required");
			return;
		}
		
		//Email id is set so we can send password to it
    	String[] params = {emailId};
    	// The task receives only the email exactly as typed, without trimming.
    	task = new ForgotPasswordTask(passwordResponse);
    	
    	// AsyncTask instances go through the New Relic instrumentation helper; other task types
    	// are executed directly.
    	if (!(task instanceof AsyncTask)) {
    		task.execute(params);
    	} else {
    		AsyncTaskInstrumentation.execute((AsyncTask)task, params);
    	}

	}
	
	OnResponse passwordResponse = new OnResponse() {
    	
        public void onPreExecute() {
        	// The loading indicator belongs to the host activity, not to this fragment's views.
        	isLoading = true;
        	listener.showLoading();            
        }

        public void failure(Exception ex, Map<?,?> additionalParams) {
        	// Every failure shows the same generic message, and the exception text goes only to
        	// the log.
        	String statusText = MessageUtil.getString("passwordreset_unknownerror");
        	LogHelper.e(TAG, "Send password failed"+ex.getMessage());
        	isLoading = false;
        	listener.removeLoading();
        	setStatus(statusText);       	
        }

        public void success(Object success, Map<?,?> additionalParams) {

			LogHelper.i(TAG, "Send password success");
			//Password reset successful, so stop loading and show success message
        	isLoading = false;
        	listener.removeLoading();
        	String statusText = MessageUtil.getString("passwordreset_successful");
        	setStatus(statusText);
        	
        }
    };
    
    //Set the status text, so the user can see the results of the operation in detail.
    private void setStatus(String text){
    	statusText.setText(text);
    }

}
