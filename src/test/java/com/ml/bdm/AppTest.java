package com.ml.bdm;

import android.media.MediaPlayer;

import com.ml.bdm.utils.ExoPlayerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import backend.User;
import device.FileUriImageView;
import device.Phone;

/** Base of the app's tests: the app started as the start command starts it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FileUriImageView.class)
public abstract class AppTest {
    protected Phone phone;

    @Before
    public void startApp() throws Exception {
        phone = Phone.start();
    }

    @After
    public void stopApp() {
        phone.stop();
    }

    /** Signs in through the login screen as the given phone number's player (a seeded one: 13800000000..3). */
    protected User login(String account) throws Exception {
        if (phone.shows("my_pager")) {
            while (phone.activity() instanceof SplashActivity) phone.tap("my_pager");
        }
        phone.type("login_phone_edit", account);
        phone.tap("login_sendCode");
        phone.type("login_auth_code", phone.backend.world.smsCodes.get(account));
        phone.tap("login_confirm");
        skipGuides();
        return phone.backend.world.byAccount(account);
    }

    /** Whether the home music (ExoPlayerManager's current player) is playing. */
    protected static boolean playing() throws Exception {
        Field f = ExoPlayerManager.class.getDeclaredField("currentPlayer");
        f.setAccessible(true);
        Object player = f.get(ExoPlayerManager.mExoPlayerManager);
        f = player.getClass().getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        MediaPlayer mp = (MediaPlayer) f.get(player);
        return mp != null && mp.isPlaying();
    }

    /** Taps through the guide screens the app shows for screens not seen before. */
    protected void skipGuides() throws Exception {
        while (phone.activity() instanceof GreenHeadActivity) phone.tap("green_head_image");
    }
}
