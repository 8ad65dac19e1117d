/*
 * Turns group-service responses into GroupModel objects, success flags, new group ids and a
 * code-to-message map. JSON query results flow through parseGroupList or parseFeaturedGroupList
 * into parseJSONGroupList and parseJSONGroupItem. XML responses, held as XMLJSONObject, are
 * navigated through Envelope and Body to an operation-specific response element. Most XML methods
 * read the status code's text as an integer, continue only when it is positive, and otherwise
 * throw BTSGroupsException. A missing response element yields null or false rather than an
 * exception.
 */
package com.brivovex.mobile.android.fantasy.bts.responseparser;

import com.brivovex.mobile.android.fantasy.bts.model.GroupMessagesModel;
import com.brivovex.mobile.android.fantasy.bts.model.GroupModel;
import com.brivovex.mobile.android.fantasy.bts.util.BTSGroupsException;
import com.brivovex.mobile.android.fantasy.bts.util.GroupsErrorsUtil;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.XMLJSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupsResponseParser {

    public List<GroupModel> parseGroupList(EZJSONObject jsonObject) throws JSONException
    {
      // optJSONObject returns null when the key is absent, and parseJSONGroupList then returns
      // null.
      JSONObject groups = jsonObject.optJSONObject("bts_user_group_list");

      return parseJSONGroupList(groups);
    }


  public List<GroupModel> parseFeaturedGroupList(EZJSONObject jsonObject) throws JSONException
  {
    JSONObject groups = jsonObject.optJSONObject("bts_featured_group_list");

    return parseJSONGroupList(groups);
  }

    /*
     * Extract Group JSON object for json-input only
     */
    public List<GroupModel> parseJSONGroupList(JSONObject jsonGroupRoot) throws JSONException
    {
        JSONObject jsonObjectQR = null;
        // groups stays null when there is no root or no "row" value. A row that is an empty array
        // gives an empty list instead, so callers must handle both null and empty.
        List<GroupModel> groups = null;
        Object jsonObject = null;
        if(jsonGroupRoot != null)
        {
            jsonObjectQR = jsonGroupRoot.optJSONObject("queryResults");
            
            jsonObject = jsonObjectQR.opt("row");

            if(jsonObject != null)
            {
                groups = new ArrayList<GroupModel>();

                /*
                 * A single group comes as an object, several as an array
                 */
                if(jsonObject instanceof JSONObject)
                {
                    groups.add(parseJSONGroupItem((JSONObject) jsonObject));
                }
                else if(jsonObject instanceof JSONArray)
                {
                    JSONArray jsonArray = (JSONArray) jsonObject;

                    for(int i = 0; i < jsonArray.length(); i++)
                    {
                        final JSONObject group = jsonArray.optJSONObject(i);
                        groups.add(parseJSONGroupItem(group));
                    }
                }
            }
        }

        return groups;
    }

    // parses data returned from findTags
    public ArrayList<GroupModel> parseFindGroupsByTags(XMLJSONObject jsonObject) throws JSONException, BTSGroupsException {

        JSONObject xmlBodyObject = null;

        ArrayList<GroupModel> groupModels = null;

        // Only a missing group_findByTags_response element leads to a null result without a status
        // check.
        xmlBodyObject = jsonObject.optJSONObject("Envelope").optJSONObject("Body").optJSONObject("group_findByTags_response");
        if ( xmlBodyObject != null ) {
            // construct the group from here
            JSONObject statusCode = null;
            statusCode = xmlBodyObject.optJSONObject("status");

            XMLJSONObject code = (XMLJSONObject) statusCode.optJSONObject("code");
            String codeLessThanOne = null;
            codeLessThanOne = code.getTextNode();
            // The code's text is parsed as an int. "0" or "-3" is treated as an error and "1"
            // continues. Text that is not a number raises NumberFormatException.
            if ( Integer.parseInt(codeLessThanOne) <= 0 ) {
                // code is 0 or less throw an error
                String errMsg = null;

                errMsg = GroupsErrorsUtil.errorStringFromStatusObject(statusCode);

                // A non-empty message from GroupMessagesModel for this code takes precedence.
                // Otherwise the text built from the status object is used.
                String message = GroupMessagesModel.get(codeLessThanOne);
                if(message == null || message.isEmpty()) {
                    message = errMsg;
                }
                throw new BTSGroupsException(message);
            }

            JSONArray group = null;
            // With no "group" element, groupModels stays null, which distinguishes no results from
            // an empty list.
            if ( xmlBodyObject.has("group")) {

                //if groups are found return the array of groups

                group = xmlBodyObject.optJSONArray("group");

                groupModels = new ArrayList<GroupModel>(group.length());

                for ( int i =0 ; i< group.length(); i++ ) {
                    groupModels.add(parseXMLGroupItem(group.optJSONObject(i)));
                }
            }

        }

        return groupModels;
    }

    /*
     * Extract JSON Objects to data model
     */
    public GroupModel parseJSONGroupItem(JSONObject obj)
    {
        // Names, ids, ranks, streak and current or high values are trimmed. Group size, xref and
        // password are stored as received.
        final String groupName = obj.optString("group_name").trim();
        final String groupId = obj.optString("group_id").trim();
        final String canInvite = obj.optString("can_invite");
        final String canEdit = obj.optString("can_edit");
        final String isMember = obj.optString("is_member");
        final String cRank = obj.optString("c_rank").trim();
        final String lName = obj.optString("leader_name").trim();
        final String lStreak = obj.optString("leader_streak").trim();
        final String hRank = obj.optString("h_rank").trim();
        final String cur = obj.optString("cur").trim();
        final String high = obj.optString("high").trim();
        final String groupSize = obj.optString("group_size");
        final String groupIdXref = obj.optString("group_id_xref");
        final String password = obj.optString("password");

        // can_invite and can_edit are true only for "1", and is_member only for exactly "Y"
        // (case-sensitive). Any other value is false, including a missing key, which optString
        // reports as "".
        Boolean boolCanInvite = canInvite  == null ? false : (canInvite.trim().equals("1") ? true : false);
        Boolean boolCanEdit = canEdit  == null ? false : (canEdit.trim().equals("1") ? true : false);
        Boolean boolIsMember = isMember  == null ? false : (isMember.trim().equals("Y") ? true : false);

        final GroupModel gModel = new GroupModel();
        gModel.setGroupName(groupName);
        gModel.setGroupId(groupId);
        gModel.setCanInvite(boolCanInvite);
        gModel.setcRank(cRank);
        gModel.setCanEdit(boolCanEdit);
        gModel.setLeaderName(lName);
        gModel.setLeaderStreak(lStreak);
        gModel.sethRank(hRank);
        gModel.setCur(cur);
        gModel.setHigh(high);
        gModel.setGroupSize(groupSize);
        gModel.setIsMember(boolIsMember);
        gModel.setGroupIdXref(groupIdXref);
        gModel.setPassword(password);

        return gModel;
    }

    /**
     * Update, join and leave differ only in the response element name passed to parseBaseResponse.
     */
    public Boolean parseUpdateGroup(XMLJSONObject jsonObject) throws JSONException, BTSGroupsException {

        return parseBaseResponse(jsonObject, "group_update_response");
    }

    public Boolean parseJoinGroup(XMLJSONObject jsonObject) throws JSONException, BTSGroupsException {

        return parseBaseResponse(jsonObject, "group_join_response");
    }

    public Boolean parseLeaveGroup(XMLJSONObject jsonObject) throws JSONException, BTSGroupsException {

        return parseBaseResponse(jsonObject, "group_leave_response");
    }

    public GroupModel parseXMLGroupItem(JSONObject groupObject) throws JSONException {

        // id, name, size, accessLevel, invitationRoles and managementRoles are read as XML text
        // nodes with no presence check. description and password stay null when absent, and the
        // tag list stays null when there is no "tag" element.
        XMLJSONObject groupID = (XMLJSONObject) groupObject.optJSONObject("id");
        final String groupId = groupID.getTextNode();

        XMLJSONObject groupName = (XMLJSONObject) groupObject.optJSONObject("name");
        final String gName = groupName.getTextNode();

        String groupDescription = null;
        if(groupObject.has("description")) {
            XMLJSONObject groupDesc = (XMLJSONObject) groupObject.optJSONObject("description");
            groupDescription = groupDesc.getTextNode();
        }

        XMLJSONObject size = (XMLJSONObject) groupObject.optJSONObject("size");
        final String groupSize = size.getTextNode();

        XMLJSONObject access = (XMLJSONObject) groupObject.optJSONObject("accessLevel");
        final String accessLevel = access.getTextNode();

        XMLJSONObject invite = (XMLJSONObject) groupObject.optJSONObject("invitationRoles");
        final String invitationRole = invite.getTextNode();

        XMLJSONObject manage = (XMLJSONObject) groupObject.optJSONObject("managementRoles");
        final String managementRole = manage.getTextNode();

        String groupPassword = null;
        if(groupObject.has("password")) {
            XMLJSONObject password = (XMLJSONObject) groupObject.optJSONObject("password");
            groupPassword = password.getTextNode();
        }

        ArrayList<String> tagsArray = null;
        int numberOfTags = 0;
        if ( groupObject.has("tag")) {
            JSONArray tags = groupObject.optJSONArray("tag");
            numberOfTags = tags.length();
            tagsArray = new ArrayList<String>(numberOfTags);

            for ( int i = 0; i < numberOfTags; i++ ) {
                XMLJSONObject tagValue = (XMLJSONObject) tags.get(i);
                if ( tagValue != null) {
                    tagsArray.add(tagValue.getTextNode());
                }
            }
        }


        final GroupModel gModel = new GroupModel();
        gModel.setGroupId(groupId);
        gModel.setGroupName(gName);
        gModel.setGroupDescription(groupDescription);
        gModel.setGroupSize(groupSize);
        gModel.setAccessLevel(accessLevel);
        gModel.setInvitationRoles(invitationRole);
        gModel.setManagementRoles(managementRole);
        gModel.setPassword(groupPassword);
        gModel.setTags(tagsArray);

        return gModel;
    }

    /*
    takes an json object and extracts the group add response
     */
    public String parseAddGroup(XMLJSONObject jsonObject) throws JSONException, BTSGroupsException {

        JSONObject xmlBodyObject = null;
        String groupId = null;

        // Follows the same status-code rule as the other XML parsers. On success, groupId is read
        // with optString rather than as a text node, so an absent groupId yields "". A missing
        // response element yields null.
        xmlBodyObject = jsonObject.optJSONObject("Envelope").optJSONObject("Body").optJSONObject("group_add_response");
        if ( xmlBodyObject != null) {
            JSONObject statusCode = xmlBodyObject.optJSONObject("status");
            XMLJSONObject code = (XMLJSONObject) statusCode.optJSONObject("code");
            String codeLessThanOne = code.getTextNode();

            if ( Integer.parseInt(codeLessThanOne) <= 0 ) {
                // code is 0 or less throw an error
                String errMsg = null;

                errMsg = GroupsErrorsUtil.errorStringFromStatusObject(statusCode);

                String message = GroupMessagesModel.get(codeLessThanOne);
                if(message == null || message.isEmpty()) {
                    message = errMsg;
                }
                throw new BTSGroupsException(message);
            }

            // code is positive thus request was successful
            groupId = xmlBodyObject.optString("groupId");

        }
        return groupId;
    }
    

    /*
    Parse a single group (for find group by id)
     */
    public GroupModel parseGroup(XMLJSONObject jsonObject) throws JSONException, BTSGroupsException {

        JSONObject xmlBodyObject = null;

        GroupModel groupModel = null;

        xmlBodyObject = jsonObject.optJSONObject("Envelope").optJSONObject("Body").optJSONObject("group_findById_response");
        if ( xmlBodyObject != null ) {
            // construct the group from here
            JSONObject statusCode = null;
            statusCode = xmlBodyObject.optJSONObject("status");

            XMLJSONObject code = (XMLJSONObject) statusCode.optJSONObject("code");
            String codeLessThanOne = null;
            codeLessThanOne = code.getTextNode();

            // Unlike the other XML parsers, this one skips the GroupMessagesModel lookup and
            // throws with the status-derived text directly.
            if ( Integer.parseInt(codeLessThanOne) <= 0 ) {
                // code is 0 or less throw an error
                String errMsg = null;

                errMsg = GroupsErrorsUtil.errorStringFromStatusObject(statusCode);
                throw new BTSGroupsException(errMsg);
            }
            JSONObject group = null;
            group = xmlBodyObject.optJSONObject("group");
            groupModel = parseXMLGroupItem(group);
        }

        return groupModel;

    }

    /*
    Generic parser for all other base responses
    that don't return fields
     */
    public Boolean parseBaseResponse(XMLJSONObject jsonObject, String bodyValue) throws JSONException,
        BTSGroupsException {

        JSONObject xmlBodyObject = null;
        // false is returned only when the named response element is missing; failure codes throw
        // instead.
        Boolean wasSuccessful = false;

        xmlBodyObject = jsonObject.optJSONObject("Envelope").optJSONObject("Body")
            .optJSONObject(bodyValue);

        if ( xmlBodyObject != null ) {
            JSONObject statusCode = xmlBodyObject.optJSONObject("status");

            XMLJSONObject code = (XMLJSONObject) statusCode.optJSONObject("code");
            String codeLessThanOne = code.getTextNode();
            if ( Integer.parseInt(codeLessThanOne) <= 0 ) {
                // code is 0 or less throw an error
                String errMsg = null;

                errMsg = GroupsErrorsUtil.errorStringFromStatusObject(statusCode);

                String message = GroupMessagesModel.get(codeLessThanOne);
                if(message == null || message.isEmpty()) {
                    message = errMsg;
                }
                throw new BTSGroupsException(message);
            }

            wasSuccessful = true;
        }

        return wasSuccessful;
    }
    
    /**
	 * Parses the messages dictionary response
	 * @param decryptedResponse - the messages dictionary response
	 * @return  Hashmap key value pair of code and message
	 * @throws JSONException
	 */
	public HashMap<String, String> parseGroupMessages(final XMLJSONObject decryptedResponse)
			throws JSONException {

		// Reads the message array under messages and category, mapping each entry's "code" to its
		// "message". A repeated code keeps the later message. The result is null when there is no
		// category or it has no "message" child.
		final JSONObject categoryResponse = decryptedResponse.optJSONObject("messages")
				.optJSONObject("category");
		HashMap<String, String> responseMap = null;
		if (categoryResponse != null && categoryResponse.has("message")) {
			final JSONArray messageArray = categoryResponse.optJSONArray("message");
			responseMap = new HashMap<String, String>();
			final int arrayLength = messageArray.length();
			for (int maIndex = 0; maIndex < arrayLength; maIndex++) {
				final XMLJSONObject messageEach = (XMLJSONObject) messageArray.optJSONObject(maIndex);
				final String messageCode = messageEach.optString("code") != null ? messageEach
						.optString("code") : "";
				final String message = messageEach.optString("message") != null ? messageEach.optString("message") : "";
				responseMap.put(messageCode, message);
			}
		}
		return responseMap;
	}
}
