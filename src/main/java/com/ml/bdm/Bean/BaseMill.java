package com.ml.bdm.Bean;

/**
 * A mining machine as the machine list shows it: the products the user owns and the bigshot
 * miner both extend it.
 */
public class BaseMill {
    private String name;//"name": "S-001",
    private String power_waste;//"power_waste": "2",
    private String computing_power;//"computing_power": "10",

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPower_waste() {
        return power_waste;
    }

    public void setPower_waste(String power_waste) {
        this.power_waste = power_waste;
    }

    public String getComputing_power() {
        return computing_power;
    }

    public void setComputing_power(String computing_power) {
        this.computing_power = computing_power;
    }
}
