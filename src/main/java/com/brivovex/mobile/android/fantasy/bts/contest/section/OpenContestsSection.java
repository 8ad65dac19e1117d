/*
 * Lists open contests as plain strings under a fixed "Open Contests" header, using the inherited
 * getView to bind each row's getItem value.
 */
package com.brivovex.mobile.android.fantasy.bts.contest.section;

import android.content.Context;
import android.widget.Toast;

import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import java.util.Collections;
import java.util.List;

public class OpenContestsSection extends Section {
	private static final String TAG = OpenContestsSection.class.getSimpleName();
	private List<String> openContests = Collections.emptyList();
	private Context context;
	private String sectionTitle;
	
	public OpenContestsSection(Context context, List<String> openContests) {
		this.context = context;
		this.openContests = openContests;
	    // The list must not be null here, because its size is logged.
	    LogHelper.e(TAG, "openContests = " + openContests.size());
	}

	@Override
	public int getCount() {
		if (openContests == null || openContests.size() == 0) {
			return 0;
		}
		
		return openContests.size() + 1;
	}
	
	@Override
	public Object getItem(int index) {
		// Index 0 is the header text; index 1 returns the first contest string.
		return index == 0 ? "Open Contests" : openContests.get(index - 1);
	}

	@Override
	public void onClickView(int position) {
		// Row 1 maps to the first entry; a click only shows a toast.
		Toast.makeText(context, "You Pressed ### " + openContests.get((position - 1)), Toast.LENGTH_LONG).show();
	}
	
	public void setData(List<String> openContests) {
		this.openContests = openContests;
	}
	
	public List<String> getOpenContests() {
		return openContests;
	}
	
}
