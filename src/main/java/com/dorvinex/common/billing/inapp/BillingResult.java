/*
 * Pairs a response code with a message; only code 0 counts as success, any other code as failure,
 * and toString gives for example "Success (response: 0)".
 */
package com.dorvinex.common.billing.inapp;

/**
 * The store's answer to a billing call: 0 is success.
 */
public class BillingResult {
	private final int response;
	private final String message;

	public BillingResult(final int response, final String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return message + " (response: " + response + ")";
	}
}
