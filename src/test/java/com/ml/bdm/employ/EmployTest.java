/*
 * Drives the employee screen, opened from the home screen, through the simulated phone and backend
 * that AppTest provides. The helpers find each card page by its title text, read its count, click
 * its confirm button and let the phone settle, so every test must log in before open(). Assertions
 * then check three things: which backend endpoints were called, the user records held in the
 * backend world, and the last sound the app played. phone.backend.seed fixes the backend's random
 * choices, so it is called before the action whose outcome it decides, such as the matched
 * opponent or the prize drawn.
 */
package com.ml.bdm.employ;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ml.bdm.AppTest;
import com.ml.bdm.R;
import com.ml.bdm.utils.Mediapalyer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import backend.Backend;
import backend.User;
import device.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Employees, opened from home: cards, using one, the hacker's steal and revenge, the prize draw, recruiting. */
public class EmployTest extends AppTest {

    /**
     * Looks the view up by its id name and returns its text; a view that is not a TextView fails
     * with a ClassCastException.
     */
    private String text(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    /**
     * Taps the home entry and then runs skipGuides, so that any card lookup afterwards searches
     * the employee screen itself.
     */
    private void open() throws Exception {
        phone.tap("home_top_ground");
        skipGuides();
    }

    /** The card page whose title is this employee's name. */
    private View card(String name) {
        // Each card page holds one employ_confirm button, so the button's parent is taken as the
        // page and matched on its title_type text; the first match wins, and a miss throws with
        // the screen dump so the failure shows what was on screen.
        for (View b : phone.all("employ_confirm")) {
            View page = (View) b.getParent();
            if (((TextView) page.findViewById(R.id.title_type)).getText().toString().equals(name)) return page;
        }
        throw new IllegalStateException("no card " + name + "\n" + phone.screen());
    }

    /**
     * Returns the card's count label, which reads like "X2".
     */
    private String count(String name) {
        return ((TextView) card(name).findViewById(R.id.item_employ_value)).getText().toString();
    }

    /**
     * Clicks the card's own confirm button rather than tapping by id, because every page has a
     * button with that id; settle follows so later assertions see the backend reply.
     */
    private void use(String name) throws Exception {
        card(name).findViewById(R.id.employ_confirm).performClick();
        phone.settle();
    }

    /**
     * Reads the private static mediaPlayer of Mediapalyer by reflection and returns the raw
     * resource id its shadow was created from, i.e. the sound the app played last.
     */
    private static int lastSound() throws Exception {
        Field f = Mediapalyer.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        return shadowOf((MediaPlayer) f.get(null)).getSourceResId();
    }

    /**
     * Searches every window, dialogs included, because the recruit confirmation is not part of the
     * activity's view tree; the first button with a matching label wins.
     */
    private Button button(String label) {
        for (View w : phone.windows()) {
            Button b = find(w, label);
            if (b != null) return b;
        }
        throw new IllegalStateException("no button " + label + "\n" + phone.screen());
    }

    /**
     * Depth-first search; a button that matches is returned before any of its children would be
     * visited.
     */
    private static Button find(View v, String label) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(label)) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = find(((ViewGroup) v).getChildAt(i), label);
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void cardsShowCountsAndPagingPlaysEachSound() throws Exception {
        // Account 13800000000 starts with 2 draws and counts of 1, 2, 1 and 1 for the four
        // employees shown.
        login("13800000000");
        open();
        assertTrue(phone.backend.called("employee/employeeSelectByUser"));
        assertEquals("剩余兑奖次数:2", text("remaining"));
        assertEquals("X1", count("保镖"));
        assertEquals("X2", count("黑客"));
        assertEquals("X1", count("电工"));
        assertEquals("X1", count("大咖"));
        assertEquals(R.mipmap.dj_heike, shadowOf(((ImageView) card("黑客").findViewById(R.id.item_employ_icon))
                .getDrawable()).getCreatedFromResId());
        // A leftward drag of 120 px moves the pager one page; the 300 ms wait lets the scroll
        // finish before the page index and its sound are read.
        phone.swipe("viewpager", -120, 0);
        phone.waitMs(300);
        assertEquals(1, ((ViewPager) phone.find("viewpager")).getCurrentItem());
        assertEquals(R.raw.hk, lastSound());
        phone.swipe("viewpager", -120, 0);
        phone.waitMs(300);
        assertEquals(2, ((ViewPager) phone.find("viewpager")).getCurrentItem());
        assertEquals(R.raw.dg, lastSound());
        // Closing the screen must bring the home entry back.
        phone.tap("employ_close");
        assertTrue(phone.shows("home_top_ground"));
    }

