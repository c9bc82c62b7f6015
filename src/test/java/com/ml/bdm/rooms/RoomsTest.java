/*
 * Runs the computer-room screens from home through the simulated phone and its recording backend.
 * It covers collecting income from own rooms, the lease tab and its status menu, and leasing rooms
 * out and withdrawing them. It also covers placing and removing machines, unlocking rooms against
 * a daily limit, claiming achievements and renting from the lease market. Tests read list rows
 * through row, which scrolls a RecyclerView so the holder exists before its views are read or
 * clicked. Results are checked on screen, on the backend user objects, and in the recorded calls
 * that lastCall and looks search.
 */
package com.ml.bdm.rooms;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ml.bdm.AppTest;
import com.ml.bdm.R;
import com.ml.bdm.adapter.UnlockAdapter;

import org.junit.Test;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import backend.Backend;
import backend.User;
import device.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Computer rooms, achievements and the lease market, run from the home screen. */
public class RoomsTest extends AppTest {

    private String text(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    /** Row n of a list, scrolled into view. */
    private View row(String list, int n) throws Exception {
        // scrollToPosition only requests a layout; the short wait lets it run, since
        // findViewHolderForAdapterPosition returns null for a row that isn't laid out.
        RecyclerView rv = phone.find(list);
        rv.scrollToPosition(n);
        phone.waitMs(100);
        return rv.findViewHolderForAdapterPosition(n).itemView;
    }

    private String rowText(String list, int n, int id) throws Exception {
        return ((TextView) row(list, n).findViewById(id)).getText().toString();
    }

    /**
     * Clicks a view inside the row, then settles so the reply and redraw are done before the next
     * check.
     */
    private void tapIn(String list, int n, int id) throws Exception {
        row(list, n).findViewById(id).performClick();
        phone.settle();
    }

    /**
     * Walks backwards to the newest call whose text starts with the path and a space, or returns
     * null if there is none.
     */
    private String lastCall(String path) {
        List<String> calls = phone.backend.calls;
        synchronized (calls) {
            for (int i = calls.size() - 1; i >= 0; i--) if (calls.get(i).startsWith(path + " ")) return calls.get(i);
        }
        return null;
    }

    /**
     * Counts computerRoomUseForSelfByUser calls, one per look at the rooms, so tests can scale
     * expected income by that count.
     */
    private long looks() {
        synchronized (phone.backend.calls) {
            return phone.backend.calls.stream().filter(s -> s.startsWith("computer_room/computerRoomUseForSelfByUser ")).count();
        }
    }

    private User openRooms() throws Exception {
        User u = login("13800000000");
        phone.tap("home_jfzxbg");
        skipGuides();
        return u;
    }

    /** Opens the lease tab's filter menu and picks entry n (1 待出租, 2 已出租, 3 已租用). */
    private void filter(int n) throws Exception {
        // The first tap may only switch to the lease tab; if the menu isn't open afterwards, a
        // second tap opens it.
        phone.tap("jfzx_otherComputer_layout_vp");
        if (!phone.shows("alert_" + n)) phone.tap("jfzx_otherComputer_layout_vp");
        phone.tap("alert_" + n);
    }

    @Test
    public void ownRoomsShowIncomeAndCollectIt() throws Exception {
        User u = openRooms();
        // The seeded user owns two rooms, and row 0 holds two machines.
        assertEquals("拥有机房:2", text("jfzx_haveNumber"));
        assertEquals("矿机:2", rowText("jfzx_recyclerview", 0, R.id.item_jfzx_kjnumber));
        // each look at the rooms earns power/100 (入门矿机 10, 进阶矿机 25) on top of the seeded 1.5
        long n = looks();
        // With n = 2 looks, 1.5 + 0.7 gives 2.20, and stripTrailingZeros turns that into 收益:2.2 to
        // match the screen.
        assertEquals("收益:" + BigDecimal.valueOf(1.5 + 0.35 * n).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString(),
                rowText("jfzx_recyclerview", 0, R.id.item_jfzx_synumber));
        // Row 1 has nothing to collect, so a toast reports 无收益.
        tapIn("jfzx_recyclerview", 1, R.id.item_jfzx_lqsy);
        assertEquals("无收益", Phone.lastToast());
        tapIn("jfzx_recyclerview", 0, R.id.item_jfzx_lqsy);
        assertEquals("ID:000001", text("obtain_room"));
        phone.tap("obtain_confirm");
        assertEquals("领取成功", Phone.lastToast());
        // income minus the electricity fee (seeded 0.2, and 0.06 a look)
        assertEquals(500 + 1.3 + 0.29 * n, u.bdm, 1e-6);
        // The backend records one income task done after the first collection, and the confirmed
        // dialog closes.
        assertEquals(1, (int) u.done.get("income"));
        assertFalse(phone.shows("obtain_confirm"));
        // Collect-all opens the same dialog labeled 全部机房 and leaves the rooms screen open.
        phone.tap("jfzx_yjlq");
        assertEquals("全部机房", text("obtain_room"));
        phone.tap("obtain_confirm");
        assertEquals("领取成功", Phone.lastToast());
        assertTrue(phone.shows("jfzx_haveNumber"));
        phone.tap("jfzx_close_vp");
        assertTrue(phone.shows("home_jfzxbg"));
    }

    @Test
    public void leaseTabMenuPicksTheList() throws Exception {
        openRooms();
        phone.tap("jfzx_otherComputer_layout_vp");
        assertFalse(phone.shows("alert_1"));
        phone.tap("jfzx_otherComputer_layout_vp");
        assertEquals("待出租", text("alert_1"));
        phone.tap("alert_2");
        // Each menu entry reloads the list with its status: 2 for 已出租, 1 for 待出租.
        assertTrue(lastCall("computer_room/computerRoomSelect").contains("status=2"));
        filter(1);
        assertTrue(lastCall("computer_room/computerRoomSelect").contains("status=1"));
        // a rented room whose status is not 2 (leased) has no remaining time to show
        List<Object> seats = Collections.nCopies(5, Backend.obj("miner_id", 0));
        phone.backend.on("computer_room/computerRoomSelect", c -> Backend.ok(Collections.singletonList(
                Backend.obj("id", 3, "status", 1, "value_of_leass", "0.53", "room", seats)), Backend.obj("all_income", 0)));
        filter(3);
        assertEquals(View.GONE, row("jfzx_lease_recyclerview", 0).findViewById(R.id.item_jfzx_czjf_synumber_all).getVisibility());
    }

    @Test
    public void leaseRoomsOutThenWithdraw() throws Exception {
        openRooms();
        phone.tap("jfzx_yjcz");
        // the empty room's row, redrawn in the holder that showed the room with machines, shows empty seats
        tapIn("lease_all_recyclerview", 0, R.id.item_jfzx_czjf_icon);
        tapIn("lease_all_recyclerview", 1, R.id.item_jfzx_czjf_icon);
        ImageView seat = row("lease_all_recyclerview", 1).findViewById(R.id.item_jfzx_czjf_list1);
        assertEquals(R.mipmap.jfzx_jflb_null, shadowOf(seat.getDrawable()).getCreatedFromResId());
        // A second tap on row 0 leaves it unselected, so only room 2 goes into the lease dialog.
        tapIn("lease_all_recyclerview", 0, R.id.item_jfzx_czjf_icon);
        phone.tap("lease_all_confirm");
        assertEquals("机房: ID:000002", text("lease_room_ids"));
        // Rate 60 is sent as value_of_leass=0.60, and the 14-day choice as duration=1.
        phone.type("lease_rate", "60");
        phone.tap("lease_time_14");
        phone.tap("lease_confirm");
        assertEquals("出租成功", Phone.lastToast());
        String lease = lastCall("computer_room/computerRoomActiveLeaseByUser");
        assertTrue(lease, lease.contains("room_id_arr=[\"2\"]") && lease.contains("value_of_leass=0.60") && lease.contains("duration=1"));
        phone.tap("lease_all_close");
        filter(1);
        // The room now sits in the 待出租 list with its 60% rent; withdrawing it empties that list.
        assertEquals("ID:000002", rowText("jfzx_lease_recyclerview", 0, R.id.item_jfzx_czjf_id_all));
        assertEquals("租金:60%", rowText("jfzx_lease_recyclerview", 0, R.id.item_jfzx_czjf_kjnumber_all));
        tapIn("jfzx_lease_recyclerview", 0, R.id.item_confirm_layout);
        assertEquals("撤销出租成功", Phone.lastToast());
        assertEquals("机房:0", text("jfzx_lease_haveNumber"));
    }

    @Test
    public void placeAndRemoveMachines() throws Exception {
        User u = openRooms();
        // Two entry machines are in stock, and a work time an hour ahead puts 大咖S-007 after them
        // in the placing list.
        u.machines.put(1, 2);
        u.workUntil.put("bigshot", System.currentTimeMillis() + 3600_000L);
        tapIn("jfzx_recyclerview", 1, R.id.item_jfzx_fzkj);
        assertEquals("入门矿机", rowText("jfzx_kjfz_recyclerview", 0, R.id.jfzx_fzkj_name));
        assertEquals("大咖S-007", rowText("jfzx_kjfz_recyclerview", 1, R.id.jfzx_fzkj_name));
        // Placing one entry machine takes it from stock (2 to 1), leaves power at 50 and updates
        // the owned count in the row.
        tapIn("jfzx_kjfz_recyclerview", 0, R.id.jfzx_fzkj_confirm);
        assertEquals(1, (int) u.machines.get(1));
        assertEquals(50, u.power, 1e-6);
        assertEquals("拥有数量：1", rowText("jfzx_kjfz_recyclerview", 0, R.id.jfzx_fzkj_havenumber));
        // The 大咖 machine adds 100 power (50 to 150), leaves the list and shows in the room's
        // second seat.
        tapIn("jfzx_kjfz_recyclerview", 1, R.id.jfzx_fzkj_confirm);
        assertEquals(150, u.power, 1e-6);
        assertEquals(1, ((RecyclerView) phone.find("jfzx_kjfz_recyclerview")).getAdapter().getItemCount());
        assertEquals(R.mipmap.daka, shadowOf(((ImageView) phone.find("jfzx_fzkj_icon2")).getDrawable()).getCreatedFromResId());
        // The shop link opens the store, and closing it returns to the placing dialog.
        phone.tap("tv_go_shop");
        skipGuides();
        phone.tap("store_close");
        // Removing the machine in seat 1 returns it to stock and takes its 10 power off, 150 to
        // 140; the room then counts one machine.
        phone.tap("jfzx_fzkj_icon1");
        assertEquals(2, (int) u.machines.get(1));
        assertEquals(140, u.power, 1e-6);
        phone.tap("jfzx_kjfz_close");
        assertEquals("矿机:1", rowText("jfzx_recyclerview", 1, R.id.item_jfzx_kjnumber));
    }

    @Test
    public void unlockRoomsUpToTheDailyLimit() throws Exception {
        User u = openRooms();
        // Row 2 is the first locked room; unlocking it costs 100 BDM, 500 to 400.
        tapIn("jfzx_recyclerview", 2, R.id.item_jfzx_null);
        assertEquals("100", text("jfzx_unlock_money"));
        phone.tap("jfzx_unlock_confirm");
        assertEquals(400, u.bdm, 1e-6);
        assertEquals("拥有机房:3", text("jfzx_haveNumber"));
        // The second unlock costs another 100; the third is refused with the daily-limit toast,
        // and the balance stays at 300.
        tapIn("jfzx_recyclerview", 3, R.id.item_jfzx_null);
        phone.tap("jfzx_unlock_confirm");
        assertEquals("拥有机房:4", text("jfzx_haveNumber"));
        tapIn("jfzx_recyclerview", 4, R.id.item_jfzx_null);
        assertEquals("今日已达上限", Phone.lastToast());
        assertEquals(300, u.bdm, 1e-6);
    }

    @Test
    public void achievementsClaimAddsPower() throws Exception {
        User u = login("13800000000");
        phone.tap("home_top_unlock");
        skipGuides();
        RecyclerView list = phone.find("cj_recyclerView");
        // Finds the row titled 拥有2间机房; if none matches, claim stays -1 and the later row call
        // fails.
        int claim = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if ("拥有2间机房".equals(rowText("cj_recyclerView", i, R.id.cj_list_title))) claim = i;
        }
        row("cj_recyclerView", claim).performClick();
        phone.settle();
        assertEquals(50, u.power, 1e-6);
        // A second click on the claimed row adds no power and sends no second reward call.
        row("cj_recyclerView", claim).performClick();
        phone.settle();
        assertEquals(50, u.power, 1e-6);
        assertEquals(1, phone.backend.calls.stream().filter(c -> c.startsWith("achievement/achievementGetReward")).count());
        // The other list shows the record 被黑客偷取1次; reopening achievements shows the main list
        // again.
        phone.tap("cj_down_layout");
        assertTrue(phone.shows("被黑客偷取1次"));
        phone.tap("cj_close");
        phone.tap("home_top_unlock");
        assertTrue(phone.shows("拥有2间机房"));
        // a reply without the data section shows an empty list
        phone.backend.on("achievement/achievementSelectByUser", c -> Backend.ok(null));
        phone.tap("cj_down_layout");
        UnlockAdapter adapter = (UnlockAdapter) ((RecyclerView) phone.find("cj_recyclerView")).getAdapter();
        assertEquals(0, adapter.getItemCount());
        // refreshing with the list given before keeps its rows
        HashMap<String, Object> item = new HashMap<>();
        // The row title comes from the description field of the JSON string held in the map.
        item.put("x", "{\"description\":\"d\",\"status\":0,\"cp\":1}");
        List<Object> rows = new ArrayList<>(Collections.singletonList(item));
        adapter.update(rows);
        adapter.update(rows);
        assertEquals("d", rowText("cj_recyclerView", 0, R.id.cj_list_title));
    }

