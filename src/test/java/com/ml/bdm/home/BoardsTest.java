/*
 * Drives the app through the simulated phone and fake backend inherited from AppTest to check the
 * ranking board, the daily tasks, the official messages and the strategy web page. Each test signs
 * in and taps past the guide screens until home shows. It then either changes counters on the
 * backend user or swaps a backend handler, to shape the replies a screen receives. Small helpers
 * read a TextView's text, or the resource id an ImageView's drawable was created from, so
 * assertions can compare plain strings and R ids.
 */
package com.ml.bdm.home;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ml.bdm.AppTest;
import com.ml.bdm.GreenHeadActivity;
import com.ml.bdm.R;

import org.junit.Test;

import backend.Backend;
import backend.User;
import device.Phone;

import static backend.Backend.obj;
import static backend.Backend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ranking, daily tasks, official messages and the strategy page. */
public class BoardsTest extends AppTest {

    /**
     * Returns the signed-in backend user, so tests can change its counters and read back power or
     * BDM after each action.
     */
    private User home() throws Exception {
        // The loop keeps tapping while a GreenHeadActivity is in front, so any number of guide
        // screens in a row are passed before home is returned.
        User u = login("13800000000");
        while (phone.activity() instanceof GreenHeadActivity) phone.tap("green_head_image");
        return u;
    }

    /** Opens the drawer and clicks its entry (the drawer's slide is not animated here). */
    private void drawer(int entry) throws Exception {
        phone.tap("home_person");
        // Clicks the entry view directly instead of tapping it, then settles so the resulting
        // screen change and its replies finish before callers assert.
        phone.activity().findViewById(entry).performClick();
        phone.settle();
    }

    /** Taps row i of the daily tasks, scrolled into view. */
    private void task(int i) throws Exception {
        ((RecyclerView) phone.find("rc_recyclerView")).scrollToPosition(i);
        // Settling after the scroll lets row i be bound and laid out before it is tapped.
        phone.settle();
        phone.tap("rc_recyclerView", i);
    }

