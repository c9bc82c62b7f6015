/*
 * Checks how BaseDataBean formats values for display: income with two decimals rounded half up, or
 * "0" when unset; the lease share as a whole percent; the derived value to five decimals; and that
 * a bean holding rooms can be serialized.
 */
package com.ml.bdm.rooms;

import com.ml.bdm.Bean.BaseDataBean;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** BaseDataBean's display rules: two decimals rounded half up, the lease share as a whole percent. */
public class BaseDataBeanTest {

    /**
     * Builds a bean from raw strings; a null leaves that field unset.
     */
    private static BaseDataBean bean(String income, String rate, String share) {
        BaseDataBean b = new BaseDataBean();
        b.setTenant_income(income);
        b.setTenant_power_rate(rate);
        b.setValue_of_leass(share);
        return b;
    }

    @Test
    public void incomeShowsTwoDecimals() {
        assertEquals("1.10", bean("1.1", null, null).getTenant_income());
        assertEquals("0.10", bean("0.1", null, null).getTenant_income());
        // 1.235 rounds half up to 1.24.
        assertEquals("1.24", bean("1.235", null, null).getTenant_income());
        assertEquals("0.00", bean("0", null, null).getTenant_income());
        assertEquals("0", bean(null, null, null).getTenant_income());
    }

    @Test
    public void shareShowsWholePercent() {
        assertEquals("29%", bean(null, null, "0.29").getValue_of_leass());
        assertEquals("53%", bean(null, null, "0.53").getValue_of_leass());
        assertEquals("10%", bean(null, null, "0.1").getValue_of_leass());
    }

    @Test
    public void ownerShareOfTenantIncome() {
        assertEquals("0.60000", bean("1.5", "0.5", "0.60").getValue());
    }

    @Test
    public void beanWithRoomsSerializes() throws Exception {
        BaseDataBean b = bean("1.5", "0.5", "0.60");
        b.setRoom(Collections.singletonList(new BaseDataBean.RoomBean()));
        // writeObject throws if the bean or any room in it can't be serialized, so finishing
        // without an exception is the test.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(b);
    }
}
