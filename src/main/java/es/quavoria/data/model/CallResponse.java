/*
 * Holds the single result string that a send call returns, with a plain getter and setter.
 */
package es.quavoria.data.model;

/**
 * Answer of the send methods: result is "OK", "ERROR" or "INVALID_USER".
 */
public class CallResponse {

	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
