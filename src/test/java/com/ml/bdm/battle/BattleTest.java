/*
 * Team battles are tested by driving the app through Phone taps, typing and waits, while other
 * players act by posting straight to the backend's battle API with their own tokens. Each test
 * starts with home(), then follows the fragment in the home's R.id.content container through mode
 * choice, lobby, queue, battle and result. Server state is read with status(), which is
 * battleStepGet's other.status, and through the backend's recorded calls. Some tests swap in a
 * handler with phone.backend.on to feed the app a chosen answer.
 */
package com.ml.bdm.battle;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.ml.bdm.AppTest;
import com.ml.bdm.Bean.GreedHeadType;
import com.ml.bdm.R;
import com.ml.bdm.fragment.AthleticCenter.AthleticCenterEndFragment;
import com.ml.bdm.fragment.AthleticCenter.AthleticCenterFragment;
import com.ml.bdm.fragment.AthleticCenter.AthleticDidPlayFragment;
import com.ml.bdm.fragment.AthleticCenter.AthleticsQueueViewPageFragment;
import com.ml.bdm.fragment.AthleticCenter.CompetitiveSelectedFragment;
import com.ml.bdm.fragment.CommingFragment;
import com.ml.bdm.fragment.HomeFragment;
import com.ml.bdm.fragment.Invite.InviteFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import backend.User;
import device.Phone;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Team battles: mode choice, lobby, invitations, the matched queue, the battle, the result, the home's routing. */
public class BattleTest extends AppTest {
    /**
     * Set by home() and read by shown(), so every test must call home() before it asks which
     * fragment is showing.
     */
    private FragmentActivity home;

    private User home(String account) throws Exception {
        User u = login(account);
        // Adds one "id:code" key per GreedHeadType to the world's guidesSeen for this user, after
        // login() has already tapped through the guides of the login itself.
        for (GreedHeadType t : GreedHeadType.values()) phone.backend.world.guidesSeen.add(u.id + ":" + t.getCode());
        home = (FragmentActivity) phone.activity();
        return u;
    }

    /**
     * The fragment now in the home's content container, or null when none has been added.
     */
    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * The view with this id must be a TextView; any other view type fails the cast.
     */
    private String text(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    /** A request as player u (another phone), answered by the stand-in. */
    private JSONObject post(User u, String path, String... kv) throws Exception {
        // A player who has never logged in gets a token from the world first, because the request
        // sends u.token as its "token" header.
        if (u.token == null) phone.backend.world.newToken(u);
        FormBody.Builder form = new FormBody.Builder();
        // kv holds names and values in turn: ("room_id", "1") gives room_id=1. An odd last name
        // with no value is dropped.
        for (int i = 0; i + 1 < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        // The call runs synchronously on the test thread with a fresh client, apart from the app's
        // own, and the response is closed on leaving the block.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(phone.backend.url() + "/api/battle/" + path)
                .header("token", u.token).post(form.build()).build()).execute()) {
            // A body that is not JSON throws JSONException and fails the test.
            return new JSONObject(r.body().string());
        }
    }

    private int status(User u) throws Exception {
        return post(u, "battleStepGet").getJSONObject("other").getInt("status");
    }

    private void pollUntil(User u, int status) throws Exception {
        // At most 20 real-time polls, with the status read again before each. If the status is
        // still different after them, the assert below fails.
        for (int i = 0; i < 20 && status(u) != status; i++) post(u, "battleInfoGetAtRealTime");
        assertEquals(status, status(u));
    }

    private User other(int i) {
        // The digit is appended to the account prefix: other(1) is account "13800000001".
        return phone.backend.world.byAccount("1380000000" + i);
    }

    /** The home screen paused (a window over it) and, with stop, stopped (the app in the background); then back. */
    @SuppressWarnings("unchecked")
    private void leaveAndReturn(boolean stop) throws Exception {
        // Phone keeps its ActivityControllers in a private list; the last entry is the activity on
        // top.
        Field f = Phone.class.getDeclaredField("stack");
        f.setAccessible(true);
        List<ActivityController<? extends Activity>> stack = (List<ActivityController<? extends Activity>>) f.get(phone);
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        // Pause, then optionally stop and restart, then resume, in the order the activity
        // lifecycle allows; settle lets the work these steps queue run.
        top.pause();
        if (stop) top.stop().restart();
        top.resume();
        phone.settle();
    }

