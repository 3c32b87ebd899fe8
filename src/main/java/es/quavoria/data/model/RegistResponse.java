/*
 * Pairs the result text of a login or register answer with the user it returned; user stays null
 * unless set.
 */
package es.quavoria.data.model;

/**
 * Answer of the login and register methods: result "OK" or "ERROR", and the user on success.
 */
public class RegistResponse {

	private String result;
	private UserItem user;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public UserItem getUser() {
		return user;
	}

	public void setUser(UserItem user) {
		this.user = user;
	}
}
