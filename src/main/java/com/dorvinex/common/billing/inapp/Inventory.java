/*
 * Maps item ids to the purchases and price details found for them; both getters return null for an
 * id that is not in the map.
 */
package com.dorvinex.common.billing.inapp;

import java.util.HashMap;
import java.util.Map;

/**
 * What the store says of the asked items: the owned ones and the known prices.
 */
public class Inventory {
	final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
	final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();

	public Purchase getPurchase(final String sku) {
		return purchases.get(sku);
	}

	public SkuDetails getSkuDetails(final String sku) {
		return details.get(sku);
	}
}
