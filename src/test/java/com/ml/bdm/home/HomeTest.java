/*
 * Checks the home screen through the simulated phone: its figures and red points, the entries that
 * put fragments into R.id.content, invitations, music toggling, and flows where a click or reply
 * lands after the screen has changed. The home helper sets the backend user's qaRefused, signs in,
 * passes the guide screens and records every guide type as seen so none appears later. It also
 * keeps the home activity, so shown can ask its fragment manager what fills the content area. Some
 * tests reach private sound state by reflection or post straight to the fake backend to set state
 * that the UI does not expose.
 */
package com.ml.bdm.home;

import android.app.Instrumentation;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.ml.bdm.AppTest;
import com.ml.bdm.Bean.GreedHeadType;
import com.ml.bdm.GreenHeadActivity;
import com.ml.bdm.R;
import com.ml.bdm.base.CarsonApplication;
import com.ml.bdm.fragment.AthleticCenter.AthleticCenterFragment;
import com.ml.bdm.fragment.AthleticCenter.CompetitiveSelectedFragment;
import com.ml.bdm.fragment.CommingFragment;
import com.ml.bdm.fragment.CommingFragment2;
import com.ml.bdm.fragment.HomeFragment;
import com.ml.bdm.fragment.PublicNumber.PublicNumberFragment;
import com.ml.bdm.fragment.Store.BDMBalletFragment;
import com.ml.bdm.utils.ExoPlayerManager;
import com.ml.bdm.utils.Mediapalyer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Collections;

import backend.User;
import device.Phone;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static backend.Backend.obj;
import static backend.Backend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: its figures and red points, its entries, invitations, the music, the 公众号 and coming-soon screens. */
public class HomeTest extends AppTest {
    /**
     * Set only by home, after sign-in; shown and the back-stack pops in the tests depend on it.
     */
    private FragmentActivity home;

    /** Signs in, closes the home guide and marks every other guide seen. */
    private User home(String account, int qaRefused) throws Exception {
        // Set before login so the replies that home loads already carry this value.
        phone.backend.world.byAccount(account).qaRefused = qaRefused;
        User u = login(account);
        while (phone.activity() instanceof GreenHeadActivity) phone.tap("green_head_image");
        // Each guide key is the user id and the guide's code joined by a colon; adding every type
        // makes the backend report all guides as seen.
        for (GreedHeadType t : GreedHeadType.values()) phone.backend.world.guidesSeen.add(u.id + ":" + t.getCode());
        home = (FragmentActivity) phone.activity();
        return u;
    }

