package com.seldalia;

/**
 * The outcome of an in-app billing call: its response code and a readable message.
 */
public class NAD_IabResult {

	private final int response;
	private final String message;

	public NAD_IabResult(int response, String message) {
		this.response = response;
		// Fixed at construction: ("Success", 0) reads "Success (response: 0:OK)".
		this.message = message + " (response: " + NAD_IabHelper.getResponseDesc(response) + ")";
	}

	public int getResponse() {
		return response;
	}

	public boolean isSuccess() {
		// Only 0 is success; any other code, a user cancel included, is failure.
		return response == NAD_IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + message;
	}
}