    private int seconds() {
        // The clock reads like "00:00:14", so substring(6) is the seconds part, here 14.
        return Integer.parseInt(text("jjzx_didplay_time").substring(6));
    }

    @Test
    public void modeChoiceAndTheCaptainsLobby() throws Exception {
        User me = home("13800000000");
        phone.tap("home_jjzxbg");
        assertTrue(shown() instanceof CompetitiveSelectedFragment);
        phone.tap("jjzx_jjxz_nomallayout");
        // The backend records each call as "path {params}"; the normal mode sends game_type=0.
        assertTrue(phone.backend.calls.contains("battle/battleChooseGameType {game_type=0}"));
        assertTrue(shown() instanceof AthleticCenterFragment);
        assertEquals(me.nickname, text("jjzx_name"));
        assertEquals("算力:40", text("jjzx_power"));
        assertTrue(phone.shows("jjzx_apply") && phone.shows("leftConfirm"));

        User mate = other(1);
        // The mate joins room 1 as if by QR code, and the lobby's polling must show him in the
        // first slot within the 3 s wait.
        post(mate, "battleInviteAcceptByQrCode", "room_id", "1");
        phone.waitMs(3000);
        assertEquals(mate.nickname, text("jjzx_icon1_name"));

        phone.tap("jjzx_apply");
        assertTrue(phone.shows("jjzx_time_layout"));
        // After applying, the invite button goes away and the centre button switches to giving up
        // the wait.
        phone.waitMs(3000);
        assertFalse(phone.shows("jjzx_invite"));
        assertEquals("放弃等待", text("jjzx_center_confirm"));
        phone.waitMs(1000);
        // About four seconds after applying, the waiting clock must show between 1 and 9 seconds.
        assertTrue(text("jjzx_time").matches("00:00:0[1-9]"));
        phone.tap("jjzx_center_confirm");
        assertTrue(phone.backend.called("battle/battleGiveUpWaiting"));
        phone.waitMs(3000);
        assertTrue(phone.shows("jjzx_invite") && phone.shows("jjzx_apply"));

        // When the mate leaves, his slot goes back to the empty label at the next poll.
        post(mate, "battleTeamMemberLeaveAway");
        phone.waitMs(3000);
        assertEquals("空位", text("jjzx_icon1_name"));
        phone.tap("leftConfirm");
        assertTrue(shown() instanceof CompetitiveSelectedFragment);
        // Back at mode choice, the server status is 1 again.
        assertEquals(1, status(me));
    }

    @Test
    public void inviteAFriendFromTheLobby() throws Exception {
        home("13800000000");
        phone.tap("home_jjzxbg");
        phone.tap("jjzx_jjxz_closelayout");
        phone.tap("jjzx_invite");
        assertTrue(shown() instanceof InviteFragment);
        // The QR code loads asynchronously; this waits up to 50 times 100 ms for its image.
        for (int i = 0; i < 50 && ((ImageView) phone.find("jjzx_invite_qrcode")).getDrawable() == null; i++) phone.waitMs(100);
        assertTrue(((ImageView) phone.find("jjzx_invite_qrcode")).getDrawable() != null);
        // With the id field still empty, confirm must send no invitation.
        phone.tap("jjzx_invite_confirm");
        assertFalse(phone.backend.called("battle/battleInviteFriend"));
        User friend = other(2);
        phone.type("jjzx_invite_edittext", "" + friend.id);
        phone.tap("jjzx_invite_confirm");
        assertEquals("发送邀请成功", Phone.lastToast());
        // The friend reads the first invitation in his list, which carries the inviter's nickname.
        JSONObject invite = post(friend, "battleInviteList").getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("矿工老王", invite.getString("nickname"));
        post(friend, "battleInviteAccept", "invite_id", invite.getString("invite_id"));
        phone.tap("jjzx_invite_close");
        phone.waitMs(3000);
        assertEquals(friend.nickname, text("jjzx_icon1_name"));
    }

