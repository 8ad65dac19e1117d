/*
 * Lets a section hand any data object to a header or item row view.
 */
package com.brivovex.mobile.android.fantasy.bts.contest.section;

public interface SectionListener {
	void setData(Object data);
}
