// Stand-in for the Facebook SDK 3.x GraphUser: the identity read from facebook-identity.properties.
package com.facebook.model;

import java.util.Properties;

/**
 * A class over Properties, where the SDK's GraphUser is an interface.
 */
public class GraphUser {

	private final Properties identity;

	public GraphUser(Properties identity) {
		this.identity = identity;
	}

	public String getId() {
		return identity.getProperty("id");
	}

	public String getFirstName() {
		return identity.getProperty("first_name");
	}
}
