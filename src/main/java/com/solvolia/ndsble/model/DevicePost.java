/*
 * Carries a user id, a device string and its BLE password, set once by the constructor and exposed
 * by no getter.
 */
package com.solvolia.ndsble.model;

public class DevicePost {
    private int user_id;
    private String device;
    private String pw_ble;


    public DevicePost(int user_id, String device, String pw_ble) {
        this.user_id = user_id;
        this.device = device;
        this.pw_ble = pw_ble;
    }
}
