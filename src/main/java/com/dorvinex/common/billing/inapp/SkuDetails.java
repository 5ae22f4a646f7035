/*
 * Holds one item's price text, fixed at construction.
 */
package com.dorvinex.common.billing.inapp;

/**
 * An item's price as the store gives it.
 */
public class SkuDetails {
	private final String price;

	public SkuDetails(final String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}
}