    @Test
    public void usingBodyguardElectricianAndBigshotPutsThemToWork() throws Exception {
        // Each card starts at 1, so one use each brings it to X0 and marks that employee as
        // working in the backend.
        User u = login("13800000000");
        open();
        use("保镖");
        use("电工");
        use("大咖");
        assertTrue(phone.backend.called("employee/employeeBodyGuardUse"));
        assertTrue(phone.backend.called("employee/employeeElectricianUse"));
        assertTrue(phone.backend.called("employee/employeeBigshotUse"));
        // The last sound belongs to the last use, the bigshot card.
        assertEquals(R.raw.tqjg, lastSound());
        assertEquals("X0", count("保镖"));
        assertEquals("X0", count("电工"));
        assertEquals("X0", count("大咖"));
        assertTrue(u.working("bodyguard") && u.working("electrician") && u.working("bigshot"));
        assertEquals(0, (int) u.employees.get("bodyguard"));
        phone.tap("employ_close");
        // Reopening fetches the cards again; only the electrician's title gains the "（生效中）"
        // suffix, while the other two show X0 only.
        open();
        assertEquals("X0", count("保镖"));
        assertEquals("X0", count("大咖"));
        assertTrue(((TextView) card("电工").findViewById(R.id.item_employ_title)).getText().toString().endsWith("（生效中）"));
    }

    @Test
    public void cardsShowWhenTheServerLeavesOneOut() throws Exception {
        login("13800000000");
        // The reply holds only three employees and no hacker entry; the cards that are listed must
        // still show their counts.
        Map<String, Object> employee = Backend.obj();
        for (String[] e : new String[][]{{"bodyguard", "保镖"}, {"electrician", "电工"}, {"bigshot", "大咖"}}) {
            employee.put(e[0], Backend.obj("name", e[1], "description", "", "count", 1));
        }
        // Replaces the backend's handler for the card query with this fixed reply.
        phone.backend.on("employee/employeeSelectByUser", c -> Backend.ok(Backend.obj("employee", employee, "count", 2)));
        open();
        assertEquals("X1", count("保镖"));
        assertEquals("X1", count("大咖"));
    }

    @Test
    public void hackerProvokesTheMatchedPlayerAndTakesTenPercent() throws Exception {
        // Seed 4 fixes the opponent the hacker is matched with.
        User u = login("13800000001");
        User victim = phone.backend.world.byAccount("13800000003");
        open();
        phone.backend.seed(4);
        use("黑客");
        assertTrue(phone.backend.called("employee/empolyeeHackerUse"));
        assertEquals("币咚新人", text("steal_left_name"));
        // The estimate 92-138 is 80% to 120% of the 115 power shown in the result.
        assertEquals("算力预估:92-138", text("steal_left_value"));
        // "?" stands on the right side because this account has no thief to take revenge on.
        assertEquals("?", text("steal_right_name"));
        phone.tap("steal_confirm");
        assertTrue(phone.backend.called("employee/employeeHackerProvocation"));
        assertEquals("偷取结果", text("steal_title"));
        assertEquals("币咚新人", text("name"));
        assertEquals("95.0", text("shouyi_txt"));
        assertEquals("   115", text("suanli"));
        assertFalse(phone.shows("shouy2_txt"));
        // 95 is ten percent of the victim's 950; the player goes from 650 to 745 and the victim
        // from 950 to 855.
        assertEquals(650 + 95, u.bdm, 1e-9);
        assertEquals(950 - 95, victim.bdm, 1e-9);
        assertEquals("-95", victim.wallet.get(0).get("detail"));
        // Using the hacker lowers the count from 2 to 1 in the backend; the card shows it once the
        // steal dialog closes.
        assertEquals(1, (int) u.employees.get("hacker"));
        phone.tap("steal_close");
        assertEquals("X1", count("黑客"));
    }

