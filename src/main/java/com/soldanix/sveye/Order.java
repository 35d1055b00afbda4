/*
 * Two long codes a command gives: its order and its order type.
 */
package com.soldanix.sveye;

public interface Order {
	long getOrder();

	long getOrderType();
}
