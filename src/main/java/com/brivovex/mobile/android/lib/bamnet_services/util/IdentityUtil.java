package com.brivovex.mobile.android.lib.bamnet_services.util;

import com.brivovex.mobile.android.lib.bamnet_services.identity.Identity;

import java.util.List;

/**
 * Identity helpers.
 */
public class IdentityUtil {

	/**
	 * @return the local identity with the id and type of the one from the server, or null
	 */
	public static Identity getLocalIdentity(List<Identity> local, Identity fromServer) {
		if (local == null || fromServer == null)
			return null;
		for (Identity identity : local) {
			if (identity != null && identity.getType() == fromServer.getType()
					&& identity.getId() != null && identity.getId().equals(fromServer.getId()))
				return identity;
		}
		return null;
	}
}
