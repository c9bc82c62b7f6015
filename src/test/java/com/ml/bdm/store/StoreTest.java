/*
 * Runs the store, the shared buy/sell dialog, the warehouse and the wallet from home, through the
 * simulated phone and its recording backend. Store rows are reached through row, which scrolls the
 * list so the holder exists, and buyOn opens the dialog from a row. The checks cover dialog text,
 * quantity limits, balances and machine counts on the backend user, supply shown on the list, and
 * wallet records filtered by month.
 */
package com.ml.bdm.store;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ml.bdm.AppTest;
import com.ml.bdm.R;
import com.ml.bdm.base.CarsonApplication;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import backend.User;
import device.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Store, buy/sell dialog, warehouse and wallet, run from the home screen. */
public class StoreTest extends AppTest {

    private String text(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    /** Opens a screen from home and closes its first-visit guide. */
    private void open(String id) throws Exception {
        phone.tap(id);
        skipGuides();
    }

    /** Store row n, scrolled into view as a user would. */
    private View row(int n) throws Exception {
        RecyclerView list = phone.find("store_recyclerView");
        list.scrollToPosition(n);
        // The short wait lets the scroll's layout run; without it, the holder for an off-screen
        // row can be null.
        phone.waitMs(100);
        return list.findViewHolderForAdapterPosition(n).itemView;
    }

    private String rowText(int n, int id) throws Exception {
        return ((TextView) row(n).findViewById(id)).getText().toString();
    }

    private void buyOn(int n) throws Exception {
        row(n).findViewById(R.id.store_confirm_layout).performClick();
        phone.settle();
    }

    /**
     * Gives the number of wallet records shown under the current month filter.
     */
    private int records() {
        return ((RecyclerView) phone.find("wallet_recyclerview")).getAdapter().getItemCount();
    }

    @Test
    public void storeListsProductsAndStopsSoldOut() throws Exception {
        login("13800000000");
        open("home_store");
        assertEquals("入门矿机", rowText(0, R.id.store_id));
        assertEquals("价格：50", rowText(0, R.id.store_money));
        assertEquals("供量：20", rowText(0, R.id.storse_supply));
        // Row 3 has unlimited supply and row 2 has none; buying from row 2 gives a toast and shows
        // no dialog.
        assertEquals("供量：∞", rowText(3, R.id.storse_supply));
        assertEquals("供量：0", rowText(2, R.id.storse_supply));
        buyOn(2);
        assertEquals("供量不足", Phone.lastToast());
        assertFalse(phone.shows("btn_buy"));
        buyOn(0);
        assertEquals("购买", text("btn_buy"));
    }

    @Test
    public void buyAddsMachinesAndRefusesShortBalance() throws Exception {
        User u = login("13800000000");
        open("home_store");
        buyOn(0);
        assertEquals("BDM余额：500.0", text("tv_balance"));
        assertEquals("矿机单价：50.0", text("tv_single"));
        // One plus makes 2 at 50 each, 100 in all. The purchase gives the user 2 machines, takes
        // 100 BDM off the balance and 2 off the row's supply of 20.
        phone.tap("btn_plus");
        assertEquals("矿机总价：100.0", text("tv_sum"));
        phone.tap("btn_buy");
        assertEquals("购买成功", Phone.lastToast());
        assertTrue(phone.backend.called("product/productBuyByUser"));
        assertEquals(2, (int) u.machines.get(1));
        assertEquals(400, u.bdm, 1e-6);
        assertEquals("供量：18", rowText(0, R.id.storse_supply));

        // Row 3 opens at quantity 1; its price exceeds the 400 left, so the buy is refused, the
        // dialog stays open and the balance is unchanged.
        buyOn(3);
        assertEquals("BDM余额：400.0", text("tv_balance"));
        assertEquals("1", text("edt_buy"));
        phone.tap("btn_buy");
        assertEquals("BDM不足", Phone.lastToast());
        assertTrue(phone.shows("btn_buy"));
        assertEquals(400, u.bdm, 1e-6);
    }

    @Test
    public void buyQuantityStaysWithinZeroAndSupply() throws Exception {
        login("13800000000");
        open("home_store");
        buyOn(1);
        // Minus stops at 0.
        phone.tap("btn_minus");
        phone.tap("btn_minus");
        assertEquals("0", text("edt_buy"));
        // Ten at 120 each give 1200, and plus can't go past 10, this row's supply.
        phone.type("edt_buy", "10");
        assertEquals("矿机总价：1200.0", text("tv_sum"));
        phone.tap("btn_plus");
        assertEquals("10", text("edt_buy"));
        // Typing 11 leaves the total at the last valid amount, and buying is refused with no call
        // sent.
        phone.type("edt_buy", "11");
        assertEquals("矿机总价：1200.0", text("tv_sum"));
        phone.tap("btn_buy");
        assertEquals("供量不足", Phone.lastToast());
        assertFalse(phone.backend.called("product/productBuyByUser"));

        // After the field is cleared and minus is pressed, buying asks for a quantity; plus then
        // shows 1.
        phone.type("edt_buy", "");
        phone.tap("btn_minus");
        phone.tap("btn_buy");
        assertEquals("请输入购买数量", Phone.lastToast());
        phone.tap("btn_plus");
        assertEquals("1", text("edt_buy"));
    }

    @Test
    public void warehouseListsOwnedMachinesAndOpensSell() throws Exception {
        User u = login("13800000000");
        u.machines.put(1, 3);
        u.machines.put(2, 1);
        open("home_strategy");
        // There are four idle machines, and 55 power matches three machines at 10 plus one at 25.
        assertEquals("未工作矿机: 4", text("kuangji"));
        assertEquals("未上架算力: 55", text("suanli"));
        assertEquals("入门矿机", ((TextView) phone.all("store_id").get(0)).getText().toString());
        assertEquals("数量:3", ((TextView) phone.all("storse_supply").get(0)).getText().toString());
        assertEquals("数量:1", ((TextView) phone.all("storse_supply").get(1)).getText().toString());
        // Selling opens the same dialog titled 出售, priced at 120 with a recovery price of 100.
        phone.tap("store_confirm_layout", 1);
        assertEquals("出售", text("store_title"));
        assertEquals("矿机单价：120.0", text("tv_single"));
        assertEquals("回收价格：100", text("tv_buy_back"));
    }

    @Test
    public void sellQuantityCappedByOwnedAndPaysRecovery() throws Exception {
        User u = login("13800000000");
        u.machines.put(2, 3);
        open("home_strategy");
        phone.tap("store_confirm_layout", 0);
        // Plus stops at the 3 owned, and typing 4 leaves the total at 2 × 120 = 240.
        phone.tap("btn_plus");
        phone.tap("btn_plus");
        assertEquals("3", text("edt_buy"));
        phone.tap("btn_plus");
        assertEquals("3", text("edt_buy"));
        phone.type("edt_buy", "2");
        assertEquals("矿机总价：240.0", text("tv_sum"));
        phone.type("edt_buy", "4");
        assertEquals("矿机总价：240.0", text("tv_sum"));
        phone.type("edt_buy", "2");
        // Selling 2 pays the recovery price, 500 + 2 × 100 = 700, both on the backend user and in
        // the app's cached user info; one machine stays listed.
        phone.tap("btn_buy");
        assertEquals("出售成功", Phone.lastToast());
        assertEquals(1, (int) u.machines.get(2));
        assertEquals(700, u.bdm, 1e-6);
        assertEquals(700f, CarsonApplication.userInfo.getData().getBDM(), 1e-3);
        assertEquals("数量:1", ((TextView) phone.all("storse_supply").get(0)).getText().toString());
    }

    @Test
    public void walletShowsRecordsAndFiltersByMonth() throws Exception {
        User u = login("13800000000");
        u.addRecord("购买入门矿机×2", -100);
        phone.tap("home_person");
        phone.waitMs(1000);
        open("person_wallet_layout");
        assertEquals("500.0", text("tv_balance"));
        assertEquals(new SimpleDateFormat("yyyy-MM").format(new java.util.Date()), text("tv_time"));
        // This month lists two records, the new one showing -100, with income 500 and spending
        // 100.
        assertEquals(2, records());
        assertEquals("-100", text("detail"));
        assertEquals("收入：500", text("tv_revenue"));
        assertEquals("支出：100", text("tv_expenditure"));

        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        // The picker's month is one-based, hence the +1 on Calendar's zero-based month.
        phone.tap("wallet_time_layout");
        ((NumberPicker) phone.find("date_year")).setValue(last.get(Calendar.YEAR));
        ((NumberPicker) phone.find("date_month")).setValue(last.get(Calendar.MONTH) + 1);
        phone.tap("date_confirm");
        assertEquals(new SimpleDateFormat("yyyy-MM").format(last.getTime()), text("tv_time"));
        // Last month holds only the 初始资产 record and no spending.
        assertEquals(1, records());
        assertEquals("初始资产", ((TextView) phone.all("tv_title").get(0)).getText().toString());
        assertEquals("支出：0", text("tv_expenditure"));

        // The exchange entry opens a dialog with a confirm button.
        phone.tap("tv_exchange");
        assertTrue(phone.shows("btn_confirm"));
    }
}