    private Fragment shown() {
        // Returns whatever fragment currently fills the content container, or null when there is
        // none.
        return home.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private float weight(String id) {
        // The verification entry is shown or collapsed through its layout weight: 1 while offered,
        // 0 once it collapses.
        return ((LinearLayout.LayoutParams) phone.find(id).getLayoutParams()).weight;
    }

    private String text(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    private int musicIcon() {
        return shadowOf(((ImageView) phone.find("ivMusic")).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeShowsFiguresRedPointsAndVerificationEntry() throws Exception {
        User u = home("13800000000", 1);
        assertEquals("算力:40", text("home_power"));
        assertEquals("BDM:500.0", text("home_zc"));
        assertEquals(500f, CarsonApplication.userInfo.getData().getBDM(), 1e-3);
        assertTrue(phone.shows("ivRcrwPoint"));
        assertTrue(phone.shows("ivJscjPoint") && phone.shows("ivWlhjPoint") && phone.shows("ivGyygPoint"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivMyQuestionPoint).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivOfficialPoint).getVisibility());
        // A full weight means the verification entry is offered, since nothing has been submitted
        // yet.
        assertEquals(1f, weight("home_top_verified"), 0);

        // Once the verification is submitted (under review), the entry collapses on the next show.
        new OkHttpClient().newCall(new Request.Builder()
                .url(phone.backend.url() + "/app/backend/public//api/personal_center/certificationSubmit")
                .header("token", u.token)
                .post(new FormBody.Builder().add("id_card_face", "files/a.png").add("id_card_back", "files/b.png")
                        .add("id_card_hand", "files/c.png").build()).build()).execute().close();
        // The submission above goes straight to the fake backend, bypassing the UI; raising power
        // as well shows whether home reloaded its figures when it came back.
        u.power = 55;
        phone.tap("home_qrcode");
        phone.tap("btn_confirm");
        // Going to the coming-soon screen and back shows HomeFragment again, which must then
        // reflect both the new power and the review state.
        assertTrue(shown() instanceof HomeFragment);
        assertEquals("算力:55", text("home_power"));
        assertEquals(0f, weight("home_top_verified"), 0);
    }

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        home("13800000000", 0);
        // Each pair is an entry view id and the simple class name of the fragment that entry must
        // open.
        String[][] entries = {{"home_jfzxbg", "ComputerRoomViewPageFragment"}, {"home_zlzxbg", "LeaseMarketFragment"},
                {"home_strategy", "WareHouseFragment"}, {"home_store", "BDMStoreFragment"}, {"home_top_unlock", "UnLockFragment"},
                {"home_top_playlhj", "TigerPlayFragment"}, {"home_top_dailyTask", "DailyTask"},
                {"home_top_ground", "EmployPeopleFragment"}, {"home_top_verified", "VerifiedFragment"}};
        for (String[] e : entries) {
            phone.tap(e[0]);
            assertEquals(e[1], shown().getClass().getSimpleName());
            // Popping and settling returns to home before the next entry, so every tap starts from
            // the same screen.
            home.getSupportFragmentManager().popBackStack();
            phone.settle();
            assertTrue(shown() instanceof HomeFragment);
        }
        phone.tap("home_qrcode");
        assertTrue(shown() instanceof CommingFragment);
        phone.tap("btn_confirm");
        assertTrue(shown() instanceof HomeFragment);

        // Only the calls made from here on are checked: opening the drawer must send a login
        // confirmation.
        int confirms = phone.backend.calls.size();
        phone.tap("home_person");
        assertTrue(phone.backend.calls.subList(confirms, phone.backend.calls.size()).toString().contains("user/userLoginConfirm"));
    }

    @Test
    public void musicStartsOnAndTheIconTogglesIt() throws Exception {
        home("13800000000", 0);
        // Music plays as soon as home is shown, with the on icon.
        assertTrue(playing());
        assertEquals(R.mipmap.ic_music_on, musicIcon());
        phone.tap("vMusicTopView");
        assertFalse(playing());
        // The read defaults to true, so the assertion passes only if false was actually stored
        // under tag_is_open_music.
        assertFalse(SPUtils.getInstance().getBoolean("tag_is_open_music", true));
        assertEquals(R.mipmap.ic_music_off, musicIcon());
        phone.tap("home_qrcode");
        phone.tap("btn_confirm");
        // Leaving home and returning keeps the icon in step with the stored off state.
        assertEquals(R.mipmap.ic_music_off, musicIcon());
        phone.tap("vMusicTopView");
        assertTrue(playing());
        // The read defaults to false here, so only a stored true passes.
        assertTrue(SPUtils.getInstance().getBoolean("tag_is_open_music", false));
        // The shared player is released from outside; toggling off and on again must rebuild it
        // and start playback.
        ExoPlayerManager.getInstance(home.getApplicationContext()).release();
        phone.tap("vMusicTopView");
        phone.tap("vMusicTopView");
        assertTrue(playing());
    }

    @Test
    public void aNewSoundFreesTheLastAndReleaseFreesALoopWithMusicOff() throws Exception {
        home("13800000000", 0);
        phone.tap("home_qrcode");
        phone.tap("btn_confirm");
        // Holds the short sound played when coming back from the coming-soon screen; starting a
        // looping voice must release it, leaving it in state END.
        MediaPlayer click = sound();
        Mediapalyer.playVoiceLoop(home, R.raw.lhjbdm);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(click).getState());
        MediaPlayer loop = sound();
        // Music is switched off while the loop is the current sound.
        phone.tap("vMusicTopView");
        // Makes the shadow treat calls in a wrong state the way a device would, so release is
        // checked under device rules.
        shadowOf(loop).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        Mediapalyer.release();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(loop).getState());
        // Stopping after release must not fail on the freed player.
        Mediapalyer.stopVoice();
        phone.tap("vMusicTopView"); // music on again, as the other cases expect
    }

