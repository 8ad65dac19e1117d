/*
 * Inflates a section header layout and shows the String given to setData as its label.
 */
package com.brivovex.mobile.android.fantasy.bts.contest.section.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.contest.section.SectionListener;

public class HeaderSectionView extends RelativeLayout implements SectionListener {

    TextView headerText;
    public HeaderSectionView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_header_section, this);
        headerText = (TextView) findViewById(R.id.section_header_label);
    }

    @Override
    public void setData(Object data){
        // Null data leaves the previous label in place; non-null data must be a String, or the
        // cast throws ClassCastException.
        if(data != null){
            String section  = (String) data;
            headerText.setText(section);
        }
    }
}
