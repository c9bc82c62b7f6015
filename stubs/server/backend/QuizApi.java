/*
 * Part of the backend stand-in (see Backend): quiz questions, answers, ratings, the user's own questions.
 * The pool holds its own questions and the users' approved ones; each user is served them in order, skipping
 * the ones already had and the user's own. The current question stays unanswered (status 0) until
 * qaAnswerByUser (one stamina point spent; streak +1 when right, 0 when wrong; User.done "answer", and "right"
 * when right) or qaStayForFiveMinutes (dropped, streak 0); an answered one stays on show until qaEvaluateByUser
 * rates it, then the next one is served.
 * A submitted question is under review (0) until its author next loads the quiz: then it is rejected (2, the
 * reason in detail) when its title is under 5 characters, its correct answer is empty or two answers are the
 * same, else approved (1) into the pool (User.done "question"). User.qaRefused counts the rejections not yet
 * seen on "未通过".
 */
package backend;

import static backend.Backend.GSON;
import static backend.Backend.obj;
import static backend.Backend.ok;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class QuizApi {
    /** One question: the stand-in's own (author 0) or a user's. */
    static class Question {
        int id;
        int author;
        String question;
        List<String> answers;
        /** The answers as the JSON array text the app sent (MyQuestion's `answer`). */
        String answerText;
        int correct;
        /** 0 under review, 1 approved, 2 rejected. */
        int status;
        String detail = "";
        int thumbUp;
        int thumbDown;
    }

    /** One user's place in the quiz. */
    static class Player {
        Question cur;
        boolean answered;
        int myAnswer;
        boolean right;
        int streak;
        final Set<Integer> had = new HashSet<>();
    }

    private QuizApi() {
    }

    static void register(final Backend b) {
        final List<Question> pool = new ArrayList<>();
        final Map<Integer, Player> players = new HashMap<>();
        final int[] ids = {0};
        add(pool, ids, 0, "比特币的发明者通常被称为？", Arrays.asList("中本聪", "维塔利克", "乔布斯"), 0, 1);
        add(pool, ids, 0, "一天有多少个小时？", Arrays.asList("12", "24"), 1, 1);
        add(pool, ids, 0, "矿机的算力越高，挖矿的速度会怎样？", Arrays.asList("越慢", "不变", "越快"), 2, 1);
        add(pool, ids, 0, "一周有几天？", Arrays.asList("5", "7"), 1, 1);
        add(pool, ids, 0, "水在标准大气压下的沸点是多少摄氏度？", Arrays.asList("100", "90", "80"), 0, 1);
        add(pool, ids, 0, "一年有多少个月？", Arrays.asList("10", "12"), 1, 1);
        add(pool, ids, 0, "太阳从哪个方向升起？", Arrays.asList("西方", "东方", "北方"), 1, 1);
        add(pool, ids, 0, "区块链中记录交易的数据单元叫什么？", Arrays.asList("区块", "页面", "文件"), 0, 1);
        add(pool, ids, 0, "一小时有多少分钟？", Arrays.asList("60", "100"), 0, 1);
        add(pool, ids, 0, "中国的首都是哪座城市？", Arrays.asList("上海", "广州", "北京"), 2, 1);

        b.on("qa/qaSelectByUser", c -> {
            User u = c.me();
            review(pool, u);
            Player p = player(players, u);
            if (p.cur == null) p.cur = next(pool, p, u);
            Map<String, Object> data = obj();
            if (p.cur != null) {
                data.put("continuity_hit", p.streak);
                data.put("cur_qa", obj("question", p.cur.question, "answer", shown(p.cur)));
                data.put("status", p.answered ? 1 : 0);
                if (p.answered) {
                    data.put("correct_answer", p.cur.correct);
                    data.put("right", p.right ? 1 : 0);
                    data.put("my_answer", String.valueOf(p.myAnswer));
                }
            }
            return ok(data, obj("ps", u.ps));
        });
        b.on("qa/qaAnswerByUser", c -> {
            User u = c.me();
            Player p = player(players, u);
            if (p.cur == null) throw new Backend.Refused("暂无题目");
            if (p.answered) throw new Backend.Refused("这道题已经回答过了");
            int answer = c.getInt("answer", -1);
            if (answer < 0 || answer >= shown(p.cur).size()) throw new Backend.Refused("请选择答案");
            if (u.ps <= 0) throw new Backend.Refused("体力不足");
            u.ps--;
            p.answered = true;
            p.myAnswer = answer;
            p.right = answer == p.cur.correct;
            p.streak = p.right ? p.streak + 1 : 0;
            u.did("answer");
            if (p.right) u.did("right");
            return ok(obj("right", p.right ? 1 : 0), obj("ps", u.ps));
        });
        b.on("qa/qaStayForFiveMinutes", c -> {
            Player p = player(players, c.me());
            if (p.cur != null && !p.answered) {
                p.cur = null;
                p.streak = 0;
            }
            return ok(null);
        });
        b.on("qa/qaEvaluateByUser", c -> {
            Player p = player(players, c.me());
            if (p.cur == null || !p.answered) throw new Backend.Refused("请先答题");
            String evaluation = c.get("evaluation");
            if (evaluation.equals("1")) {
                p.cur.thumbUp++;
            } else if (evaluation.equals("0")) {
                p.cur.thumbDown++;
            } else {
                throw new Backend.Refused("评价无效");
            }
            p.cur = null;
            p.answered = false;
            return ok(null);
        });
        b.on("qa/qaAuditPoolCreateByUser", c -> {
            User u = c.me();
            String question = c.get("question").trim();
            if (question.isEmpty()) throw new Backend.Refused("请输入问题");
            List<String> answers;
            try {
                answers = GSON.fromJson(c.get("answer"), new TypeToken<List<String>>() {
                }.getType());
            } catch (RuntimeException e) {
                answers = null;
            }
            if (answers == null || answers.size() < 2 || blank(answers.get(0)) || blank(answers.get(1))) {
                throw new Backend.Refused("请输入答案A和B");
            }
            int correct = c.getInt("correct_answer", -1);
            if (correct < 0 || correct >= answers.size()) throw new Backend.Refused("请选择正确答案");
            Question q = add(pool, ids, u.id, question, answers, correct, 0);
            q.answerText = c.get("answer");
            return ok(obj("id", q.id));
        });
        b.on("qa/qaAuditPoolSelect1ByUser", c -> ok(mine(pool, c.me(), 1)));
        b.on("qa/qaAuditPoolSelect02ByUser", c -> {
            User u = c.me();
            int status = c.getInt("status", -1);
            if (status != 0 && status != 2) throw new Backend.Refused("状态无效");
            if (status == 2) u.qaRefused = 0;
            return ok(mine(pool, u, status));
        });
        b.on("qa/qaDeleteMyQa", c -> {
            User u = c.me();
            int id = c.getInt("qa_id", -1);
            for (Question q : pool) {
                if (q.id == id && q.author == u.id) {
                    pool.remove(q);
                    return ok(null);
                }
            }
            throw new Backend.Refused("题目不存在");
        });
    }

    private static Question add(List<Question> pool, int[] ids, int author, String question, List<String> answers, int correct, int status) {
        Question q = new Question();
        q.id = ++ids[0];
        q.author = author;
        q.question = question;
        q.answers = new ArrayList<>(answers);
        q.answerText = GSON.toJson(answers);
        q.correct = correct;
        q.status = status;
        pool.add(q);
        return q;
    }

    private static Player player(Map<Integer, Player> players, User u) {
        Player p = players.get(u.id);
        if (p == null) {
            p = new Player();
            players.put(u.id, p);
        }
        return p;
    }

    /** The next approved question the user has not had and did not write, or null. */
    private static Question next(List<Question> pool, Player p, User u) {
        for (Question q : pool) {
            if (q.status == 1 && q.author != u.id && !p.had.contains(q.id)) {
                p.had.add(q.id);
                p.answered = false;
                return q;
            }
        }
        return null;
    }

    /** The answers shown: an empty last answer (an unused C) is left out. */
    private static List<String> shown(Question q) {
        List<String> list = new ArrayList<>(q.answers);
        while (list.size() > 2 && blank(list.get(list.size() - 1))) list.remove(list.size() - 1);
        return list;
    }

    /** Reviews the user's questions under review. */
    private static void review(List<Question> pool, User u) {
        for (Question q : pool) {
            if (q.author != u.id || q.status != 0) continue;
            String reason = null;
            if (q.question.length() < 5) {
                reason = "题目太短，请把问题写清楚";
            } else if (q.correct >= q.answers.size() || blank(q.answers.get(q.correct))) {
                reason = "正确答案不能为空";
            } else if (new HashSet<>(shown(q)).size() < shown(q).size()) {
                reason = "答案不能重复";
            }
            if (reason == null) {
                q.status = 1;
                u.did("question");
            } else {
                q.status = 2;
                q.detail = reason;
                u.qaRefused++;
            }
        }
    }

    /** The user's questions with this status, newest first, as MyQuestion's rows. */
    private static List<Object> mine(List<Question> pool, User u, int status) {
        List<Object> rows = new ArrayList<>();
        for (int i = pool.size() - 1; i >= 0; i--) {
            Question q = pool.get(i);
            if (q.author != u.id || q.status != status) continue;
            rows.add(obj("id", q.id, "question", q.question, "answer", q.answerText, "detail", q.detail,
                    "thumb_up", q.thumbUp, "thumb_down", q.thumbDown));
        }
        return rows;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
