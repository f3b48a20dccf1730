/*
 * Three private strings with no constructor or accessors, so only reflection can set or read them.
 */
package com.solvolia.ndsble.model;

public class DeviceGet {
    private String iad;
    private String code;
    private String name;
}
