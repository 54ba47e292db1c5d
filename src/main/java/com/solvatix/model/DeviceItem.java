/*
 * Plain holder for one device's name, last login and registration date as strings, plus a numeric
 * id; setters store values as given, so a null string comes back as null from its getter.
 */
package com.solvatix.model;

/**
 * One device of User/MyDevice's MyDeviceList.
 */
public class DeviceItem {
    String name, lastLogin, registeredDate;
    /**
     * deviceId has only a setter here and stays 0 until setDeviceId runs.
     */
    int deviceId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    public String getRegisteredDate() {
        return registeredDate;
    }

    public void setRegisteredDate(String registeredDate) {
        this.registeredDate = registeredDate;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }
}
