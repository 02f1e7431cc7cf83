/*
 * Holds one unit name, reachable through the public field or its getter and setter.
 */
package com.velvaro.model;

public class HouseUnit {

    public String unit_name;

    public HouseUnit() {
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getUnit_name() {
        return unit_name;
    }
}
