/*
 * A synchronized key-value store that notifies listeners per key. setStateMachineValue stores the
 * value under the lock and copies that key's listener list. It then calls the listeners after
 * leaving the lock, on the caller's thread, passing the value it was given.
 */
package com.soldanix.statemachine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Holds state keys and their values. A key's listeners hear of it only when its value changes.
 */
public class StateMachine {
	private final Map<String, Object> states = new HashMap<String, Object>();
	private final Map<String, List<StateMachineListenerInterface>> listeners = new HashMap<String, List<StateMachineListenerInterface>>();

	/**
	 * Sets a first value and tells nobody.
	 */
	public synchronized void addState(String key, Object value) {
		states.put(key, value);
	}

	public synchronized Object getStateValue(String key) {
		return states.get(key);
	}

	public void setStateMachineValue(String key, Object value) {
		List<StateMachineListenerInterface> toTell;
		synchronized (this) {
			// containsKey keeps a first null from being taken as unchanged. A missing key set to
			// null is stored and told, whereas get alone would also give null.
			if (states.containsKey(key) && Objects.equals(states.get(key), value)) {
				return;
			}
			// The value is stored even when the key has no listeners. A listener added later sees
			// it only through getStateValue.
			states.put(key, value);
			List<StateMachineListenerInterface> list = listeners.get(key);
			if (list == null) {
				return;
			}
			// A copy, so listeners may add or remove listeners while being told.
			toTell = new ArrayList<StateMachineListenerInterface>(list);
		}
		for (StateMachineListenerInterface listener : toTell) {
			listener.onStateMachineChanged(key, value);
		}
	}

	public synchronized void addListener(String key, StateMachineListenerInterface listener) {
		List<StateMachineListenerInterface> list = listeners.get(key);
		if (list == null) {
			list = new ArrayList<StateMachineListenerInterface>();
			listeners.put(key, list);
		}
		// A listener added twice for a key is still told only once per change.
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	public synchronized void removeListener(StateMachineListenerInterface listener) {
		for (List<StateMachineListenerInterface> list : listeners.values()) {
			list.remove(listener);
		}
	}

	public synchronized void removeListener(String key, StateMachineListenerInterface listener) {
		List<StateMachineListenerInterface> list = listeners.get(key);
		if (list != null) {
			list.remove(listener);
		}
	}
}
