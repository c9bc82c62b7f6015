/*
 * Covers the way into the app: the guide pages on first launch, the update dialog that the
 * bdm.version and bdm.force system properties call up, the SMS code countdown, login and sign-up,
 * the session kept in SharedPreUtils, the home drawer and tabs, the routing of OkHttpUtils
 * callbacks, and logout. Each test starts on a first launch, and phone.reopen starts the app again
 * with its stored data kept. The fake backend's world holds the users and the SMS codes sent, so
 * tests read codes from it and change tokens in it to steer the session check.
 */
package com.ml.bdm.entry;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ml.bdm.AppTest;
import com.ml.bdm.GreenHeadActivity;
import com.ml.bdm.HomeActivity;
import com.ml.bdm.LoginOrRegisterActivity;
import com.ml.bdm.SplashActivity;
import com.ml.bdm.net.CustomMission;
import com.ml.bdm.net.CustomSqliteActor;
import com.ml.bdm.fragment.MyQuestion.MyQuestionFragment;
import com.ml.bdm.fragment.OfficialMessage.OfficialMessageFragment;
import com.ml.bdm.fragment.PersonFragment.PersonFragment;
import com.ml.bdm.fragment.Store.BDMBalletFragment;
import com.ml.bdm.fragment.Strategy.StrategyFragment;
import com.ml.bdm.fragment.Verified.VerifiedFragment;
import com.ml.bdm.utils.OkHttpUtils;
import com.ml.bdm.utils.SharedPreUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash, guide, update, SMS code, login, sign-up, home shell, logout. */
public class EntryTest extends AppTest {

