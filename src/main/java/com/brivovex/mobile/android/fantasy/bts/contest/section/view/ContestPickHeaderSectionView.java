/*
 * Header row for the contest pick list with no data binding; the constructor just inflates the
 * pick-header layout into this view.
 */
package com.brivovex.mobile.android.fantasy.bts.contest.section.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.brivovex.mobile.android.fantasy.bts.R;

public class ContestPickHeaderSectionView extends RelativeLayout {

    public ContestPickHeaderSectionView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.view_contest_pick_header_section, this);
    }
}
