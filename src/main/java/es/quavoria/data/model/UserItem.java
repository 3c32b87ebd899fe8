/*
 * Holds the user fields sent by the server, all kept as plain text.
 */
package es.quavoria.data.model;

/**
 * The logged user as the server sends it; typeLogin is "email", "facebook" or "twitter".
 */
public class UserItem {

	private String id;
	private String username;
	/**
	 * Free text; nothing here restricts it to the listed login kinds, so any value the server
	 * sends is stored.
	 */
	private String typeLogin;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTypeLogin() {
		return typeLogin;
	}

	public void setTypeLogin(String typeLogin) {
		this.typeLogin = typeLogin;
	}
}
