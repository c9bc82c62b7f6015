package com.ml.bdm.tiger;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ml.bdm.AppTest;
import com.ml.bdm.R;
import com.ml.bdm.utils.WheelView;

import org.junit.Test;

import backend.User;
import device.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The slot machine, opened from home: stakes, winner list, a seeded win and loss, no stamina. */
public class TigerTest extends AppTest {

    private String text(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    private int image(String id) {
        // Robolectric's shadow keeps the resource id a drawable was made from, so a selected and a
        // plain stake button can be told apart against R.mipmap constants.
        return shadowOf(((ImageView) phone.find(id)).getDrawable()).getCreatedFromResId();
    }

    private int reel(String id) {
        return ((WheelView) phone.find(id)).getCurrentItem();
    }

    /** Opens the slot machine from home and closes its first-visit guide. */
    private void open() throws Exception {
        phone.tap("home_top_playlhj");
        skipGuides();
    }

    /** Pulls the lever with the stand-in's chance seeded, and waits until the last reel stops. */
    private void pull(long seed) throws Exception {
        // The seed must be in place before the swipe, so that the play request the swipe sends
        // meets the seeded chance.
        phone.backend.seed(seed);
        phone.swipe("lhj_yaogan", 0, 200);
        phone.waitMs(5500);
    }

    /** How many times the winner list was asked for. */
    private int polls() {
        synchronized (phone.backend.calls) {
            return (int) phone.backend.calls.stream().filter(c -> c.startsWith("tiger_machine/tigerMachineWinnerList ")).count();
        }
    }

    /** A lever pull as the finger makes it, without waiting for anything. */
    private void drag() {
        View v = phone.find("lhj_yaogan");
        long t = SystemClock.uptimeMillis();
        // All three events carry the same time t and the looper never runs between them, so two
        // drags in a row both reach the lever before any answer comes back.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 210, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 210, 0));
    }

    @Test
    public void winPaysAndSetsAllReelsToTheSymbol() throws Exception {
        User u = login("13800000000");
        open();
        assertEquals("10", text("lhj_yazhu1"));
        assertEquals("50", text("lhj_yazhu3"));
        assertEquals("体力值:20/20", text("lhj_pro_value"));
        assertEquals("币咚新人", ((TextView) phone.all("tiger_name").get(0)).getText().toString());
        phone.tap("lhj_three");
        assertEquals(R.mipmap.yzannew, image("lhj_three"));
        assertEquals(R.mipmap.yazhuanniu, image("lhj_one"));
        pull(270);
        assertTrue(phone.backend.called("tiger_machine/tigerMachinePlay"));
        assertTrue(phone.backend.calls.contains("tiger_machine/tigerMachinePlay {stake=stake_3}"));
        assertEquals(R.mipmap.lhj_zhongjiangtishi, image("lhj_win_ima"));
        assertEquals(3, reel("wheelview1"));
        assertEquals(3, reel("wheelview2"));
        assertEquals(3, reel("wheelview3"));
        // The 50 stake is taken and 150 is paid: 500 - 50 + 150 = 600.
        assertEquals(500 - 50 + 150, u.bdm, 1e-9);
        assertEquals(19, u.ps);
        assertEquals("体力值:19/20", text("lhj_pro_value"));
        assertEquals(1, (int) u.done.get("tiger"));
        // Three more seconds let the winner list be polled again, so this win now heads it.
        phone.waitMs(3000);
        assertEquals(u.nickname, ((TextView) phone.all("tiger_name").get(0)).getText().toString());
        assertEquals("BDM+150", ((TextView) phone.all("tiger_win").get(0)).getText().toString());
        phone.back();
        assertTrue(phone.shows("home_top_playlhj"));
        assertTrue(playing());
    }

    @Test
    public void lossShowsTheLossNotice() throws Exception {
        User u = login("13800000000");
        open();
        phone.backend.seed(18);
        // Two pulls back to back must cost one stake and one stamina: 490 and 19, not 480 and 18.
        drag();
        drag();
        phone.waitMs(5500);
        assertTrue(phone.backend.calls.contains("tiger_machine/tigerMachinePlay {stake=stake_1}"));
        assertEquals(R.mipmap.lhj_weizhongjiangtishi, image("lhj_win_ima"));
        assertFalse(reel("wheelview1") == reel("wheelview2") && reel("wheelview2") == reel("wheelview3"));
        assertEquals(490, u.bdm, 1e-9);
        assertEquals(19, u.ps);
        assertEquals("体力值:19/20", text("lhj_pro_value"));
    }

    @Test
    public void pauseAndResumeKeepOneWinnerListPoll() throws Exception {
        login("13800000000");
        open();
        Activity home = phone.activity();
        // Pausing and resuming the top activity three times, then adding 3 s of clock, must bring
        // exactly one more winner-list request, so resumes must not stack polls.
        for (int i = 0; i < 3; i++) {
            new Instrumentation().callActivityOnPause(home);
            new Instrumentation().callActivityOnResume(home);
        }
        phone.settle();
        int before = polls();
        phone.waitMs(3000);
        assertEquals(before + 1, polls());
    }

    @Test
    public void noStaminaRefusesThePull() throws Exception {
        User u = login("13800000000");
        u.ps = 0;
        open();
        assertEquals("体力值:0/20", text("lhj_pro_value"));
        phone.swipe("lhj_yaogan", 0, 200);
        assertEquals("条件不足", Phone.lastToast());
        assertFalse(phone.backend.called("tiger_machine/tigerMachinePlay"));
        assertEquals(500, u.bdm, 1e-9);
    }

    @Test
    public void aRefusedPlayFreesTheLever() throws Exception {
        User u = login("13800000000");
        // 5 is below the 10 stake, so the play is refused; the second pull, with 500, must still
        // go through and cost 10.
        u.bdm = 5;
        open();
        pull(18);
        assertEquals("BDM不足", Phone.lastToast());
        u.bdm = 500;
        pull(18);
        assertEquals(490, u.bdm, 1e-9);
    }
}
