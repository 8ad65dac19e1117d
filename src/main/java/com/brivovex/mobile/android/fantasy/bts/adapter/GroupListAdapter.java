/*
 * Shows each group's name in a spinner, using the same row for the closed selection and for the
 * drop-down list. Both getView and getDropDownView delegate to getCustomView, which reuses
 * convertView when one is given and otherwise inflates spinner_row_group itself.
 */
package com.brivovex.mobile.android.fantasy.bts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.model.GroupModel;

import java.util.List;

public class GroupListAdapter extends ArrayAdapter<GroupModel>
{
    public GroupListAdapter(Context context, int resource, int textViewResourceId, List<GroupModel> groupList)
    {
        // The list goes to ArrayAdapter, which serves getItem and the count from it; getCustomView
        // does not use the two resource ids.
        super(context, resource, textViewResourceId, groupList);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        if (row == null)
        {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // The parent is passed with attachToRoot false, so the row takes the parent's layout
            // params without being added to it.
            row = inflater.inflate(R.layout.spinner_row_group, parent, false);
        }

        GroupModel currentRow = getItem(position);


        final TextView groupText = (TextView) row.findViewById(R.id.group_textview);

        groupText.setText(currentRow.getGroupName());


        return row;
    }



}
