/*
 * Runs the account sign-up screen: it fills the form's labels from MessageUtil, checks the entered
 * fields one rule at a time, and starts a RegisterTask whose results come back through
 * registerResponse. The host activity must implement LoginListener, which receives all navigation
 * and the loading and status display. initialize also casts the host to LoginActivity to take over
 * back presses. The isLoading flag, set by the task callbacks, stops a second submission while one
 * is running, and onStop cancels the stored task and clears the loading state.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.activity.LoginActivity;
import com.brivovex.mobile.android.fantasy.bts.fragment.dialog.DialogDatePicker;
import com.brivovex.mobile.android.fantasy.bts.listener.LoginListener;
import com.brivovex.mobile.android.fantasy.bts.listener.OnBackPressedListener;
import com.brivovex.mobile.android.fantasy.bts.task.RegisterTask;
import com.brivovex.mobile.android.fantasy.bts.tracking.FlurryTracker;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.exception.BamnetException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.auth.DuplicateUsernameException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.auth.InvalidCredentialsException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.service.ServiceConnectionException;
import com.brivovex.mobile.android.lib.bamnet_services.identity.UserIdentity;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

public class RegisterFragment extends BTSFragment {

    public static final String TAG = "RegisterFragment";

    /**
     * Holds the running registration task so onStop can cancel it; it stays null until the first
     * valid submission.
     */
    AsyncTask task;
    LoginListener listener;
    EditText emailTextField, nicknameTextField, passwordTextField, confirmPasswordTextField, birthdayTextField;
    ScrollView scrollView;

    TextView errorText, howToPlayText;
    TextView accountExistBtn;
    Button registerButton;

    /**
     * True from the task's onPreExecute until success or failure runs; the register button ignores
     * taps while it is set.
     */
    boolean isLoading = false;

    /**
     * Shared by the back-press path registered with LoginActivity in initialize and by the action
     * bar home button, so both return to the login screen.
     */
    OnBackPressedListener onBackPressedListener = new OnBackPressedListener() {
        @Override
        public void onBack() {
            listener.showLoginScreen();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_register, container, false);
        initialize(rootView);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host does not implement LoginListener, so that
        // problem shows at attach time rather than on the first callback.
        listener=(LoginListener) activity;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears any status text and loading indicator this screen put up, then cancels an
        // in-flight request with interruption allowed. The null checks cover a stop before attach
        // or before any submission.
        if(listener!=null){
            listener.showStatus("");
            listener.removeLoading();
        }
        if (task != null) {
            task.cancel(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressedListener.onBack();
        }
        // The home item is not consumed here; the superclass result is still returned.
        return super.onOptionsItemSelected(item);
    }

    public void initialize(View rootView){
        emailTextField = (EditText) rootView.findViewById(R.id.email);
        nicknameTextField = (EditText) rootView.findViewById(R.id.nickname);
        passwordTextField = (EditText) rootView.findViewById(R.id.password);
        // The typeface is reset to the default while a PasswordTransformationMethod keeps the
        // characters masked; the confirm field gets the same pair.
        passwordTextField.setTypeface(Typeface.DEFAULT);
        passwordTextField.setTransformationMethod(new PasswordTransformationMethod());
        confirmPasswordTextField = (EditText) rootView.findViewById(R.id.confirmpassword);
        confirmPasswordTextField.setTypeface(Typeface.DEFAULT);
        confirmPasswordTextField.setTransformationMethod(new PasswordTransformationMethod());
        birthdayTextField = (EditText) rootView.findViewById(R.id.birthday);
        registerButton = (Button) rootView.findViewById(R.id.registerButton);
        accountExistBtn = (TextView) rootView.findViewById(R.id.signinButton);
        errorText = (TextView) rootView.findViewById(R.id.errorText);
        howToPlayText = (TextView) rootView.findViewById(R.id.howToPlay);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        
        TextView disclaimer1TextView = (TextView) rootView.findViewById(R.id.disclaimer1);
        TextView disclaimer2TextView = (TextView) rootView.findViewById(R.id.disclaimer2);
        TextView titleTextView = (TextView) rootView.findViewById(R.id.title);

        //Set strings from MessageUtil
        registerButton.setText(getFormattedText(MessageUtil.getString("btn_register_register"), "roboto-bold.ttf"));
        titleTextView.setText(MessageUtil.getString("label_register_title"));
        accountExistBtn.setText(getFormattedText(MessageUtil.getString("label_register_haveaccount"), "roboto-bold.ttf"));
        disclaimer1TextView.setText(Html.fromHtml(MessageUtil.getString("label_register_disclaimer1")));
        disclaimer2TextView.setText(Html.fromHtml(MessageUtil.getString("label_register_disclaimer2")));

        //Enable link hyperlinks in TextView
        disclaimer1TextView.setMovementMethod(LinkMovementMethod.getInstance());   

        // Both a focus listener and a click listener open the date picker. On an unfocused
        // EditText the first tap only moves focus, while later taps on the already focused field
        // arrive as clicks. Each path clears any earlier error on the field.
        birthdayTextField.setOnFocusChangeListener(new View.OnFocusChangeListener()  {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    birthdayTextField.setError(null);
                    new DialogDatePicker().show(getFragmentManager(), "DatePicker");
                }
            }
        });

        birthdayTextField.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                birthdayTextField.setError(null);
                new DialogDatePicker().show(getFragmentManager(), "DatePicker");

            }
        });

        registerButton.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                if(!isLoading){
                    submitCreateAccountRequest();
                }

            }
        });

        accountExistBtn.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                listener.showLoginScreen();
            }
        });

        howToPlayText.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                listener.showHowToPlayScreen();
            }
        });


        ((LoginActivity) getActivity()).setOnBackPressedListener(onBackPressedListener);
    }

    /**
     * Validates the form in a fixed order and stops at the first rule that fails: email, nickname
     * present, nickname length 4 to 20 after trimming, password, confirm password, match, birthday
     * format, then age. Each failure writes a message into the top banner and marks the matching
     * field. For example, a nickname of "  abc " trims to 3 characters and fails the length rule,
     * even though the raw text has 6.
     */
    @SuppressWarnings("unchecked")
    private void submitCreateAccountRequest(){
        LogHelper.i(TAG, "Request to create account");
        // Clears the banner from any earlier attempt before the fields are checked again.
        setErrorText("");

        String emailStr = emailTextField.getText().toString();
        String passStr = passwordTextField.getText().toString();
        String confirmPassStr = confirmPasswordTextField.getText().toString();
        String nicknameStr = nicknameTextField.getText().toString();
        String birthdayStr = birthdayTextField.getText().toString();

        if(emailStr!=null && emailStr.trim().length()>0){
            //Email address is required
            if (nicknameStr!=null && nicknameStr.trim().length()>0){
                //Nickname is required
                if(nicknameStr==null || nicknameStr.trim().length()==0 || (nicknameStr.trim().length()>=4 && nicknameStr.trim().length()<=20)){
                    //Nickname must be between 4 and 20 characters
                    if(passStr!=null && passStr.trim().length()>0){
                        //Password is required
                        if(confirmPassStr!=null && confirmPassStr.trim().length()>0){
                            //Confirm Password is required
                            if(confirmPassStr.equals(passStr)){
                                //Confirm and password must match
                                Calendar dob = Calendar.getInstance();
                                // The birthday text must match MM/dd/yyyy. An empty field or any
                                // other layout makes parse throw, and that is reported as an
                                // invalid date. SimpleDateFormat is lenient by default, so
                                // out-of-range parts such as a month of 13 roll over into the next
                                // year instead of failing.
                                try {
                                    SimpleDateFormat sdf;
                                    sdf = new SimpleDateFormat("MM/dd/yyyy");
                                    dob.setTime(sdf.parse(birthdayStr));
                                }
                                catch(Exception e){
                                    setErrorText(MessageUtil.getString("registration_invalidDateFormat"));
                                    setErrorText(birthdayTextField, MessageUtil.getString("registration_invalidDateFormat"));
                                    return;
                                }
                                
                                //Check birthday against age restriction
                                Calendar minDob = Calendar.getInstance();
                                // minDob is the current moment minus 18 years, time of day
                                // included. A parsed birthday sits at midnight, so someone whose
                                // 18th birthday is today has a dob earlier than minDob and passes.
                                // A birthday one day later falls after minDob and is rejected.
                                minDob.add(Calendar.YEAR, -18);
                                // after() is also false for an equal instant, so exactly 18 years
                                // counts as old enough.
                                if(!dob.after(minDob)){

                                    // Arguments go in the order email, password, nickname,
                                    // birthday. The birthday is sent as the raw typed text rather
                                    // than the parsed Calendar.
                                    task = new RegisterTask(registerResponse);
                                    String[] taskArgs = {emailStr,passStr,nicknameStr,birthdayStr};
                                    if (!(task instanceof AsyncTask)) {   
                                    task.execute(taskArgs);
                                    } else {   
                                    AsyncTaskInstrumentation.execute((AsyncTask)task, taskArgs);
                                    }
                                }
                                else {
                                    setErrorText(MessageUtil.getString("registration_ageRestriction"));
                                    setErrorText(birthdayTextField, MessageUtil.getString("registration_ageRestriction"));
                                }

                            }
                            else{
                                // The match compares the untrimmed strings, so a trailing space in
                                // only one field counts as a mismatch. Emptiness above is judged
                                // after trimming.
                                setErrorText(MessageUtil.getString("registration_passwordMismatch"));
                                setErrorText(confirmPasswordTextField, MessageUtil.getString("registration_passwordMismatch"));
                            }
                        }
                        else{
                            setErrorText(MessageUtil.getString("registration_emptyConfirmPassword"));
                            setErrorText(confirmPasswordTextField, "Required");
                        }
                    }
                    else{
                        setErrorText(MessageUtil.getString("registration_emptyPassword"));
                        setErrorText(passwordTextField, "Required");
                    }

                }
                else{
                    setErrorText(MessageUtil.getString("registration_nicknameLengthError"));
                    setErrorText(nicknameTextField, MessageUtil.getString("registration_nicknameLengthError"));
                }
            }
            else{
                setErrorText(MessageUtil.getString("registration_emptyNickName"));
                setErrorText(nicknameTextField, "Required");
            }
        }
        else{
            setErrorText(MessageUtil.getString("registration_emptyEmail"));
            setErrorText(emailTextField, "Required");
        }
    }


    /**
     * Sets the EditText's own inline error next to that field; it is always used alongside the
     * banner.
     */
    private void setErrorText(EditText et,String error){
        et.setError(error);
    }

    private void setErrorText(String error){
        // Scrolls back to the top so the banner is visible even when the failing field is further
        // down the form.
        scrollView.scrollTo(0, 0);
        errorText.setText(error);
    }


    /**
     * Writes the text that submitCreateAccountRequest later parses with the pattern MM/dd/yyyy;
     * any other format is rejected as an invalid date on submit.
     */
    public void setBirthdayText(String birthDay) {
        birthdayTextField.setText(birthDay);
    }


    /**
     * Callbacks for RegisterTask. The loading flag and indicator are set in onPreExecute and
     * undone in both outcomes.
     */
    OnResponse registerResponse = new OnResponse() {
        @Override
        public void onPreExecute() {
            isLoading = true;
            listener.showLoading();
        };

        @Override
        public void failure(Exception exception, Map<?, ?> metaData) {
            LogHelper.e(TAG,"Register failed"+exception);
            isLoading = false;
            exception.printStackTrace();
            listener.removeLoading();
            // Library exceptions are mapped to messages by subclass, checked in order, with the
            // message text as the last check. Anything else, including an unmatched subclass,
            // shows the generic unknown-error message.
            if (exception instanceof BamnetException) {
                String message = exception.getMessage();

                if (exception instanceof InvalidCredentialsException) {
                    setErrorText(MessageUtil.getString("login_invalidCredentials"));
                } else if (exception instanceof ServiceConnectionException) {
                    setErrorText(MessageUtil.getString("login_connectionError"));
                } else if(exception instanceof DuplicateUsernameException) {
                    setErrorText(MessageUtil.getString("registration_duplicate"));
                } else if ( !TextUtils.isEmpty(message) && message.contains("-2000") ) {
                    // error code -2000 is also treated as a duplicate account
                    setErrorText(MessageUtil.getString("registration_duplicate"));
                } else {
                    setErrorText(MessageUtil.getString("login_unknownError"));
                }

            } else {
                setErrorText(MessageUtil.getString("login_unknownError"));
            }
        };

        @Override
        public void success(Object data, Map<?, ?> metaData) {
            isLoading = false;
            LogHelper.i(TAG,"Register successful"+data.toString());
            listener.showStatus("");
            listener.removeLoading();
            // The cast expects the task to deliver a UserIdentity on success. The listener
            // navigates with it before the completion is tracked.
            UserIdentity identity = (UserIdentity)data;
            listener.navigateToNextScreen(identity);
            FlurryTracker.trackRegistrationCompleted();
        };
    };
}