    @Test
    public void invitationPanelAcceptRefuseAndTheMembersLobby() throws Exception {
        User refused = other(2);
        User captain = other(1);
        // Both players open a normal lobby and invite this account before it logs in, so the panel
        // is already there when the home opens, with the refused player's invitation shown first.
        for (User inviter : new User[]{refused, captain}) {
            post(inviter, "battleChooseGameType", "game_type", "0");
            post(inviter, "battleInviteFriend", "invitee_id", "13800000000");
        }
        home("13800000000");
        assertTrue(phone.shows("home_message_layout"));
        assertEquals(refused.nickname + "邀请你加入游戏", text("message_content"));
        phone.tap("refuse");
        assertTrue(phone.backend.called("battle/battleInviteRefuse"));
        // After the refusal only the captain's invitation is left.
        assertEquals(1, phone.all("message_content").size());
        assertEquals(captain.nickname + "邀请你加入游戏", text("message_content"));
        phone.tap("accept");
        assertTrue(shown() instanceof AthleticCenterFragment);
        assertEquals(captain.nickname, text("jjzx_name"));
        assertEquals("离开队伍", text("jjzx_center_confirm"));
        // A member has no leader controls, and the centre button leaves the team instead.
        assertFalse(phone.shows("jjzx_leader_layout"));
        phone.tap("jjzx_center_confirm");
        assertTrue(phone.backend.called("battle/battleTeamMemberLeaveAway"));
        assertTrue(shown() instanceof HomeFragment);
        assertFalse(phone.shows("home_message_layout"));
    }

    @Test
    public void matchedQueueBattleAndResult() throws Exception {
        User me = home("13800000000");
        // Kept so the result's reward can be checked: +5.
        double bdm = me.bdm;
        phone.tap("home_jjzxbg");
        phone.tap("jjzx_jjxz_nomallayout");
        phone.tap("jjzx_apply");
        // Nine seconds for the match, the queue screen and the confirm request to go through.
        phone.waitMs(9000);
        assertTrue(shown() instanceof AthleticsQueueViewPageFragment);
        assertTrue(phone.backend.called("battle/battleConfirmTheGameStart"));
        assertEquals(me.nickname, text("queue_name"));
        phone.waitMs(2000);
        // Two seconds after the queue opens, the confirm countdown has gone from 30 to 28.
        assertEquals("确认开局(28 S)", text("queue_confirm"));
        // The other team's tab shows other(1) as its first member.
        phone.tap("queque_othertype_layout");
        assertEquals(other(1).nickname, text("queue_name"));
        phone.tap("queue_confirm");
        assertTrue(shown() instanceof AthleticDidPlayFragment);
        phone.waitMs(2000);
        assertEquals("40", text("jjzx_didplay_myvalue"));
        assertEquals("65", text("jjzx_didplay_othervalue"));
        assertTrue(text("jjzx_didplay_time").matches("00:00:1\\d"));
        assertTrue(phone.shows("item_didplay_desc"));
        // Paused and resumed: the clock still ticks once a second.
        leaveAndReturn(false);
        phone.waitMs(2500);
        int left = seconds();
        phone.waitMs(2000);
        // Two seconds of waiting must take exactly two seconds off the clock.
        assertEquals(left - 2, seconds());
        phone.waitMs(14000);
        assertTrue(shown() instanceof AthleticCenterEndFragment);
        assertEquals("算力:+5", text("zj_powertitle"));
        // The balance is a double, so it is compared within 1e-9.
        assertEquals(bdm + 5, me.bdm, 1e-9);
        assertEquals("5", me.wallet.get(0).get("detail"));
        assertEquals(1, (int) me.done.get("battle"));
        phone.tap("zj_close");
        assertTrue(shown() instanceof HomeFragment);
        assertTrue(phone.backend.called("battle/battleCheckRecordFinished"));
        assertEquals(1, status(me));
    }

