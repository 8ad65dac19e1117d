/*
 * Inflates a section item layout and shows the String given to setData as its label.
 */
package com.brivovex.mobile.android.fantasy.bts.contest.section.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.contest.section.SectionListener;

public class ItemSectionView extends RelativeLayout implements SectionListener {

    TextView itemText;
    public ItemSectionView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_item_section, this);
        itemText = (TextView) findViewById(R.id.section_label);

    }

    @Override
    public void setData(Object data){
        // Null data keeps the last label; any non-String value fails the cast with
        // ClassCastException.
        if(data != null){
            String item  = (String) data;
            itemText.setText(item);
        }
    }
}
