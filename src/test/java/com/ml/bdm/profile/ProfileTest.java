/*
 * Exercises the profile editor and the real-name verification screen through the phone, checking
 * both what is shown and what the backend user record holds. Several tests set the system property
 * bdm.server to a one-connection local ServerSocket so that a single reply can be held back, cut
 * short or delayed. The property is set back to the fake backend right after the request starts,
 * so only that one call reaches the local server. Photos are tiny PNG temp files picked through
 * the phone, and dialog buttons without ids are found by their label in every window.
 */
package com.ml.bdm.profile;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.ml.bdm.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.User;
import device.Phone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile (avatar, nickname, signature, sex, age) and real-name verification, run from the home screen. */
public class ProfileTest extends AppTest {
    /**
     * Age labels in wheel order, so a wheel index from spin maps straight to the label that should
     * be shown and stored.
     */
    private static final List<String> AGES = Arrays.asList("18岁以下", "18-24岁", "25-30岁", "31-40岁", "41岁以上");

    private String text(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    private void open(String id) throws Exception {
        phone.tap(id);
        // Skips any guide shown over the newly opened screen before the caller goes on.
        skipGuides();
    }

    private User openProfile() throws Exception {
        User u = login("13800000000");
        phone.tap("home_person");
        // Gives the drawer a second of simulated time before its avatar entry is tapped to open
        // the profile.
        phone.waitMs(1000);
        open("person_icon");
        return u;
    }

    /** Waits (letting answers arrive) until cond holds. */
    private void waitFor(BooleanSupplier cond) throws Exception {
        // Polls up to 100 times, 100 ms apart (about 10 s of simulated waiting), then asserts, so
        // a timeout fails with the condition still false.
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) phone.waitMs(100);
        assertTrue(cond.getAsBoolean());
    }

