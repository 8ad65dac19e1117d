/*
 * Pairs a support-library Fragment with a page name so the two can be stored and passed as one
 * object. Both can be replaced after construction through the setters.
 */
package com.brivovex.mobile.android.fantasy.bts.model;

import android.support.v4.app.Fragment;

public class FragmentHolder {
    private Fragment fragment;
    private String pageName;
    public FragmentHolder(Fragment fragment, String pageName) {
        this.fragment=fragment;
        this.pageName = pageName;
    }
    public Fragment getFragment() {
        return fragment;
    }
    public void setFragment(Fragment fragObj) {
        this.fragment = fragObj;
    }
	public String getPageName() {
		return pageName;
	}
	public void setPageName(String pageName) {
		this.pageName = pageName;
	}
}
