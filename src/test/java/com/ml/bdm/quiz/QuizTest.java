/*
 * Drives the quiz screens through the simulated phone and its recording backend. It covers
 * answering, with sounds and colored results, and stamina and streak. It also covers rating to
 * load the next question, the five-minute timeout, asking a question with field checks, and the
 * my-questions list with re-edit, delete and its red point. Each test starts with openQuiz, which
 * signs in and keeps the backend user so tests can check server-side fields such as ps and
 * qaRefused. The helpers read view text, background resource ids, the last played sound and how
 * many recorded calls start with a given prefix.
 */
package com.ml.bdm.quiz;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.ml.bdm.AppTest;
import com.ml.bdm.R;
import com.ml.bdm.utils.Mediapalyer;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;

import backend.Backend;
import backend.User;
import device.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The quiz: answering, rating, asking a question, my questions. */
public class QuizTest extends AppTest {
    /**
     * Q1 is the first question served after opening, and its right answer is A (中本聪); Q2 follows
     * after a rating or after the timeout.
     */
    private static final String Q1 = "比特币的发明者通常被称为？";
    private static final String Q2 = "一天有多少个小时？";
    private User me;

    /** Signs in and opens the quiz tab, past its guide. */
    private void openQuiz() throws Exception {
        me = login("13800000000");
        phone.tap("question_layout");
        skipGuides();
    }