    @Test
    public void hackerWithNoOneToStealFromToasts() throws Exception {
        User u = login("13800000001");
        // The world is edited under its own monitor, so the edit does not interleave with other
        // code that locks it.
        synchronized (phone.backend.world) {
            phone.backend.world.users.values().removeIf(o -> o != u);
        }
        open();
        use("黑客");
        // With no target left, the app refuses with a toast before the steal dialog opens.
        assertEquals("无可偷取对象", Phone.lastToast());
        assertFalse(phone.shows("steal_confirm"));
    }

    @Test
    public void provocationRefusedAfterTheScreenClosed() throws Exception {
        // For this account the steal dialog still opens even with no other user, so the refusal
        // comes from the provocation request.
        User u = login("13800000000");
        synchronized (phone.backend.world) {
            phone.backend.world.users.values().removeIf(o -> o != u);
        }
        open();
        use("黑客");
        // The provocation goes out, and the screen closes before its refusal (no one to provoke) arrives.
        phone.find("steal_confirm").performClick();
        // Confirm and close are clicked directly, with no settle between them, so the reply comes
        // back after the dialog is gone; the pending fragment transactions are run first to
        // complete that removal.
        phone.find("steal_close").performClick();
        ((FragmentActivity) phone.activity()).getSupportFragmentManager().executePendingTransactions();
        phone.settle();
        // The toast differs from the earlier pre-check message, and the employee screen must
        // survive the late reply.
        assertEquals("没有可偷取对象", Phone.lastToast());
        assertTrue(phone.shows("employ_exchange"));
    }

    @Test
    public void revengeStealsBackFromTheThief() throws Exception {
        User u = login("13800000000");
        User thief = phone.backend.world.byAccount("13800000001");
        open();
        use("黑客");
        // This account's thief is account 13800000001, shown with its actual power instead of an
        // estimate.
        assertEquals("挖矿小李", text("steal_right_name"));
        assertEquals("实际算力:65", text("steal_right_value"));
        // Selecting the right side switches the confirm button to revenge.
        phone.tap("steal_right_layout");
        assertEquals("去复仇", text("steal_confirm"));
        phone.tap("steal_confirm");
        assertTrue(phone.backend.called("employee/employeeHackerRevenge"));
        assertEquals("挖矿小李", text("name"));
        assertEquals("65.0", text("shouyi_txt"));
        // The amount taken back, 65, equals the thief's shown actual power: 500 becomes 565 and
        // the thief's 650 becomes 585.
        assertEquals(500 + 65, u.bdm, 1e-9);
        assertEquals(650 - 65, thief.bdm, 1e-9);
    }

    @Test
    public void revengeWithNoThiefToasts() throws Exception {
        login("13800000001");
        open();
        use("黑客");
        phone.tap("steal_right_layout");
        phone.tap("steal_confirm");
        assertEquals("没有复仇对象~", Phone.lastToast());
        assertFalse(phone.backend.called("employee/employeeHackerRevenge"));
        assertTrue(phone.shows("steal_center_layout"));
    }

