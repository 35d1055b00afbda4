/*
 * Called with the changed key and its new value, on the setter's thread.
 */
package com.soldanix.statemachine;

public interface StateMachineListenerInterface {
	void onStateMachineChanged(String key, Object value);
}