    @Test
    public void rentConfirmClosedBeforeTheReply() throws Exception {
        User u = login("13800000000");
        phone.tap("home_zlzxbg");
        skipGuides();
        // The rent is confirmed and the dialog closed before settling, so the reply lands after
        // the dialog is gone; the rent still succeeds, costs 7 BDM (500 to 493) and the market
        // stays open.
        tapIn("leasemarket_recyclerView", 0, R.id.item_leasemarket_confirm);
        phone.find("btn_confirm").performClick();
        phone.find("store_close").performClick();
        phone.settle();
        assertEquals("租用成功", Phone.lastToast());
        assertEquals(493, u.bdm, 1e-6);
        assertTrue(phone.shows("leasemarket_close"));
    }

    @Test
    public void leaseMarketSortsFiltersAndRents() throws Exception {
        User u = login("13800000000");
        phone.tap("home_zlzxbg");
        skipGuides();
        // The market opens with room 3 (53% rent) first, and row 1 has four seats.
        assertEquals("ID:000003", rowText("leasemarket_recyclerView", 0, R.id.item_leasemarket_name));
        assertEquals("租金:53%", rowText("leasemarket_recyclerView", 0, R.id.item_leasemarket_leasemoney));
        assertEquals("机位:4", rowText("leasemarket_recyclerView", 1, R.id.item_leasemarket_postion));
        // Two taps on the price header reorder the list, putting room 4 first.
        phone.tap("leasemarket_price");
        phone.tap("leasemarket_price");
        assertEquals("ID:000004", rowText("leasemarket_recyclerView", 0, R.id.item_leasemarket_name));
        // The 14-day filter leaves one room; its rent dialog is opened and then closed without
        // renting.
        phone.tap("leasemartet_14day");
        assertEquals(1, ((RecyclerView) phone.find("leasemarket_recyclerView")).getAdapter().getItemCount());
        tapIn("leasemarket_recyclerView", 0, R.id.item_leasemarket_confirm);
        phone.tap("store_close");
        phone.tap("leasemarket_multiple");
        // The multiple tab reloads the list with duration=0.
        assertTrue(lastCall("computer_room/computerRoomSelect").contains("duration=0"));
        phone.tap("leasemartet_7day");
        tapIn("leasemarket_recyclerView", 0, R.id.item_leasemarket_confirm);
        // The rent dialog shows the room's rate as 53; renting costs 7 BDM, and one room stays
        // listed.
        assertEquals("53", text("tv_rate"));
        phone.tap("btn_confirm");
        assertEquals("租用成功", Phone.lastToast());
        assertEquals(493, u.bdm, 1e-6);
        assertEquals(1, ((RecyclerView) phone.find("leasemarket_recyclerView")).getAdapter().getItemCount());
        phone.tap("leasemarket_close");
        phone.tap("home_jfzxbg");
        skipGuides();
        filter(3);
        // The rented room appears in the lease tab's 已租用 list; with no machine in it, there is
        // nothing to collect.
        assertEquals("ID:000003", rowText("jfzx_lease_recyclerview", 0, R.id.item_jfzx_czjf_id_all));
        tapIn("jfzx_lease_recyclerview", 0, R.id.jfzx_confirm_get);
        assertEquals("无收益", Phone.lastToast());
        // the tenant's machine earns in the rented room; collecting pays the owner 53% of it
        u.machines.put(2, 1);
        tapIn("jfzx_lease_recyclerview", 0, R.id.item_confirm_layout);
        // The tenant places its type-2 machine into the rented room, which takes the machine out
        // of stock.
        tapIn("jfzx_kjfz_recyclerview", 0, R.id.jfzx_fzkj_confirm);
        assertFalse(u.machines.containsKey(2));
        phone.tap("jfzx_kjfz_close");
        filter(3);
        // 13800000001 owns the room; collecting must raise both the owner's and the tenant's
        // balances.
        User owner = phone.backend.world.byAccount("13800000001");
        double before = owner.bdm;
        tapIn("jfzx_lease_recyclerview", 0, R.id.jfzx_confirm_get);
        phone.tap("obtain_confirm");
        assertEquals("领取成功", Phone.lastToast());
        assertTrue(owner.bdm > before && u.bdm > 493);
    }
}
