/*
 * Pairs a display label with the activity class a navigation entry opens; the adapter and action
 * bar listener match it with isInstance.
 */
package com.brivovex.mobile.android.fantasy.bts.actionbar;

public class NavigationListItem
{
  private String    _displayName;
  private Class<?>  _targetClass;
  
  public NavigationListItem(String name, Class<?> target)
  {
    _displayName = name;
    _targetClass = target;
  }

  public String getDisplayName()
  {
    return _displayName;
  }
  
  public Class<?> getTargetClass()
  {
    return _targetClass;
  }
}
