/*
 * Feeds a list of NavigationListItem entries to the action bar drop-down, rendering each as one
 * inflated text row and mapping an activity back to its row index. The list is kept by reference.
 * Observer registration is ignored, so data-set change notifications reach no view.
 */
package com.brivovex.mobile.android.fantasy.bts.actionbar;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;

import java.util.List;

public class NavigationListAdapter extends BaseAdapter
{
  
  private List<NavigationListItem>  _navigationMenuItems;
  private LayoutInflater      _inflater;
   

  public NavigationListAdapter(Context context, List<NavigationListItem> menuItems)
  {
    _inflater = LayoutInflater.from(context);
    _navigationMenuItems = menuItems;
  }
  
  @Override
  public int getCount()
  {
    return _navigationMenuItems.size();
  }

  @Override
  public Object getItem(int index)
  {
    return _navigationMenuItems.get(index);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public int getItemViewType(int i)
  {
    return 0;
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent)
  {
    // The open drop-down reuses the closed row layout, so both show the same title view.
    return getView(position, convertView, parent);
  }
  
  /**
   * @return the position in the adapter of this navigation item.
   */
  public int getNavigationItemPosition(Activity activity)
  {
    // The first item whose target class matches the activity by isInstance wins; with the six
    // entries built by BTSActionBarMaker, a LeadersActivity yields 1 and an unlisted activity
    // yields -1.
    int result = -1;
    for (int i=0; i<_navigationMenuItems.size(); i++)
    {
      if (_navigationMenuItems.get(i).getTargetClass().isInstance(activity))
      {
        result = i;
        break;
      }
    }
    
    return result;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // With one view type, any recycled row can be rebound, so inflation happens only when none is
    // offered.
    if (convertView == null)
    {
      convertView = _inflater.inflate(R.layout.view_navigation_list_item, parent, false);
    }
    
    NavigationListItem item = _navigationMenuItems.get(position);
    
    TextView textView = (TextView) convertView.findViewById(R.id.NavigationListItemView_title);
    
    textView.setText(item.getDisplayName());
    
    return convertView;
  }

  @Override
  public int getViewTypeCount()
  {
    return 1;
  }

  @Override
  public boolean hasStableIds()
  {
    return false;
  }

  @Override
  public boolean isEmpty()
  {
    return (_navigationMenuItems.size() == 0) ? true : false;
  }

  /**
   * Registration is dropped, so no observer is ever attached and notifyDataSetChanged has nothing
   * to inform.
   */
  @Override
  public void registerDataSetObserver(DataSetObserver observer)
  {
    // PASS
  }

  @Override
  public void unregisterDataSetObserver(DataSetObserver observer)
  {
    // PASS
  }
  
}