    private static MediaPlayer sound() throws Exception {
        // mediaPlayer is a private static field of Mediapalyer, so it is read by reflection with
        // null as the target; the result is null when no sound is set.
        Field f = Mediapalyer.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        return (MediaPlayer) f.get(null);
    }

    @Test
    public void publicNumberAsksForTheCodeAndGoesBack() throws Exception {
        home("13800000000", 0);
        phone.tap("home_wechat");
        assertTrue(shown() instanceof PublicNumberFragment);
        // Confirming with no code entered is refused with a toast asking for six digits, and the
        // screen stays.
        phone.tap("gz_confirm");
        assertEquals("请输入6位验证码", Phone.lastToast());
        phone.tap("gzh_back");
        assertTrue(shown() instanceof HomeFragment);
    }

    @Test
    public void walletComingSoonOpensAndGoesBack() throws Exception {
        home("13800000000", 0);
        phone.tap("home_person");
        // The drawer's slide is not animated here: its entry is clicked as the user would.
        home.findViewById(R.id.person_wallet_layout).performClick();
        phone.settle();
        assertTrue(shown() instanceof BDMBalletFragment);
        phone.tap("tv_exchange");
        assertTrue(shown() instanceof CommingFragment2);
        assertTrue(phone.shows("btn_confirm"));
        phone.tap("btn_confirm");
        // Confirm on the coming-soon screen returns to the wallet, not to home.
        assertTrue(shown() instanceof BDMBalletFragment);
    }

    @Test
    public void invitationListWithoutItsFlagTakesTheRowsAway() throws Exception {
        // The first list has new set and one invitation, so home shows it; refusing it is answered
        // with no data.
        phone.backend.on("battle/battleInviteList", c -> ok(obj("new", true,
                "list", Collections.singletonList(obj("invite_id", 7, "nickname", "币咚新人", "img", "")))));
        phone.backend.on("battle/battleInviteRefuse", c -> ok(null));
        home("13800000000", 0);
        assertTrue(phone.shows("message_content"));
        // The list fetched after the refusal has no new flag, and the rows already shown must be
        // taken away.
        phone.backend.on("battle/battleInviteList", c -> ok(obj("list", Collections.emptyList())));
        phone.tap("refuse");
        assertFalse(phone.shows("message_content"));
    }

    @Test
    public void arenaAnsweredAfterTheAppIsLeftStillOpens() throws Exception {
        home("13800000000", 0);
        // The click's fragment change is still pending when the state is saved, and it must still
        // put the selection screen in place after settling.
        phone.find("home_jjzxbg").performClick();
        new Instrumentation().callActivityOnSaveInstanceState(home, new Bundle());
        phone.settle();
        assertTrue(shown() instanceof CompetitiveSelectedFragment);
    }

    @Test
    public void inviteClosedBeforeItsAnswerFailsNoCallback() throws Exception {
        home("13800000000", 0);
        phone.tap("home_jjzxbg");
        phone.tap("jjzx_jjxz_closelayout");
        phone.tap("jjzx_invite");
        phone.type("jjzx_invite_edittext", "13800000002");
        // Confirm and close are clicked without settling, so the invite reply arrives after its
        // dialog is gone.
        phone.find("jjzx_invite_confirm").performClick();
        phone.find("jjzx_invite_close").performClick();
        // Runs the close's pending fragment transactions before the reply is handled.
        home.getSupportFragmentManager().executePendingTransactions();
        phone.settle();
        assertTrue(shown() instanceof AthleticCenterFragment);
        assertTrue(phone.backend.called("battle/battleInviteFriend"));
        // No OkHttpUtils log line may report a failed callback for the late reply.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("OkHttpUtils")) assertFalse(l.msg, l.msg.startsWith("callback failed"));
    }
}
