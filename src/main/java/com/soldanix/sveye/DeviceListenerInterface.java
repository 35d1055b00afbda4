package com.soldanix.sveye;

import com.soldanix.statemachine.StateMachineListenerInterface;

/**
 * The screens' listener for Device's state keys.
 */
public interface DeviceListenerInterface extends StateMachineListenerInterface {
}
