/*
 * Carries the single result text of a push registration answer, read through its getter.
 */
package es.quavoria.data.model;

/**
 * Answer of the push registration: result is "OK" or "ERROR".
 */
public class PushResponse {

	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