    @Test
    public void prizeDrawGivesTheSeededRewardUntilNoDrawsLeft() throws Exception {
        User u = login("13800000000");
        open();
        // Seed 4 draws the bigshot; the backend count goes from 1 to 2 as soon as the draw is
        // made.
        phone.backend.seed(4);
        phone.tap("employ_exchange");
        assertTrue(phone.backend.called("employee/employeeGetRewardByUser"));
        assertEquals("BOSS您好，我是大咖，获得一台限时矿机，到期自动结算收益并消失", text("lottery_desc"));
        assertEquals(R.mipmap.dj_daka, shadowOf(((ImageView) phone.find("lottery_icon")).getDrawable()).getCreatedFromResId());
        assertEquals(2, (int) u.employees.get("bigshot"));
        phone.tap("lottery_confirm");
        // The remaining draws drop from 2 to 1 once the result dialog is confirmed.
        assertEquals("剩余兑奖次数:1", text("remaining"));
        assertEquals("X2", count("大咖"));
        // Seed 3 draws nothing; closing that dialog uses up the last draw.
        phone.backend.seed(3);
        phone.tap("employ_exchange");
        assertEquals("很遗憾,您未中奖!", text("lottery_desc"));
        phone.tap("lottery_close");
        assertEquals("剩余兑奖次数:0", text("remaining"));
        // With 0 draws left, a toast is shown and no result dialog opens.
        phone.tap("employ_exchange");
        assertEquals("没有兑换次数", Phone.lastToast());
        assertFalse(phone.shows("lottery_desc"));
    }

    /** Opens the recruit dialog, checks its text and link, and taps its OK (with or without WeChat); returns the copied text. */
    private String recruit(User u, boolean wechat) throws Exception {
        open();
        phone.tap("zhaomu_confirm");
        // The dialog text carries the user's id, the invitation code and a share link.
        String shown = phone.screen();
        String link = "https://www.app-backend.example/app/admin/share/dist/?my_info=";
        int at = shown.indexOf(link);
        assertTrue(shown, shown.contains("我是示例游戏第【" + u.id + "】名矿工，【" + u.invitationCode + "】") && at > 0);
        // The encoded payload runs from the end of the link to the next '】' and may hold only
        // URL-safe letters, digits and '%'.
        String info = shown.substring(at + link.length(), shown.indexOf('】', at));
        assertTrue(info, info.matches("[A-Za-z0-9%]+"));
        // The payload is URL-decoded, then Base64-decoded into JSON holding the id as "index" and
        // the invitation code as "code".
        JSONObject json = new JSONObject(new String(Base64.decode(Uri.decode(info), Base64.DEFAULT)));
        assertEquals(String.valueOf(u.id), json.getString("index"));
        assertEquals(u.invitationCode, json.getString("code"));
        // From here on an intent that no installed app takes fails, as on a phone.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        if (wechat) {
            // Registers the chat app's launcher activity with a MAIN/LAUNCHER filter, so the app's
            // launch intent can resolve.
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName wx = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(wx);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(wx, launcher);
        }
        button("确定").performClick();
        phone.settle();
        // The copied text is read back from the clipboard after OK has been handled.
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getText().toString();
    }

    @Test
    public void recruitCopiesTheInvitationAndOpensWeChat() throws Exception {
        User u = login("13800000000");
        String copied = recruit(u, true);
        assertTrue(copied, copied.startsWith("我是示例游戏第【" + u.id + "】名矿工"));
        // The last intent sent outside the app must target the chat app's launcher activity in the
        // launcher category.
        Intent wx = phone.outside.get(phone.outside.size() - 1);
        assertEquals("com.tencent.mm.ui.LauncherUI", wx.getComponent().getClassName());
        assertTrue(wx.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void recruitWithoutWeChatToasts() throws Exception {
        User u = login("13800000000");
        String copied = recruit(u, false);
        assertTrue(copied.contains(u.invitationCode));
        assertEquals("检查到您手机没有安装微信，请安装后使用该功能", Phone.lastToast());
        // Without the app, no intent aimed at a named component is sent.
        for (Intent i : phone.outside) assertTrue(i.getComponent() == null);
    }
}