    /** A small PNG of one colour, as a photo to pick. */
    private static File png(int color) throws Exception {
        // The image is 6 by 4 pixels in one colour; different colours give different file bytes,
        // which is how the verification test makes its three photos distinct.
        Bitmap b = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Taps the dialog button with this label (the AlertView's buttons have no id). */
    private void choose(String label) throws Exception {
        // Every window is searched because the dialog lives in its own window; the first button
        // with a matching label is clicked and the phone settles.
        for (View w : phone.windows()) if (click(w, label)) {
            phone.settle();
            return;
        }
        // The exception carries a dump of the current screen, to show which buttons were there.
        throw new IllegalStateException("no button " + label + "\n" + phone.screen());
    }

    private static boolean click(View v, String label) {
        // Returns what performClick returns, so a matching button with no click listener counts as
        // not found and the search goes on.
        if (v instanceof Button && ((Button) v).getText().toString().equals(label)) return v.performClick();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (click(((ViewGroup) v).getChildAt(i), label)) return true;
        }
        return false;
    }

    /** Drags the picker's wheel up by rows and lets it settle; returns the row it shows. */
    private int spin(int rows) throws Exception {
        // One wheel row is taken as 40 dp, converted to pixels with the display density; the drag
        // moves up by rows times that height.
        float row = 40 * phone.activity().getResources().getDisplayMetrics().density;
        phone.swipe("bottom_wheelview", 0, (int) (-rows * row));
        // The wait lets the wheel's scroll settle before its current item is read.
        phone.waitMs(800);
        return ((WheelView) phone.find("bottom_wheelview")).getCurrentItem();
    }

    @Test
    public void profileShowsTheUsersFields() throws Exception {
        User u = phone.backend.world.byAccount("13800000000");
        // Sex is stored as the wheel index as a string; "1" shows as the male label.
        u.sex = "1";
        u.age = "25-30岁";
        u.profile = "挖矿使我快乐";
        u.img = "files/face.png";
        // The picture is stored under face.png so the user's files/ url resolves to it; the icon
        // only gets a drawable once the image has loaded.
        phone.backend.files.put("face.png", Files.readAllBytes(png(Color.RED).toPath()));
        openProfile();
        assertEquals("矿工老王", text("information_name"));
        assertEquals("男", text("information_sex"));
        assertEquals("25-30岁", text("information_age"));
        assertEquals("挖矿使我快乐", text("information_sign"));
        waitFor(() -> ((ImageView) phone.find("information_icon")).getDrawable() != null);
    }

    @Test
    public void nicknameIsSavedAndAnEmptyOneRefused() throws Exception {
        User u = openProfile();
        phone.tap("name_layout");
        phone.type("content_text", "新昵称");
        phone.tap("done");
        assertEquals("新昵称", text("information_name"));
        assertEquals("新昵称", u.nickname);

        phone.tap("name_layout");
        // An empty nickname is refused: the edit box stays open and the stored nickname is
        // unchanged.
        phone.type("content_text", "");
        phone.tap("done");
        assertEquals("昵称不能为空", Phone.lastToast());
        assertTrue(phone.shows("content_text"));
        assertEquals("新昵称", u.nickname);
    }

    @Test
    public void signatureIsSaved() throws Exception {
        User u = openProfile();
        phone.tap("sign_layout");
        phone.type("content_text", "今天也要挖矿");
        phone.tap("done");
        assertEquals("今天也要挖矿", text("information_sign"));
        assertEquals("今天也要挖矿", u.profile);
    }

    @Test
    public void pickersSendWhatTheWheelShowsAndBearASecondTap() throws Exception {
        User u = openProfile();
        phone.tap("sex_layout");
        // On the first opening, a drag of one row up lands on index 1.
        assertEquals(1, spin(1));
        // Tapping the entry again while the picker is open must not break it; the index from the
        // second spin is what confirm must send.
        phone.tap("sex_layout");
        int sex = spin(1);
        phone.tap("confirm");
        // Index 1 maps to the male label, any other index to the female one, and the backend
        // stores the index itself.
        assertEquals(sex == 1 ? "男" : "女", text("information_sex"));
        assertEquals(String.valueOf(sex), u.sex);

        phone.tap("sex_layout");
        spin(1);
        phone.tap("age_layout");
        int age = spin(2);
        // A second tap on the age entry resets its wheel to row 0, so the age sent is the one from
        // the spin that follows.
        phone.tap("age_layout");
        assertEquals(0, ((WheelView) phone.find("bottom_wheelview")).getCurrentItem());
        age = spin(2);
        phone.tap("confirm");
        assertEquals(AGES.get(age), text("information_age"));
        assertEquals(AGES.get(age), u.age);
        // Confirm closes the picker.
        assertFalse(phone.shows("bottom_wheelview"));
    }

    @Test
    public void avatarIsUploadedAndShown() throws Exception {
        User u = openProfile();
        File photo = png(Color.BLUE);
        phone.tap("information_icon");
        choose("相册选择");
        phone.pick(photo);
        // The upload runs in the background; img stays empty until the returned url is saved on
        // the user.
        waitFor(() -> !u.img.isEmpty());
        assertTrue(u.img.startsWith("files/"));
        // substring(6) drops the "files/" prefix to get the backend's file key, and the stored
        // bytes must equal the picked file.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), phone.backend.files.get(u.img.substring(6)));
        waitFor(() -> ((ImageView) phone.find("information_icon")).getDrawable() != null);
    }

    @Test
    public void aFailedUploadKeepsTheAvatar() throws Exception {
        User u = openProfile();
        u.img = "files/old.png";
        phone.tap("information_icon");
        choose("拍照");
        // An empty file is picked as the photo, so the upload is made but no profile change may
        // follow, and the old url must remain.
        phone.pick(File.createTempFile("empty", ".png"));
        waitFor(() -> phone.backend.called("upload/imgUploadSingle"));
        // Waits a further second so any late profile update would already have been recorded.
        for (int i = 0; i < 10; i++) phone.waitMs(100);
        assertFalse(phone.backend.called("personal_center/modifiedInfo"));
        assertEquals("files/old.png", u.img);
    }

    /** Reads one request, head and form body, off the socket. */
    private static void skipRequest(InputStream in) throws Exception {
        String head = "";
        while (!head.endsWith("\r\n\r\n")) head += (char) in.read();
        // Takes the number after "content-length: " in the lowercased head and reads that many
        // body bytes, so the whole request is consumed before replying.
        int length = Integer.parseInt(head.toLowerCase().split("content-length: ")[1].split("\r")[0].trim());
        for (int i = 0; i < length; i++) in.read();
    }

    /**
     * Points bdm.server at a server of its own, for the next request: it sends that request's reply
     * head at once and its body {"code":code,...} when go opens. The caller points bdm.server back.
     */
    private static Thread held(ServerSocket server, int code, String imgUrl, CountDownLatch go) {
        // Set before the request is made, so the app's next call connects here.
        System.setProperty("bdm.server", "http://127.0.0.1:" + server.getLocalPort());
        Thread t = new Thread(() -> {
            try (Socket s = server.accept()) {
                skipRequest(s.getInputStream());
                // The body is built first so its byte length can go in the head; UTF-8 because the
                // info text is not ASCII.
                byte[] body = ("{\"code\":" + code + ",\"info\":\"稍后再试\",\"data\":{\"img_url\":\"" + imgUrl + "\"}}").getBytes("UTF-8");
                OutputStream out = s.getOutputStream();
                // The head, with the code as its status, is flushed at once; the body then waits
                // on go for up to 20 s, so the client holds a reply whose body is still pending.
                out.write(("HTTP/1.1 " + code + " X\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes());
                out.flush();
                go.await(20, TimeUnit.SECONDS);
                out.write(body);
                out.flush();
            } catch (Exception ignored) {
            }
        });
        t.start();
        return t;
    }

    /** Taps id, then the screen's back arrow before the reply, which arrives after the screen is gone. */
    private void leaveBeforeReply(String id, int code) throws Exception {
        // Port 0 lets the system choose a free port; a backlog of 1 on loopback is enough for the
        // single held request, and the server closes when the block ends.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CountDownLatch go = new CountDownLatch(1);
            Thread t = held(server, code, "", go);
            phone.find(id).performClick();
            // Set back right after the click, so only that request is held and the back navigation
            // uses the fake backend.
            System.setProperty("bdm.server", phone.backend.url());
            phone.find("person_back").performClick();
            // Back is clicked and the main looper idled before the body is released, so the screen
            // is gone when the reply is parsed.
            shadowOf(getMainLooper()).idle();
            go.countDown();
            // The join is bounded at 10 s; the 300 ms that follow let the reply's callback run.
            t.join(10000);
        }
        phone.waitMs(300);
    }

    /** Replies that come after their screen was left (OkHttpUtils logs a callback that throws). */
    @Test
    public void aReplyAfterLeavingFailsNoCallback() throws Exception {
        openProfile();
        phone.tap("sign_layout");
        leaveBeforeReply("done", 200);
        phone.tap("name_layout");
        leaveBeforeReply("done", 200);
        phone.tap("sex_layout");
        // Code 400 covers the failure path of a late reply as well.
        leaveBeforeReply("confirm", 400);
        // Going back has left the profile, so it is reopened through the drawer for the last case.
        phone.tap("home_person");
        phone.waitMs(1000);
        open("person_icon");
        phone.tap("sex_layout");
        leaveBeforeReply("confirm", 200);
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("OkHttpUtils")) assertFalse(l.msg, l.msg.startsWith("callback failed"));
    }

    /** The avatar reply's body is read off the main thread: a slow body holds nothing up. */
    @Test
    public void aSlowAvatarReplyIsStillSaved() throws Exception {
        User u = openProfile();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CountDownLatch go = new CountDownLatch(1);
            Thread t = held(server, 200, "files/slow.png", go);
            phone.tap("information_icon");
            choose("相册选择");
            phone.pick(png(Color.BLUE));
            // Set back right after picking, so only the upload is held and the later profile
            // update reaches the fake backend.
            System.setProperty("bdm.server", phone.backend.url());
            phone.waitMs(500);
            go.countDown();
            t.join(10000);
        }
        // The url from the held reply must end up saved on the user.
        waitFor(() -> "files/slow.png".equals(u.img));
    }

