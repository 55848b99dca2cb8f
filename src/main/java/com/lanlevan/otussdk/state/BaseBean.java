/*
 * Empty common supertype extended by the state beans, such as Blob and DeviceState.
 */
package com.lanlevan.otussdk.state;

public class BaseBean {
}