    private String text(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    private String text(String id, int n) {
        return ((TextView) phone.all(id).get(n)).getText().toString();
    }

    private int image(String id, int n) {
        // Robolectric records the resource a drawable was created from, so a test can tell which
        // mipmap a row's button currently shows.
        return shadowOf(((ImageView) phone.all(id).get(n)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rankingShowsEachTab() throws Exception {
        User u = home();
        // These counters feed the answer-count and correct-count tabs; with 3 answers and 2
        // correct, the user is ranked first on the correct-count tab below.
        u.done.put("answer", 3);
        u.done.put("right", 2);
        phone.tap("top_layout");
        assertTrue(text("top_nav_title").startsWith("币咚日榜--第"));
        assertEquals("币咚新人", text("phb_gjname"));
        assertEquals("BDM:950", text("phb_gjbdm"));
        assertEquals("第4名", text("top_rank", 0));
        assertEquals("矿工老王", text("top_name", 0));
        assertEquals("BDM:500", text("top_value", 0));
        // Switching to the power tab reuses the same views, so the own-row and the first list row
        // now carry power figures instead of BDM.
        phone.tap("win_sl_layout");
        assertEquals("算力:115", text("phb_gjbdm"));
        assertEquals("算力40", text("top_value", 0));
        phone.tap("win_cz_layout");
        assertEquals("", text("phb_yjname"));
        assertEquals("第1名", text("phb_top_number"));
        assertEquals("答对数:2", text("phb_bdm_number"));
        phone.tap("win_wd_layout");
        assertEquals("答题数:3", text("phb_bdm_number"));
        // With the counters cleared, the user drops off the answer tab: the own-row reads as
        // unranked and the list has no rows.
        u.done.clear();
        phone.tap("win_wd_layout");
        assertEquals("暂无排名", text("phb_top_number"));
        assertFalse(phone.shows("top_rank"));

        // A reply without data at all, or without the chosen tab's section, takes the previous rows away.
        phone.tap("win_bd_layout");
        assertTrue(phone.shows("top_rank"));
        // on returns the handler it replaces, which is kept so the default ranking reply can be
        // put back afterwards; ok(null) answers with no data.
        Backend.Handler ranking = phone.backend.on("ranking_list/rankingListSelect", c -> ok(null));
        phone.tap("win_sl_layout");
        assertFalse(phone.shows("top_rank"));
        // Restoring the saved handler first brings the rows back, so the empty list that follows
        // can only come from the next reply.
        phone.backend.on("ranking_list/rankingListSelect", ranking);
        phone.tap("win_bd_layout");
        assertTrue(phone.shows("top_rank"));
        phone.backend.on("ranking_list/rankingListSelect", c -> ok(obj("periods", 1)));
        phone.tap("win_sl_layout");
        assertFalse(phone.shows("top_rank"));
    }

    @Test
    public void dailyTasksClaimEachPrizeThenTheExtraOnce() throws Exception {
        User u = home();
        phone.tap("home_top_dailyTask");
        // Six tasks are listed; row 0 is ready to claim and row 1 is unfinished, so tapping row 1
        // must send no prize request.
        assertEquals(6, ((RecyclerView) phone.find("rc_recyclerView")).getAdapter().getItemCount());
        assertEquals("算力+5", text("rc_item_powerValue", 0));
        assertEquals(R.mipmap.cjqd_lq, image("rc_item_confirm", 0));
        assertEquals(R.mipmap.cjcd_wwc, image("rc_item_confirm", 1));
        task(1);
        assertFalse(phone.backend.called("daily_task/dailyTaskGetPrize"));

        task(0);
        assertEquals("日常:1/6", text("rc_progressValue"));
        // Claiming row 0 adds its +5 to the starting 40 power, giving 45.
        assertEquals(45, u.power, 1e-6);
        assertEquals(R.mipmap.cjqd_ylq, image("rc_item_confirm", 0));

        // Marking the other five tasks done on the backend is only seen once the dialog is closed
        // and reopened, and meanwhile the home red point returns.
        u.done.put("power_rate", 1);
        u.done.put("income", 1);
        u.done.put("tiger", 3);
        u.done.put("question", 3);
        u.done.put("answer", 10);
        phone.tap("rcrw_close");
        assertTrue(phone.shows("ivRcrwPoint"));
        phone.tap("home_top_dailyTask");
        for (int i = 1; i < 6; i++) task(i);
        assertEquals("日常:6/6", text("rc_progressValue"));
        // Each claimed prize adds to power: 45 + 10 + 10 + 15 + 20 + 20 = 120.
        assertEquals(45 + 10 + 10 + 15 + 20 + 20, u.power, 1e-6);
        assertTrue(phone.shows("ivStatusFull"));

        phone.tap("rcrw_close");
        phone.tap("home_top_dailyTask");
        phone.tap("ivStatusFull");
        assertEquals("领取成功", Phone.lastToast());
        // Claiming the extra prize leaves the user's BDM at 550 and swaps the full-progress button
        // for the sixth-step mark.
        assertEquals(550, u.bdm, 1e-6);
        assertTrue(phone.shows("ivStatus6"));
        assertFalse(phone.shows("ivStatusFull"));
        phone.tap("rcrw_close");
        assertFalse(phone.shows("ivRcrwPoint"));
        phone.tap("home_top_dailyTask");
        // Once claimed, reopening the dialog must not offer the extra prize again, and the home
        // red point stays off.
        assertFalse(phone.shows("ivStatusFull"));
    }

    @Test
    public void extraPrizeRefusedInTheBodyStaysToClaim() throws Exception {
        home();
        // The progress bar is forced to 6 of 6 so the extra-prize button shows, while the claim
        // reply carries code 400 in its body; the button must remain and the claimed mark must not
        // appear.
        phone.backend.on("daily_task/dailyTaskProgressBar", c -> ok(obj("progress_bar", obj("sum", 6, "already", 6))));
        phone.backend.on("daily_task/dailyTaskGetExtraPrize", c -> obj("code", 400, "info", "任务尚未全部完成"));
        phone.tap("home_top_dailyTask");
        phone.tap("ivStatusFull");
        assertEquals("领取失败", Phone.lastToast());
        assertTrue(phone.shows("ivStatusFull"));
        assertFalse(phone.shows("ivStatus6"));
    }

    @Test
    public void officialMessagesListAndClearTheirPoint() throws Exception {
        home();
        // Visibility is read directly rather than through shows, because the point must become
        // GONE after the list is opened.
        assertEquals(View.VISIBLE, phone.activity().findViewById(R.id.ivOfficialPoint).getVisibility());
        drawer(R.id.person_message_layout);
        assertEquals(3, phone.all("message_title").size());
        assertTrue(text("message_title", 0).startsWith("欢迎来到币咚矿业"));
        phone.tap("message_back");
        assertTrue(phone.shows("home_power"));
        // Opening the message list clears the point once home is shown again.
        assertEquals(View.GONE, phone.activity().findViewById(R.id.ivOfficialPoint).getVisibility());
    }

    @Test
    public void strategyPageLoadsWithTokenAndNickname() throws Exception {
        User u = home();
        drawer(R.id.person_fans_layout);
        String url = shadowOf((WebView) phone.find("wv_service")).getLastLoadedUrl();
        // The token and the URI-encoded nickname go in as query parameters; encoding matters
        // because the nickname is not ASCII.
        assertEquals("https://www.shop-service.example/app/admin/APP/?token=" + u.token + "&username=" + Uri.encode("矿工老王"), url);
        phone.tap("strategy_back");
        assertTrue(phone.shows("home_power"));
    }
}