    private void upload(String slot, File photo) throws Exception {
        // Counting the stored files first lets the wait end only once this upload has landed; the
        // extra half second lets the slot update.
        int before = phone.backend.files.size();
        phone.tap(slot);
        choose("相册选择");
        phone.pick(photo);
        waitFor(() -> phone.backend.files.size() > before);
        for (int i = 0; i < 5; i++) phone.waitMs(100);
    }

    @Test
    public void verificationGoesThroughReviewRejectionAndPass() throws Exception {
        login("13800000000");
        open("home_top_verified");
        assertEquals("上传资料", text("sm_confirm"));
        // Submitting with no photos is refused.
        phone.tap("sm_confirm");
        assertEquals("请完善资料", Phone.lastToast());

        File same = png(Color.GREEN);
        // The same photo goes in all three slots; two are not enough, while three submit and put
        // the request under review with the button disabled.
        upload("sm_identity_up", same);
        upload("sm_identity_down", same);
        phone.tap("sm_confirm");
        assertEquals("请完善资料", Phone.lastToast());
        upload("sm_identity_hand", same);
        phone.tap("sm_confirm");
        assertEquals("资料提交成功", Phone.lastToast());
        assertEquals("审核中", text("sm_confirm"));
        assertFalse(phone.find("sm_confirm").isEnabled());

        phone.tap("sm_back");
        phone.tap("home_person");
        phone.waitMs(1000);
        // Reopened from the drawer, the backend has rejected the identical photos: the button
        // offers a re-upload, the reason is shown and the earlier photos load.
        open("person_verified_layout");
        assertEquals("重新上传", text("sm_confirm"));
        assertEquals("三张照片不能相同，请重新上传", text("tv_reason"));
        waitFor(() -> ((ImageView) phone.find("iv_sm_pic1")).getDrawable() != null);

        // Three colours give three different files, which the backend accepts; after review the
        // screen shows the passed state.
        upload("sm_identity_up", png(Color.RED));
        upload("sm_identity_down", png(Color.BLUE));
        upload("sm_identity_hand", png(Color.YELLOW));
        phone.tap("sm_confirm");
        assertEquals("审核中", text("sm_confirm"));
        assertFalse(phone.shows("tv_reason"));
        phone.tap("sm_back");
        open("home_top_verified");
        assertEquals("已通过", text("sm_confirm"));
    }

