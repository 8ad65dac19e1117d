/*
 * Displays a sectioned list of groups in which header items and group entries use separate row
 * layouts. getItemViewType reads isSection from each item, so the list recycles headers only into
 * headers and entries only into entries, and getView casts the item to the matching subclass.
 * Entry rows show group details and an Edit or Join button, and a press is reported to the
 * registered callback with the row position. setCallback can be called at any time, because the
 * click listeners read mCallback only when pressed.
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
import com.brivovex.mobile.android.fantasy.bts.model.GroupListEntryItem;
import com.brivovex.mobile.android.fantasy.bts.model.GroupListItem;
import com.brivovex.mobile.android.fantasy.bts.model.GroupListSectionItem;
import com.brivovex.mobile.android.fantasy.bts.model.GroupModel;

import java.util.ArrayList;

public class GroupsGroupListAdapter extends ArrayAdapter<GroupListItem>
{
  /**
   * TYPE_MAX_COUNT must stay one more than the largest type value, because the list expects view
   * types from 0 up to getViewTypeCount minus 1.
   */
  private static final int TYPE_SECTION = 0;
  private static final int TYPE_ENTRY = 1;
  private static final int TYPE_MAX_COUNT = TYPE_ENTRY + 1;
  private LayoutInflater mInflater;
  /**
   * Kept so getItemViewType and getView can index the items directly by position.
   */
  private ArrayList<GroupListItem> mGroupListItems;
  private EditJoinGroupAdapterCallback mCallback;

  public GroupsGroupListAdapter(Context context, ArrayList<GroupListItem> groupListItems)
  {
    super(context, 0, groupListItems);
    this.mGroupListItems = groupListItems;
    this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public int getViewTypeCount()
  {
    return TYPE_MAX_COUNT;
  }

  @Override
  public int getItemViewType(int position)
  {
    //determine the type of item we have
    GroupListItem item = mGroupListItems.get(position);
    if (item != null) return item.isSection() ? TYPE_SECTION : TYPE_ENTRY;
    else return -1;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent)
  {
    // The type decides both which holder convertView should carry and which subclass the item is
    // cast to.
    int type = getItemViewType(position);
    GroupListItem item = mGroupListItems.get(position);
    switch (type)
    {
      case TYPE_ENTRY:
        GroupItemEntryViewHolder entryViewHolder;
        if (convertView == null)
        {
          // Inflated without a parent, so the row gets default layout params rather than those of
          // the list.
          convertView = mInflater.inflate(R.layout.row_groups_group, null);
          entryViewHolder = new GroupItemEntryViewHolder();
          entryViewHolder.groupNameTextView = (TextView) convertView.findViewById(R.id.groupNameTextView);
          entryViewHolder.groupMembersTextView = (TextView) convertView.findViewById(R.id.groupMembersTextView);
          entryViewHolder.seasonLeaderTextView = (TextView) convertView.findViewById(R.id.seasonLeaderTextView);
          entryViewHolder.yourStreakTextView = (TextView) convertView.findViewById(R.id.yourStreakTextView);
          entryViewHolder.editJoinButton = (Button) convertView.findViewById(R.id.editJoinButton);
          entryViewHolder.lockIcon = (ImageView) convertView.findViewById(R.id.lockIcon);
          convertView.setTag(entryViewHolder);
        }
        else
        {
          entryViewHolder = (GroupItemEntryViewHolder) convertView.getTag();
        }

        final GroupListEntryItem entryItem = (GroupListEntryItem) item;
        GroupModel groupModelForEntry = entryItem.getGroupModel();
        entryViewHolder.groupNameTextView.setText(groupModelForEntry.getGroupName());
        // For example, a group of 12 shows "12 members", and the leader name is prefixed with
        // "Season Leader: ".
        entryViewHolder.groupMembersTextView.setText(groupModelForEntry.getGroupSize() + " members");
        entryViewHolder.seasonLeaderTextView.setText("Season Leader: " + groupModelForEntry.getLeaderName());
        // A null or empty streak is shown as 0.
        String yourStreak = groupModelForEntry.getCur();
        if(yourStreak == null || yourStreak.isEmpty())
          yourStreak = "0";
        entryViewHolder.yourStreakTextView.setText("Your streak: " + yourStreak);
        final Boolean isFeaturedGroup = entryItem.getFeaturedGroup();
        // A recycled row may still show a lock, so the lock is hidden on every bind and shown
        // again only for a lockable Join row.
        entryViewHolder.lockIcon.setVisibility(View.INVISIBLE);
        // Featured groups offer Join to non-members and no button to members, while other groups
        // offer Edit only when the model allows editing. Every branch sets the button's
        // visibility, so a recycled row never keeps the previous row's button.
        if(isFeaturedGroup != null && isFeaturedGroup)
        {
          if(!groupModelForEntry.getIsMember())
          {
            // For a non-member of a featured group the streak line is blanked.
            entryViewHolder.yourStreakTextView.setText("");
            entryViewHolder.editJoinButton.setVisibility(View.VISIBLE);
            entryViewHolder.editJoinButton.setText("Join");

            String accessLevel = groupModelForEntry.getAccessLevel();
            // The lock appears for access level "2" or "4", or when the group has a non-empty
            // password.
            if("2".equalsIgnoreCase(accessLevel) || "4".equalsIgnoreCase(accessLevel) || !TextUtils.isEmpty(groupModelForEntry.getPassword()))
            {
              entryViewHolder.lockIcon.setVisibility(View.VISIBLE);
            }

            // A new listener is attached on every bind so it captures this row's position; if no
            // callback is set, the press does nothing.
            entryViewHolder.editJoinButton.setOnClickListener(new View.OnClickListener()
            {
              @Override
              public void onClick(View view)
              {
                if (mCallback != null) mCallback.editJoinButtonPressed(position, true);
              }
            });
          }
          else
          {
            entryViewHolder.editJoinButton.setVisibility(View.GONE);
          }
        }
        else
        {
          if (groupModelForEntry.getCanEdit())
          {
            entryViewHolder.editJoinButton.setVisibility(View.VISIBLE);
            entryViewHolder.editJoinButton.setText("Edit");
            entryViewHolder.editJoinButton.setOnClickListener(new View.OnClickListener()
            {
              @Override
              public void onClick(View view)
              {
                // false marks this as an Edit press, where the Join listener passes true.
                if (mCallback != null) mCallback.editJoinButtonPressed(position, false);
              }
            });
          }
          else
          {
            entryViewHolder.editJoinButton.setVisibility(View.GONE);
          }
        }

        break;
      case TYPE_SECTION:
        GroupItemSectionViewHolder sectionViewHolder;
        if (convertView == null)
        {
          convertView = mInflater.inflate(R.layout.header_group_list, null);
          sectionViewHolder = new GroupItemSectionViewHolder();
          // Header rows get no click or long-click handlers, and long-click is turned off.
          convertView.setOnClickListener(null);
          convertView.setOnLongClickListener(null);
          convertView.setLongClickable(false);
          sectionViewHolder.sectionTextView = (TextView) convertView.findViewById(R.id.headerGroupSectionTextView);
          convertView.setTag(sectionViewHolder);
        }
        else
        {
          sectionViewHolder = (GroupItemSectionViewHolder) convertView.getTag();
        }

        // Section items supply only a title.
        final GroupListSectionItem sectionItem = (GroupListSectionItem) item;
        sectionViewHolder.sectionTextView.setText(sectionItem.getTitle());
        break;
    }

    return convertView;
  }

  public void setCallback(EditJoinGroupAdapterCallback callback)
  {
    this.mCallback = callback;
  }

  public static class GroupItemEntryViewHolder
  {
    public TextView groupNameTextView;
    public TextView groupMembersTextView;
    public TextView seasonLeaderTextView;
    public TextView yourStreakTextView;
    public Button editJoinButton;
    public ImageView lockIcon;
  }

  public static class GroupItemSectionViewHolder
  {
    TextView sectionTextView;
  }

  /**
   * Implemented by the owner of the list: groupItemPosition is the adapter position of the pressed
   * row, and isJoin is true for Join and false for Edit.
   */
  public interface EditJoinGroupAdapterCallback
  {
    public void editJoinButtonPressed(int groupItemPosition, boolean isJoin);
  }
}