    /**
     * Reads the text of the TextView with this id name.
     */
    private String text(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    @Test
    public void firstLaunchShowsTheGuidePagesThenLogin() throws Exception {
        assertTrue(phone.shows("my_pager"));
        for (int i = 0; i < 3; i++) phone.tap("my_pager");
        assertTrue(phone.activity() instanceof SplashActivity);
        phone.tap("my_pager");
        assertTrue(phone.activity() instanceof LoginOrRegisterActivity);
    }

    @Test
    public void laterLaunchGoesToLoginAndASavedAccountToHome() throws Exception {
        // A later launch skips the guide; a stored session goes straight to home.
        phone.reopen();
        assertTrue(phone.activity() instanceof LoginOrRegisterActivity);
        User u = login("13800000001");
        assertTrue(phone.activity() instanceof HomeActivity);
        phone.reopen();
        assertTrue(phone.activity() instanceof HomeActivity);
        // Changing the token on the backend side makes the session check fail, which opens login
        // and clears the stored account to "".
        u.token = "expired";
        phone.reopen();
        assertTrue(phone.activity() instanceof LoginOrRegisterActivity);
        assertEquals("", SharedPreUtils.getString(RuntimeEnvironment.getApplication(), "account", ""));
    }

    @Test
    public void anUnreadableSessionCheckOpensLogin() throws Exception {
        phone.reopen();
        login("13800000001");
        // A session check answered with code 500 also ends on login.
        phone.backend.on("user/userLoginConfirm", c -> Backend.obj("code", 500, "info", "busy"));
        phone.reopen();
        assertTrue(phone.activity() instanceof LoginOrRegisterActivity);
    }

    @Test
    public void optionalUpdateCanBeCancelledOrDownloadedAndInstalled() throws Exception {
        // Version "2" makes the splash show the update dialog, with button2 to cancel and button1
        // to download.
        System.setProperty("bdm.version", "2");
        try {
            phone.reopen();
            assertTrue(phone.activity() instanceof SplashActivity);
            assertEquals("取消", text("button2"));
            phone.tap("button1");
            // Waits up to 100 × 100 ms for the install intent of the downloaded package.
            for (int i = 0; i < 100 && phone.outside.isEmpty(); i++) phone.waitMs(100);
            Intent install = phone.outside.get(phone.outside.size() - 1);
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
            assertFalse(phone.shows("update_percent"));
            assertFalse(new CustomSqliteActor(phone.activity()).getAllMission().get(0) instanceof CustomMission);
            phone.reopen();
            phone.tap("button2");
            assertTrue(phone.activity() instanceof LoginOrRegisterActivity);
            // With the force flag, the cancel button is gone and the app stays on the splash.
            System.setProperty("bdm.force", "1");
            phone.reopen();
            assertFalse(phone.shows("button2"));
            assertTrue(phone.activity() instanceof SplashActivity);
        } finally {
            // Both properties are cleared so later tests see no update.
            System.clearProperty("bdm.version");
            System.clearProperty("bdm.force");
        }
    }

    @Test
    public void smsCodeStartsTheCountdownAndAnEmptyPhoneIsRefused() throws Exception {
        phone.reopen();
        // Asking for a code with an empty phone field is refused with a toast.
        phone.tap("login_sendCode");
        assertEquals("请输入手机号", phone.lastToast());
        phone.type("login_phone_edit", "13800000002");
        phone.tap("login_sendCode");
        assertNotNull(phone.backend.world.smsCodes.get("13800000002"));
        assertTrue(text("login_sendCode").endsWith("秒后可重新发送"));
        assertFalse(phone.find("login_sendCode").isClickable());
        // After 61 s, a full minute plus margin, the countdown has ended and the button can be
        // clicked again.
        phone.waitMs(61000);
        assertEquals("获取验证码", text("login_sendCode"));
        assertTrue(phone.find("login_sendCode").isClickable());
    }

    @Test
    public void loginWithAWrongCodeStaysAndTheRightCodeOpensHome() throws Exception {
        phone.reopen();
        phone.type("login_phone_edit", "13800000000");
        phone.tap("login_sendCode");
        // Picks whichever of two codes differs from the real one, so the first attempt is always
        // wrong.
        phone.type("login_auth_code", "000000".equals(phone.backend.world.smsCodes.get("13800000000")) ? "111111" : "000000");
        phone.tap("login_confirm");
        assertEquals("验证码错误", phone.lastToast());
        assertTrue(phone.activity() instanceof LoginOrRegisterActivity);
        phone.type("login_auth_code", phone.backend.world.smsCodes.get("13800000000"));
        phone.tap("login_confirm");
        skipGuides();
        assertTrue(phone.activity() instanceof HomeActivity);
        User u = phone.backend.world.byAccount("13800000000");
        // A successful login stores the token, nickname and id under the keys "token", "un" and
        // "id".
        assertEquals(u.token, SharedPreUtils.getString(phone.activity(), "token", ""));
        assertEquals(u.nickname, SharedPreUtils.getString(phone.activity(), "un", ""));
        assertEquals(u.id, SharedPreUtils.getInt(phone.activity(), "id", 0));
    }

    @Test
    public void signUpShowsTheInviteFieldAndLogsIn() throws Exception {
        phone.reopen();
        // Each tap on register toggles the invite field; the third tap shows it again for the
        // sign-up.
        phone.tap("login_register");
        assertTrue(phone.shows("login_invite_code"));
        phone.tap("login_register");
        assertFalse(phone.shows("login_invite_code"));
        phone.tap("login_register");
        phone.type("login_phone_edit", "13912345678");
        phone.tap("login_sendCode");
        phone.type("login_invite_code", "IV1001");
        phone.type("login_auth_code", phone.backend.world.smsCodes.get("13912345678"));
        phone.tap("login_confirm");
        skipGuides();
        assertTrue(phone.activity() instanceof HomeActivity);
        assertNotNull(phone.backend.world.byAccount("13912345678").token);
    }

    @Test
    public void homeShellTabsAndDrawerEntries() throws Exception {
        phone.reopen();
        User u = login("13800000003");
        phone.tap("home_person");
        assertEquals(u.nickname, text("person_name"));
        assertEquals(u.account, text("person_phone"));
        assertEquals(u.invitationCode, text("person_invite"));
        assertEquals("我是币咚矿业第" + u.id + "名矿工", text("person_number"));
        // The three arrays line up by index: the drawer entry, the fragment it must show, and the
        // back button that leaves it.
        String[] entries = {"person_icon", "person_questionting_layout", "person_wallet_layout",
                "person_verified_layout", "person_message_layout", "person_fans_layout"};
        Class<?>[] screens = {PersonFragment.class, MyQuestionFragment.class, BDMBalletFragment.class,
                VerifiedFragment.class, OfficialMessageFragment.class, StrategyFragment.class};
        String[] backs = {"person_back", "sm_back", "sm_back", "sm_back", "message_back", "strategy_back"};
        for (int i = 0; i < entries.length; i++) {
            // The drawer is opened again on each pass, because every back tap closes it.
            phone.tap("home_person");
            phone.tap(entries[i]);
            skipGuides();
            assertTrue(entries[i], shown(screens[i]));
            phone.tap(backs[i]);
        }
        phone.tap("question_layout");
        skipGuides();
        // The bottom tabs are selected one at a time: selecting top deselects question.
        assertTrue(phone.find("question_icon").isSelected());
        phone.tap("top_layout");
        skipGuides();
        assertTrue(phone.find("top_icon").isSelected());
        assertFalse(phone.find("question_icon").isSelected());
    }

    private boolean shown(Class<?> fragment) {
        // True only if a fragment of that class is attached and visible.
        for (android.support.v4.app.Fragment f : ((HomeActivity) phone.activity()).getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f) && f.isVisible()) return true;
        }
        return false;
    }

    @Test
    public void anHttpErrorGoesToOnFailureWithItsInfoAndCode300ToOnSuccessful() throws Exception {
        final List<String> got = new ArrayList<>();
        OkHttpUtils.OnOkHttpCallback cb = new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onSuccessful(String response) {
                got.add("ok " + response);
            }

            @Override
            public void onFailure(IOException e) {
                got.add("io");
            }

            @Override
            public void onFailure(String msg) {
                got.add("fail " + msg);
            }
        };
        // An error reply from the SMS endpoint reaches onFailure(String) with the server's info
        // text.
        OkHttpUtils.postMap(null, "https://www.game-server.example/app/backend/public//api/sms/smsSend", "all", null, cb);
        phone.settle();
        // A login confirm with no parameters returns code 300, which onSuccessful receives with
        // the raw body.
        OkHttpUtils.postMap(null, "https://www.game-server.example/app/backend/public//api/user/userLoginConfirm", null, null, cb);
        phone.settle();
        assertEquals("fail 请输入手机号", got.get(0));
        assertTrue(got.get(1), got.get(1).startsWith("ok ") && got.get(1).contains("\"code\":300"));
    }

    @Test
    public void aScreensGuideShowsOnceAndLogoutWipesTheSession() throws Exception {
        phone.reopen();
        phone.type("login_phone_edit", "13800000000");
        phone.tap("login_sendCode");
        phone.type("login_auth_code", phone.backend.world.smsCodes.get("13800000000"));
        phone.tap("login_confirm");
        // The first login stops at GreenHeadActivity until skipGuides dismisses the guides.
        assertTrue(phone.activity() instanceof GreenHeadActivity);
        skipGuides();
        assertTrue(phone.activity() instanceof HomeActivity);
        phone.tap("top_layout");
        skipGuides();
        phone.tap("home_layout");
        assertTrue(phone.activity() instanceof HomeActivity);
        User u = phone.backend.world.byAccount("13800000000");
        phone.tap("home_person");
        phone.tap("person_loginout");
        assertTrue(phone.activity() instanceof LoginOrRegisterActivity);
        // Logout clears the token in the backend and in the stored preferences.
        assertNull(u.token);
        assertEquals("", SharedPreUtils.getString(phone.activity(), "token", ""));
    }
}
