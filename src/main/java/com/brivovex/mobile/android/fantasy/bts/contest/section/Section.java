/*
 * Base for the rows of one section of a list: by default row 0 is a disabled header and every
 * later row an enabled item. getView creates or reuses a header or item view and binds it with
 * getItem. Subclasses override getCount, getItem, getView or the type methods. getItemViewType
 * delegates to getType, so the two stay consistent.
 */
package com.brivovex.mobile.android.fantasy.bts.contest.section;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brivovex.mobile.android.fantasy.bts.contest.section.view.HeaderSectionView;
import com.brivovex.mobile.android.fantasy.bts.contest.section.view.ItemSectionView;

public abstract class Section {
	public static final int HEADER_TYPE = 0;
	public static final int ITEM_TYPE = 1;
	private static final Integer[] TYPES = new Integer[] {Section.HEADER_TYPE, Section.ITEM_TYPE };
	

	public int getCount() {
		return 0;
	}
	
	public Object getItem(int position) {
		return String.valueOf(position);
	}
	
	public int getType(int position) {
		return position == 0 ? Section.HEADER_TYPE : Section.ITEM_TYPE;	
	}
	
    public boolean isEnabled(int position) {
        return (position==0) ? false : true;
    }

    public int getItemViewType(int position) {
        return getType(position);
    }

    public int getItemViewTypeCount() {
        return TYPES.length;    		
    }
    
    public Integer[] getAllTypes() {
        return TYPES;
    }
	
	public void onClickView(int position) {
		//NOT IMPLEMENTED BY DEFAULT
	}
	
	
	/**
	 * A convertView must be of the same class as this position's type, and both view classes must
	 * implement SectionListener, or the casts fail.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
	    RelativeLayout vw = null;
	    
	    if(getType(position) == Section.HEADER_TYPE){
	    	vw = (HeaderSectionView) convertView;			
	    	if (vw == null) {
	    		vw = new HeaderSectionView(parent.getContext());
	    	}						

	    } else {
	    	vw = (ItemSectionView) convertView;
	    	if (vw == null) {
	    		vw = new ItemSectionView(parent.getContext());
	    	}

	    }
	    
	    SectionListener section = (SectionListener) vw;
        section.setData(getItem(position));
	    
        return vw;
	}
}
