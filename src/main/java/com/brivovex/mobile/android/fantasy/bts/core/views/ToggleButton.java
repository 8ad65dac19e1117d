/*
 * A Button that works as a Checkable by keeping its checked state in the view's selected state, so
 * drawables keyed on that state can show it. The first value of the ToggleButton styleable sets
 * the starting state, each click flips it before normal click handling, and every change goes to
 * one optional listener.
 */
package com.brivovex.mobile.android.fantasy.bts.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.Checkable;

import com.brivovex.mobile.android.fantasy.bts.R;

public class ToggleButton extends Button implements Checkable {

    private OnCheckedChangeListener onCheckedChangeListener;
    public ToggleButton(Context context) {
        super(context);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.buttonStyle);
        setChecked(attrs);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setChecked(attrs);
    }

    /**
     * Reads index 0 of the ToggleButton styleable and defaults to false; the TypedArray is
     * recycled afterwards, as the framework requires.
     */
    private void setChecked(AttributeSet attrs) {
        // Check for any state information
        TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.ToggleButton);
        setChecked(typedArray.getBoolean(0, false));
        typedArray.recycle();
    }

    @Override
    public boolean isChecked() {
        return isSelected();
    }

    @Override
    public void setChecked(boolean checked) {
        setSelected(checked);
        // The listener is called on every call, even when the value is unchanged.
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    @Override
    public boolean performClick() {
        // Toggling before super.performClick means any OnClickListener already sees the new
        // checked state.
        toggle();
        return super.performClick();
    }

    public OnCheckedChangeListener getOnCheckedChangeListener() {
        return onCheckedChangeListener;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(ToggleButton buttonView, boolean isChecked);
    }

}
