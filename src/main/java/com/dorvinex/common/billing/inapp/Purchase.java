/*
 * Holds the item id, order id and token of one owned item, all fixed at construction.
 */
package com.dorvinex.common.billing.inapp;

/**
 * An owned item.
 */
public class Purchase {
	private final String sku;
	private final String orderId;
	private final String token;

	public Purchase(final String sku, final String orderId, final String token) {
		this.sku = sku;
		this.orderId = orderId;
		this.token = token;
	}

	public String getSku() {
		return sku;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getToken() {
		return token;
	}
}