    @Test
    public void homeRoutesByBattleStatus() throws Exception {
        User me = home("13800000000");
        assertFalse(phone.shows("home_message_layout"));
        // The property is set only around this tap and cleared in finally, so the taps after it
        // and other tests see it unset; while it is set, the tap opens the coming-soon screen.
        System.setProperty("bdm.battle", "closed");
        try {
            phone.tap("home_jjzxbg");
        } finally {
            System.clearProperty("bdm.battle");
        }
        assertTrue(shown() instanceof CommingFragment);
        phone.tap("btn_confirm");
        phone.tap("home_jjzxbg");
        assertTrue(shown() instanceof CompetitiveSelectedFragment);
        phone.tap("jjzx_jjxz_close");
        // Each server-side step changes the status and with it where the home's tap leads: after a
        // choice or an application the lobby, at 4 the queue, at 5 the battle, at 6 the result.
        post(me, "battleChooseGameType", "game_type", "1");
        phone.tap("home_jjzxbg");
        assertTrue(shown() instanceof AthleticCenterFragment);
        phone.tap("jjzx_close");
        post(me, "battleApply");
        phone.tap("home_jjzxbg");
        assertTrue(shown() instanceof AthleticCenterFragment);
        phone.tap("jjzx_close");
        pollUntil(me, 4);
        phone.tap("home_jjzxbg");
        assertTrue(shown() instanceof AthleticsQueueViewPageFragment);
        phone.waitMs(2000);
        phone.tap("queque_close");
        // Closing the queue screen does not undo the confirmed start: status is 5.
        assertEquals(5, status(me));
        phone.tap("home_jjzxbg");
        assertTrue(shown() instanceof AthleticDidPlayFragment);
        phone.tap("jjzx_didplay_close");
        pollUntil(me, 6);
        phone.tap("home_jjzxbg");
        assertTrue(shown() instanceof AthleticCenterEndFragment);
        phone.tap("zj_close");
        assertTrue(shown() instanceof HomeFragment);
        // A second matched queue counts down from 30 again.
        post(me, "battleChooseGameType", "game_type", "1");
        post(me, "battleApply");
        pollUntil(me, 4);
        phone.tap("home_jjzxbg");
        assertEquals("确认开局(30 S)", text("queue_confirm"));
        phone.waitMs(1000);
        assertEquals("确认开局(29 S)", text("queue_confirm"));
        // The app in the background and back: the countdown goes on.
        leaveAndReturn(true);
        phone.waitMs(1000);
        assertEquals("确认开局(28 S)", text("queue_confirm"));
    }

    @Test
    public void lobbyClosedWhileAPollIsAnswered() throws Exception {
        User me = home("13800000000");
        User captain = other(1);
        // The captain's choice answers with the new room's id, which this player then joins.
        int room = post(captain, "battleChooseGameType", "game_type", "0").getJSONObject("data").getInt("room_id");
        post(me, "battleInviteAcceptByQrCode", "room_id", "" + room);
        phone.tap("home_jjzxbg");
        assertTrue(shown() instanceof AthleticCenterFragment);
        post(captain, "battleCaptainDissolutionTeam");
        // The next poll goes out, and the screen closes before its answer (status 1) arrives.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The click is made directly and the fragment transaction run at once, so the screen is
        // gone before settle delivers the pending poll answer.
        phone.find("jjzx_close").performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        phone.settle();
        assertTrue(shown() instanceof HomeFragment);
        // OkHttpUtils logs what an answer's handler throws (on a phone without it, a crash).
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("OkHttpUtils")) assertFalse(l.msg, l.msg.contains("callback failed"));
    }

    @Test
    public void battleClockStopsAtZero() throws Exception {
        home("13800000000");
        phone.tap("home_jjzxbg");
        phone.tap("jjzx_jjxz_nomallayout");
        phone.tap("jjzx_apply");
        phone.waitMs(9000);
        // The battle's end time has already passed when its screen opens.
        Map<String, Object> team = Backend.obj("team_record", new ArrayList<>(), "team_cp", 40);
        // Unix seconds one minute ago, so the battle is already over when its screen first asks.
        int end = (int) (System.currentTimeMillis() / 1000) - 60;
        phone.backend.on("battle/battleInfoGetAtRealTime", c -> Backend.ok(Backend.obj("my_team", "red_team",
                "end_time", end, "red_team", team, "blue_team", team), Backend.obj("status", 5)));
        phone.tap("queue_confirm");
        phone.waitMs(3000);
        // The clock must not count below zero; the text itself is the failure message.
        assertFalse(text("jjzx_didplay_time"), text("jjzx_didplay_time").contains("-"));
    }

    @Test
    public void battleListFollowsAnAnswerWithoutItsFields() throws Exception {
        home("13800000000");
        phone.tap("home_jjzxbg");
        phone.tap("jjzx_jjxz_nomallayout");
        phone.tap("jjzx_apply");
        phone.waitMs(9000);
        phone.tap("queue_confirm");
        phone.waitMs(2000);
        assertTrue(phone.shows("item_didplay_desc"));
        // From now on the real-time answer has null data with status 5, and the battle list must
        // empty rather than keep its old item.
        phone.backend.on("battle/battleInfoGetAtRealTime", c -> Backend.ok(null, Backend.obj("status", 5)));
        phone.waitMs(3000);
        assertFalse(phone.shows("item_didplay_desc"));
    }
}
