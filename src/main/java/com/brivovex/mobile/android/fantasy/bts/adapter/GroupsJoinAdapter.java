/*
 * Shows a list of GroupModel rows, each with the group name, a member count, a Join button and a
 * lock icon. getView reuses recycled rows through a ViewHolder kept in each row's tag. A tap on
 * Join is passed to the callback registered with setCallback, along with the row position. The
 * lock icon shows when a group's access level or password marks it private, but never for groups
 * the user already belongs to.
 */
package com.brivovex.mobile.android.fantasy.bts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.model.GroupModel;

import java.util.ArrayList;

public class GroupsJoinAdapter extends ArrayAdapter<GroupModel> {
	/**
	 * Set through setCallback and null until then, in which case Join taps are ignored.
	 */
	private EditJoinGroupAdapterCallback mCallback;
	
	private LayoutInflater mInflater;
	/**
	 * Kept from the constructor so getView can index the same list that the ArrayAdapter holds.
	 */
	private ArrayList<GroupModel> mGroupListItems;
	
	public interface EditJoinGroupAdapterCallback {
		/**
		 * Receives the list position of the tapped row; this adapter always passes true as the
		 * second argument.
		 */
		public void editJoinButtonPressed(int groupListPosition, boolean theEditState);
	}
	
	public GroupsJoinAdapter(Context context, ArrayList<GroupModel> groupListItems) {
		super(context, 0, groupListItems);
		this.mGroupListItems = groupListItems;

		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public View getView(final int groupListPosition, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		// A recycled row already carries its ViewHolder in its tag, so only a newly inflated row
		// needs the findViewById lookups.
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.row_group_join, null);
			holder = new ViewHolder();
			
			holder.groupNameTextView = (TextView) convertView.findViewById(R.id.groupNameTextView);
			holder.groupMembersTextView = (TextView) convertView.findViewById(R.id.groupMembersTextView);
			holder.editJoinButton = (Button) convertView.findViewById(R.id.editJoinButton);
			holder.lockIcon = (ImageView) convertView.findViewById(R.id.lockIcon);
			
			convertView.setTag(holder);
		} else {
			holder =  (ViewHolder) convertView.getTag();
		}

		GroupModel groupListItem = mGroupListItems.get(groupListPosition);

		holder.groupNameTextView.setText(groupListItem.getGroupName());
		// A group size of 12 is shown as "12 members".
		holder.groupMembersTextView.setText(groupListItem.getGroupSize() + " members");

		// Boxed, so the value may be null; null is handled like a non-member and gets the Join
		// button.
		Boolean isGroupMember = groupListItem.getIsMember();
		String groupTypeID = groupListItem.getAccessLevel();

		// Access level "2" or "4" marks the group as private, and so does any non-empty password.
		boolean isGroupPrivate = false;
		// check if a group is private
		if ("2".equalsIgnoreCase(groupTypeID) || "4".equalsIgnoreCase(groupTypeID)) {
			isGroupPrivate = true;
		} else if (!TextUtils.isEmpty(groupListItem.getPassword())) {
			isGroupPrivate = true;
		}

		if (isGroupMember != null) {
			if (!isGroupMember) {
				holder.editJoinButton.setVisibility(View.VISIBLE);
				holder.editJoinButton.setText("Join");
				holder.editJoinButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View button) {
						if (mCallback != null) {
							mCallback.editJoinButtonPressed(groupListPosition, true);
						}
					}
				});
			} else {
				holder.editJoinButton.setVisibility(View.GONE);
				// Members get no Join button and no lock icon, even when the group is private.
				isGroupPrivate = false;
			}
		} else {
			holder.editJoinButton.setVisibility(View.VISIBLE);
			holder.editJoinButton.setText("Join");
			holder.editJoinButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View button) {
					if (mCallback != null) {
						mCallback.editJoinButtonPressed(groupListPosition, true);
					}
				}
			});
		}

		if(isGroupPrivate) {
			holder.lockIcon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE still takes up space, so rows keep the same layout whether or not the icon
			// shows.
			holder.lockIcon.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	public static class ViewHolder {
		public TextView groupNameTextView;
		public TextView groupMembersTextView;
		public Button editJoinButton;
		public ImageView lockIcon;
	}

	public void setCallback(EditJoinGroupAdapterCallback callback) {
		mCallback = callback;
	}
}