    private String text(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    /**
     * Returns the resource id the view's background drawable was built from, through the
     * Robolectric shadow, so tests can tell the normal, right and wrong result backgrounds apart.
     */
    private int bg(String id) {
        return shadowOf(phone.find(id).getBackground()).getCreatedFromResId();
    }

    /**
     * The player sits in a static private field, so it is read by reflection with a null receiver;
     * the shadow then gives the raw resource last set as its source.
     */
    private static int lastSound() throws Exception {
        Field f = Mediapalyer.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        return shadowOf((MediaPlayer) f.get(null)).getSourceResId();
    }

    /**
     * Counts recorded calls whose text starts with the prefix; callers end the path with a space
     * so a longer path with the same start isn't counted. The loop holds the list's lock while it
     * iterates.
     */
    private int count(String call) {
        int n = 0;
        synchronized (phone.backend.calls) {
            for (String c : phone.backend.calls) if (c.startsWith(call)) n++;
        }
        return n;
    }

    /** From the quiz: asks a question, then goes back to the quiz (whose reload has it reviewed). */
    private void ask(String title, String a, String b) throws Exception {
        phone.tap("dati_tiwen");
        phone.type("tiwen_title", title);
        phone.type("tiwen_answera", a);
        phone.type("tiwen_answerb", b);
        phone.tap("tiwen_confirm");
        phone.tap("sm_back");
        phone.tap("sm_back");
    }

    @Test
    public void quizTabShowsQuestionStaminaAndStreak() throws Exception {
        openQuiz();
        assertEquals(Q1, text("dati_title"));
        assertEquals("中本聪", text("dati_answer_a"));
        assertEquals("维塔利克", text("dati_answer_b"));
        assertEquals("乔布斯", text("dati_answer_c"));
        assertEquals("体力值:20", text("dati_pro_text"));
        assertFalse(phone.shows("dati_win_value"));
        // A is right for Q1; rating with dati_fans then loads Q2, which has no third answer.
        phone.tap("dati_answer_alayout");
        phone.tap("dati_fans");
        assertFalse(phone.shows("dati_answer_clayout"));
        // A second right answer in a row shows the streak as X2.
        phone.tap("dati_answer_blayout");
        assertEquals("X2", text("dati_win_value"));
        phone.tap("dati_bad");
        // After the dati_bad rating, answering A hides the streak again.
        phone.tap("dati_answer_alayout");
        assertFalse(phone.shows("dati_win_value"));
        phone.tap("dati_fans");
        // Seven more answer-and-rate rounds make ten answers in all; at one stamina each, 20 drops
        // to 10 and the empty layout replaces the question.
        for (int i = 0; i < 7; i++) {
            phone.tap("dati_answer_alayout");
            phone.tap("dati_fans");
        }
        assertTrue(phone.shows("dati_nulllayout"));
        assertFalse(phone.shows("dati_title"));
        assertEquals("体力值:10", text("dati_pro_text"));
    }

    @Test
    public void rightAnswerIsSentOnceAndMarkedGreen() throws Exception {
        openQuiz();
        phone.tap("dati_answer_alayout");
        assertEquals(R.raw.hdzq, lastSound());
        // A tap after answering must be ignored: only one answer call goes out, carrying index 0
        // for A, and B keeps its normal background.
        phone.tap("dati_answer_blayout");
        assertEquals(1, count("qa/qaAnswerByUser "));
        assertEquals(1, count("qa/qaAnswerByUser {answer=0}"));
        assertEquals(R.drawable.wenda_result_right, bg("dati_answer_alayout"));
        assertEquals(R.drawable.wenda_result_normal, bg("dati_answer_blayout"));
        // One answer costs one stamina, both on screen and on the backend user (20 to 19), and the
        // rating layout appears.
        assertEquals("体力值:19", text("dati_pro_text"));
        assertEquals(19, me.ps);
        assertTrue(phone.shows("dati_fans_layout"));
    }

    @Test
    public void wrongAnswerIsMarkedRed() throws Exception {
        openQuiz();
        // Answering C marks the right answer A in green and the chosen C in red, and plays the
        // wrong-answer sound.
        phone.tap("dati_answer_clayout");
        assertEquals(R.drawable.wenda_result_right, bg("dati_answer_alayout"));
        assertEquals(R.drawable.wenda_result_normal, bg("dati_answer_blayout"));
        assertEquals(R.drawable.wenda_result_wrong, bg("dati_answer_clayout"));
        assertEquals(R.raw.hdcw, lastSound());
    }

    @Test
    public void unansweredQuestionTimesOutFiveMinutesAfterTheLastLoad() throws Exception {
        openQuiz();
        // Three minutes in, opening and leaving the ask screen reloads the question, which
        // restarts the five-minute clock.
        phone.waitMs(3 * 60 * 1000);
        phone.tap("dati_tiwen");
        phone.tap("sm_back");
        phone.waitMs(3 * 60 * 1000);
        // Six minutes after opening but only three after the reload, no timeout call has gone out
        // yet.
        assertFalse(phone.backend.called("qa/qaStayForFiveMinutes"));
        // At five minutes and half a second after the reload, the timeout call goes out once, Q2
        // loads, the backgrounds reset and the rating layout hides.
        phone.waitMs(2 * 60 * 1000 + 500);
        assertEquals(1, count("qa/qaStayForFiveMinutes "));
        assertEquals(Q2, text("dati_title"));
        assertEquals(R.drawable.wenda_result_normal, bg("dati_answer_alayout"));
        assertFalse(phone.shows("dati_fans_layout"));
    }

    @Test
    public void ratingSendsTheEvaluationAndLoadsTheNextQuestion() throws Exception {
        openQuiz();
        phone.tap("dati_answer_alayout");
        phone.tap("dati_fans");
        assertEquals(1, count("qa/qaEvaluateByUser {evaluation=1}"));
        assertEquals(Q2, text("dati_title"));
        assertFalse(phone.shows("dati_fans_layout"));
    }

    @Test
    public void askQuestionChecksFieldsAndSubmits() throws Exception {
        openQuiz();
        phone.tap("dati_tiwen");
        // Confirming with an empty title is refused with a toast before any other check.
        phone.tap("tiwen_confirm");
        assertEquals("请输入问题", Phone.lastToast());
        // The title has 53 characters; the field keeps 50, the counter shows 50/50 and a toast
        // reports the limit.
        phone.type("tiwen_title", "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三");
        assertEquals("你输入的字数已经超过了限制！", Phone.lastToast());
        assertEquals("50/50", text("tv_limit"));
        phone.type("tiwen_title", "矿机放在哪个机房收益最高？");
        assertEquals("13/50", text("tv_limit"));
        phone.tap("tiwen_confirm");
        assertEquals("请输入答案A", Phone.lastToast());
        phone.type("tiwen_answera", "一号机房");
        phone.tap("tiwen_confirm");
        assertEquals("请输入答案B", Phone.lastToast());
        phone.type("tiwen_answerb", "二号机房");
        // The correct-answer spinner has one entry per filled answer: 2 with A and B, and 3 once C
        // is typed.
        Spinner spinner = phone.find("tiwen_answer");
        assertEquals(2, spinner.getCount());
        phone.type("tiwen_answerc", "三号机房");
        assertEquals(3, spinner.getCount());
        // Position 2 marks C as correct, which is sent as correct_answer=2.
        spinner.setSelection(2);
        phone.settle();
        phone.tap("tiwen_confirm");
        // The submit is read as the second-to-last recorded call, so exactly one call is expected
        // to follow it.
        String sent = phone.backend.calls.get(phone.backend.calls.size() - 2);
        assertTrue(sent, sent.startsWith("qa/qaAuditPoolCreateByUser "));
        assertTrue(sent, sent.contains("answer=[\"一号机房\",\"二号机房\",\"三号机房\"]") && sent.contains("correct_answer=2"));
        assertEquals("提交成功!", Phone.lastToast());
        // After submitting, the new question is listed with the under-review icon.
        assertTrue(phone.shows("underreview_icon"));
        assertEquals("矿机放在哪个机房收益最高？", text("will_list_content"));
    }

    @Test
    public void myQuestionsListReEditAndDelete() throws Exception {
        openQuiz();
        // The short title comes back rejected and the other one passes, so each tab holds one
        // question.
        ask("太短了", "是", "否");
        ask("以下哪个是矿机的用途？", "挖矿", "做饭");
        phone.tap("question_person");
        phone.tap("person_questionting_layout");
        // The list first shows the rejected question.
        assertEquals("太短了", text("will_list_content"));
        phone.tap("passed_layout");
        // In the passed tab, the row's button reads 删除 and no rejection reason is shown.
        phone.tap("will_list_layout", 0);
        assertEquals("删除", text("did_list_del"));
        assertFalse(phone.shows("did_list_nopassdesc"));
        phone.tap("didnotpass_layout");
        phone.tap("will_list_layout", 0);
        // In the rejected tab, the row shows the reason and the answers prefixed by letter, and
        // its button opens re-edit with the old fields filled in.
        assertEquals("题目太短，请把问题写清楚", text("did_list_nopassdesc"));
        assertEquals("A:是", text("did_list_sea"));
        phone.tap("did_list_del");
        assertEquals("太短了", text("tiwen_title"));
        assertEquals("否", text("tiwen_answerb"));
        phone.tap("sm_back");
        phone.tap("passed_layout");
        phone.tap("will_list_layout", 0);
        // Deleting the passed question calls qaDeleteMyQa and leaves no row in either list view.
        phone.tap("did_list_del");
        assertTrue(phone.backend.called("qa/qaDeleteMyQa"));
        assertFalse(phone.shows("will_list_content") || phone.shows("did_list_content"));
    }

    @Test
    public void reEditShowsTheTappedRejectedQuestion() throws Exception {
        openQuiz();
        ask("太短了", "是", "否");
        // Two rejected questions are listed newest first, so row 0 is 短题 and row 1 is 太短了; each
        // re-edit must show the row that was tapped.
        ask("短题", "对", "错");
        phone.tap("question_person");
        phone.tap("person_questionting_layout");
        phone.tap("will_list_layout", 0);
        phone.tap("did_list_del");
        assertEquals("短题", text("tiwen_title"));
        phone.tap("sm_back");
        phone.tap("will_list_layout", 1);
        phone.tap("did_list_del");
        assertEquals("太短了", text("tiwen_title"));
    }

    @Test
    public void deleteRightAfterATabTapReloadsThatTab() throws Exception {
        openQuiz();
        ask("太短了", "是", "否");
        ask("以下哪个是矿机的用途？", "挖矿", "做饭");
        phone.tap("question_person");
        phone.tap("person_questionting_layout");
        phone.tap("passed_layout");
        phone.tap("will_list_layout", 0);
        // The button is taken from the passed tab's row, then the rejected tab and the delete are
        // clicked with no settle between them.
        View del = phone.find("did_list_del");
        phone.find("didnotpass_layout").performClick();
        del.performClick();
        phone.settle();
        // The reload after the delete must follow the tab tapped last, so the rejected tab is
        // selected and shows its question.
        assertTrue(phone.shows("didnotpass_icon"));
        assertEquals("太短了", text("will_list_content"));
    }

    @Test
    public void recycledRowShowsNoEarlierThirdAnswer() throws Exception {
        // The stub serves two questions for the audit-pool list, one with three answers and one
        // with two.
        phone.backend.on("qa/qaAuditPoolSelect1ByUser", c -> Backend.ok(Arrays.asList(
                Backend.obj("id", 1, "question", "三个答案", "answer", "[\"甲\",\"乙\",\"丙\"]"),
                Backend.obj("id", 2, "question", "两个答案", "answer", "[\"甲\",\"乙\"]"))));
        openQuiz();
        phone.tap("question_person");
        phone.tap("person_questionting_layout");
        phone.tap("passed_layout");
        phone.tap("will_list_layout", 0);
        assertEquals("C:丙", text("did_list_sec"));
        // Row 0 is collapsed and, after a second's wait, row 1 is expanded; the view that showed 丙
        // must show an empty C line for the two-answer question.
        phone.tap("did_list_layout", 0);
        phone.waitMs(1000);
        phone.tap("will_list_layout", 1);
        assertEquals("两个答案", text("did_list_content"));
        assertEquals("", text("did_list_sec"));
    }

    @Test
    public void rejectedQuestionShowsTheRedPoint() throws Exception {
        openQuiz();
        phone.tap("question_person");
        phone.tap("person_questionting_layout");
        // With no rejected question, the unpassed red point is hidden.
        assertFalse(phone.shows("ivUnpassPoint"));
        phone.tap("sm_back");
        ask("太短了", "是", "否");
        // The backend counts one refused question after the short one is asked.
        assertEquals(1, me.qaRefused);
        phone.tap("home_layout");
        phone.tap("home_person");
        // The count puts a red point on the person entry at home and on the unpassed tab; opening
        // the list resets the count to 0.
        assertTrue(phone.shows("ivMyQuestionPoint"));
        phone.tap("person_questionting_layout");
        assertTrue(phone.shows("ivUnpassPoint"));
        assertEquals(0, me.qaRefused);
    }
}
