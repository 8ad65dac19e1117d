/*
 * Shows each ResultModel as one row with three text fields (inning, pitcher and result), copied
 * straight from the model without formatting.
 */
package com.brivovex.mobile.android.fantasy.bts.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.model.ResultModel;

/**
 * This adapter supports the row display of a single at bat against a pitcher.
 */
public class ResultListAdapter extends ArrayAdapter<ResultModel> {
	public static final String TAG = "ResultListAdapter";
	

	public ResultListAdapter(Context context, int resource, int textViewResourceId) {
		super(context, resource, textViewResourceId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter inflates or recycles the row from the constructor's layout; all three
        // fields are looked up and overwritten on every call, so a recycled row keeps no old text.
        View row = super.getView(position, convertView, parent);
        TextView inning = (TextView) row.findViewById(R.id.result_inning);
        TextView pitchername = (TextView) row.findViewById(R.id.result_pitchername);
        TextView result = (TextView)row.findViewById(R.id.result_result);
        ResultModel resultModel = getItem(position);
        inning.setText(resultModel.getInning());
        pitchername.setText(resultModel.getPitcher());
        result.setText(resultModel.getResult());
        return row;
	}


}
