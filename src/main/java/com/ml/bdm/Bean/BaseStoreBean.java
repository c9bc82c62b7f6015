package com.ml.bdm.Bean;

import java.io.Serializable;

/**
 * What the buy/sell dialog reads from an item, whether it comes from the store (StoreInfo) or the
 * warehouse (WareHouseBean). Items are passed to the dialog with putSerializable.
 */
public class BaseStoreBean implements Serializable {
    private int id;//"id": 1,
    private String price;//"price": "2.5",
    private String recovery_price;//"recovery_price": "1.0",
    private int supply_qty;//"supply_qty": -1,  -1 means unlimited

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRecovery_price() {
        return recovery_price;
    }

    public void setRecovery_price(String recovery_price) {
        this.recovery_price = recovery_price;
    }

    public int getSupply_qty() {
        return supply_qty;
    }

    public void setSupply_qty(int supply_qty) {
        this.supply_qty = supply_qty;
    }
}
