/*
 * Shows a date picker preset to the current date and hands the picked year, month and day to the
 * host activity. onAttach casts the activity to DialogDatePickerListener, and onDateSet forwards
 * the chosen date to it when the user confirms.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

import java.util.Calendar;

@Instrumented
public class DialogDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener, TraceFieldInterface {

    public Trace _nr_trace;
    public void _nr_setTrace(Trace trace) { _nr_trace = trace; }
    DialogDatePickerListener listener;
    /**
     * month arrives zero-based as in Calendar, so January is 0, and is passed on unchanged to
     * submitDate.
     */
    public void onDateSet(DatePicker view, int year, int month, int day) {
        listener.submitDate(year, month, day);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Calendar.getInstance() uses the device's default time zone and locale, so the preset is
        // today's local date.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement
        // DialogDatePickerListener.
        listener = (DialogDatePickerListener) activity;
    }

    public interface DialogDatePickerListener {
        public void submitDate(int year, int month, int day);
    }

    @Override
    public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
