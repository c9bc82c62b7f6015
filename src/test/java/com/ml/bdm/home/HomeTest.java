package com.ml.bdm.home;

import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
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
import com.ml.bdm.fragment.CommingFragment;
import com.ml.bdm.fragment.CommingFragment2;
import com.ml.bdm.fragment.ComputerRoomCenter.ComputerRoomViewPageFragment;
import com.ml.bdm.fragment.DailyTask.DailyTask;
import com.ml.bdm.fragment.EmployPeopleFragment.EmployPeopleFragment;
import com.ml.bdm.fragment.HomeFragment;
import com.ml.bdm.fragment.LeaseMarket.LeaseMarketFragment;
import com.ml.bdm.fragment.PublicNumber.PublicNumberFragment;
import com.ml.bdm.fragment.Store.BDMBalletFragment;
import com.ml.bdm.fragment.Store.BDMStoreFragment;
import com.ml.bdm.fragment.TigerPlay.TigerPlayFragment;
import com.ml.bdm.fragment.Verified.VerifiedFragment;
import com.ml.bdm.fragment.WareHouse.WareHouseFragment;
import com.ml.bdm.fragment.unlock.UnLockFragment;
import com.ml.bdm.utils.ExoPlayerManager;

import org.junit.Test;

import java.lang.reflect.Field;

import backend.User;
import device.Phone;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: its figures and red points, its entries, the music, the 公众号 and coming-soon screens. */
public class HomeTest extends AppTest {
    private FragmentActivity home;

    /** Signs in, closes the home guide and marks every other guide seen. */
    private User home(String account, int qaRefused) throws Exception {
        phone.backend.world.byAccount(account).qaRefused = qaRefused;
        User u = login(account);
        while (phone.activity() instanceof GreenHeadActivity) phone.tap("green_head_image");
        for (GreedHeadType t : GreedHeadType.values()) phone.backend.world.guidesSeen.add(u.id + ":" + t.getCode());
        home = (FragmentActivity) phone.activity();
        return u;
    }

    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private void pop() throws Exception {
        home.getSupportFragmentManager().popBackStack();
        phone.settle();
    }

    private String text(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    private boolean playing() throws Exception {
        Field f = ExoPlayerManager.class.getDeclaredField("currentPlayer");
        f.setAccessible(true);
        Object player = f.get(ExoPlayerManager.mExoPlayerManager);
        Field m = player.getClass().getDeclaredField("mediaPlayer");
        m.setAccessible(true);
        MediaPlayer mp = (MediaPlayer) m.get(player);
        return mp != null && mp.isPlaying();
    }

    @Test
    public void homeShowsFiguresRedPointsAndVerificationEntry() throws Exception {
        User u = home("13800000000", 1);
        assertEquals("算力:40", text("home_power"));
        assertEquals("BDM:500.0", text("home_zc"));
        assertEquals(500f, CarsonApplication.userInfo.getData().getBDM(), 1e-3);
        assertTrue(phone.shows("ivRcrwPoint"));
        assertFalse(phone.shows("ivJscjPoint"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivMyQuestionPoint).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivOfficialPoint).getVisibility());
        LinearLayout verified = phone.find("home_top_verified");
        assertEquals(1f, ((LinearLayout.LayoutParams) verified.getLayoutParams()).weight, 0);

        // Once the verification is submitted (under review), the entry collapses on the next show.
        new OkHttpClient().newCall(new Request.Builder()
                .url(phone.backend.url() + "/app/backend/public//api/personal_center/certificationSubmit")
                .header("token", u.token)
                .post(new FormBody.Builder().add("id_card_face", "files/a.png").add("id_card_back", "files/b.png")
                        .add("id_card_hand", "files/c.png").build()).build()).execute().close();
        u.power = 55;
        phone.tap("home_qrcode");
        phone.tap("btn_confirm");
        assertTrue(shown() instanceof HomeFragment);
        assertEquals("算力:55", text("home_power"));
        verified = phone.find("home_top_verified");
        assertEquals(0f, ((LinearLayout.LayoutParams) verified.getLayoutParams()).weight, 0);
    }

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        home("13800000000", 0);
        Object[][] entries = {{"home_jfzxbg", ComputerRoomViewPageFragment.class}, {"home_zlzxbg", LeaseMarketFragment.class},
                {"home_strategy", WareHouseFragment.class}, {"home_store", BDMStoreFragment.class},
                {"home_top_unlock", UnLockFragment.class}, {"home_top_playlhj", TigerPlayFragment.class},
                {"home_top_dailyTask", DailyTask.class}, {"home_top_ground", EmployPeopleFragment.class},
                {"home_top_verified", VerifiedFragment.class}};
        for (Object[] e : entries) {
            phone.tap((String) e[0]);
            assertSame((String) e[0], e[1], shown().getClass());
            pop();
            assertTrue(shown() instanceof HomeFragment);
        }
        phone.tap("home_qrcode");
        assertTrue(shown() instanceof CommingFragment);
        phone.tap("btn_confirm");
        assertTrue(shown() instanceof HomeFragment);

        int confirms = phone.backend.calls.size();
        phone.tap("home_person");
        phone.waitMs(500);
        assertTrue(((DrawerLayout) home.findViewById(R.id.activity_dl)).isDrawerOpen(home.findViewById(R.id.nav)));
        assertTrue(phone.backend.calls.subList(confirms, phone.backend.calls.size()).toString().contains("user/userLoginConfirm"));
    }

    @Test
    public void musicStartsOnAndTheIconTogglesIt() throws Exception {
        home("13800000000", 0);
        assertTrue(playing());
        assertEquals(R.mipmap.ic_music_on, shadowOf(((ImageView) phone.find("ivMusic")).getDrawable()).getCreatedFromResId());
        phone.tap("vMusicTopView");
        assertFalse(playing());
        assertFalse(SPUtils.getInstance().getBoolean("tag_is_open_music", true));
        assertEquals(R.mipmap.ic_music_off, shadowOf(((ImageView) phone.find("ivMusic")).getDrawable()).getCreatedFromResId());
        phone.tap("home_qrcode");
        phone.tap("btn_confirm");
        assertEquals(R.mipmap.ic_music_off, shadowOf(((ImageView) phone.find("ivMusic")).getDrawable()).getCreatedFromResId());
        phone.tap("vMusicTopView");
        assertTrue(playing());
        assertTrue(SPUtils.getInstance().getBoolean("tag_is_open_music", false));
    }

    @Test
    public void publicNumberAsksForTheCodeAndGoesBack() throws Exception {
        home("13800000000", 0);
        phone.tap("home_wechat");
        assertTrue(shown() instanceof PublicNumberFragment);
        phone.tap("gz_confirm");
        assertEquals("请输入6位验证码", Phone.lastToast());
        phone.tap("gzh_back");
        assertTrue(shown() instanceof HomeFragment);
    }

    @Test
    public void walletComingSoonOpensAndGoesBack() throws Exception {
        home("13800000000", 0);
        phone.tap("home_person");
        phone.waitMs(500);
        phone.tap("person_wallet_layout");
        assertTrue(shown() instanceof BDMBalletFragment);
        phone.tap("tv_exchange");
        assertTrue(shown() instanceof CommingFragment2);
        assertTrue(phone.shows("btn_confirm"));
        phone.tap("btn_confirm");
        assertTrue(shown() instanceof BDMBalletFragment);
    }
}