    /** A reply cut short (the upload's own server gives out mid-body) is dropped, not a crash. */
    @Test
    public void aCutUploadReplyLeavesTheSlotEmpty() throws Exception {
        login("13800000000");
        open("home_top_verified");
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread cut = new Thread(() -> {
                try (Socket s = server.accept()) {
                    skipRequest(s.getInputStream());
                    // The head promises 200 bytes but only the start of the JSON follows before
                    // the socket closes, so the client's read ends early.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 200\r\n\r\n{\"code\":200,".getBytes());
                } catch (Exception ignored) {
                }
            });
            cut.start();
            // Set only after the server thread is running, so the slot's upload connects to it.
            System.setProperty("bdm.server", "http://127.0.0.1:" + server.getLocalPort());
            phone.tap("sm_identity_up");
            choose("相册选择");
            phone.pick(png(Color.RED));
            cut.join(10000);
            System.setProperty("bdm.server", phone.backend.url());
            for (int i = 0; i < 5; i++) phone.waitMs(100);
        }
        // With the cut reply dropped, the front slot stays empty and submitting is refused.
        phone.tap("sm_confirm");
        assertEquals("请完善资料", Phone.lastToast());
    }

    /** A slow upload reply is read off the main thread and fills its own slot, though another was picked meanwhile. */
    @Test
    public void aSlowUploadReplyFillsItsOwnSlot() throws Exception {
        login("13800000000");
        open("home_top_verified");
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CountDownLatch go = new CountDownLatch(1);
            Thread t = held(server, 200, "files/slow.png", go);
            phone.tap("sm_identity_up");
            choose("相册选择");
            phone.pick(png(Color.RED));
            // Set back right after picking, so the next upload goes to the fake backend while the
            // first reply is still held.
            System.setProperty("bdm.server", phone.backend.url());
            upload("sm_identity_down", png(Color.BLUE));
            go.countDown();
            t.join(10000);
        }
        upload("sm_identity_hand", png(Color.YELLOW));
        phone.tap("sm_confirm");
        assertEquals("资料提交成功", Phone.lastToast());
        // The held url must be sent as the front photo, showing that the late reply filled the
        // slot it was started for.
        assertTrue(phone.backend.calls.toString().contains("id_card_face=files/slow.png"));
    }
}
