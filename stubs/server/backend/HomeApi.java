/*
 * Part of the backend stand-in (see Backend): home screen, ranking, daily tasks, official messages.
 * Home: the user's compute power, BDM and red points (daily_task: a prize to claim; qa_refuse: User.qaRefused;
 * official_news: messages not yet listed by this user; tiger: no slot-machine play today; achievement and
 * employee: as RoomApi and EmployApi keep them in Backend.redPoints).
 * Ranking ("日榜"): all players by BDM, compute power, right answers today (done "right") and answers today
 * (done "answer"); a board lists the players above 0, my_rank 0 = not on it.
 * Daily tasks, from what the user did today (User.done): login_everyday (signed in), pay_power_rate_1
 * ("power_rate" once), get_BDM_1 ("income" once), play_tiger_3 ("tiger" 3 times), question_success_3
 * ("question", passed review, 3 times), answer_success_10 ("answer" 10 times). Status 0 not done, 1 to claim,
 * 2 claimed; a claim adds its reward to the compute power (the screen shows "算力+N"); all six claimed lets the user
 * claim the extra prize (BDM) once.
 */
package backend;

import static backend.Backend.obj;
import static backend.Backend.ok;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToDoubleFunction;

final class HomeApi {
    static final String[] TASKS = {"login_everyday", "pay_power_rate_1", "get_BDM_1", "play_tiger_3",
            "question_success_3", "answer_success_10"};
    /** What each task counts in User.done (login_everyday: none, being signed in is enough) and how often. */
    private static final String[] DONE = {null, "power_rate", "income", "tiger", "question", "answer"};
    private static final int[] TIMES = {1, 1, 1, 3, 3, 10};
    private static final int[] REWARD = {5, 10, 10, 15, 20, 20};
    static final int EXTRA_PRIZE = 50;

    private HomeApi() {
    }

    /** One user's daily tasks: the tasks claimed, the extra prize claimed. */
    static class Tasks {
        final Set<String> claimed = new HashSet<>();
        boolean extra;
    }

    static void register(final Backend b) {
        final World w = b.world;
        final List<String> news = new ArrayList<>();
        news.add("欢迎来到币咚矿业！放置矿机，开始挖矿吧。");
        news.add("每日任务全部完成后可领取额外奖励。");
        news.add("竞技中心开放啦，邀请好友一起挑战。");
        /* How many messages each user has been shown. */
        final Map<Integer, Integer> newsSeen = new HashMap<>();
        final Map<Integer, Tasks> tasks = new HashMap<>();

        b.on("other/otherUserInfo", c -> {
            User u = c.me();
            Map<String, Object> red = obj("achievement", b.redPoints.get("achievement").test(u),
                    "tiger", count(u, "tiger") == 0, "daily_task", toClaim(u, tasks(tasks, u)),
                    "employee", b.redPoints.get("employee").test(u), "qa_refuse", u.qaRefused > 0,
                    "official_news", newsSeen.getOrDefault(u.id, 0) < news.size());
            return ok(obj("BDM", u.bdm, "all_cp", (int) Math.round(u.power), "red_point", red));
        });
        b.on("ranking_list/rankingListSelect", c -> {
            User u = c.me();
            Map<String, Object> data = obj("periods", (int) (System.currentTimeMillis() / 86400000L) - 17900);
            data.put("BDM", board(w, u, "BDM", x -> x.bdm));
            data.put("cp", board(w, u, "all_cp", x -> Math.round(x.power)));
            data.put("qa_smart", board(w, u, "correct_count", x -> count(x, "right")));
            data.put("qa_diligence", board(w, u, "answer_count", x -> count(x, "answer")));
            return ok(data);
        });
        b.on("daily_task/dailyTaskGetByUser", c -> {
            User u = c.me();
            Tasks t = tasks(tasks, u);
            Map<String, Object> data = status(u, t);
            data.put("is_get_extra_prize", t.extra);
            Map<String, Object> other = obj();
            for (int i = 0; i < TASKS.length; i++) other.put(TASKS[i], REWARD[i]);
            return ok(data, other);
        });
        b.on("daily_task/dailyTaskProgressBar", c -> ok(obj("progress_bar", bar(tasks(tasks, c.me())))));
        b.on("daily_task/dailyTaskGetPrize", c -> {
            User u = c.me();
            Tasks t = tasks(tasks, u);
            int i = java.util.Arrays.asList(TASKS).indexOf(c.get("attr"));
            if (i < 0) throw new Backend.Refused("没有这个任务");
            if (t.claimed.contains(TASKS[i])) throw new Backend.Refused("已经领取过了");
            if (!done(u, i)) throw new Backend.Refused("任务尚未完成");
            t.claimed.add(TASKS[i]);
            u.power += REWARD[i];
            Map<String, Object> data = status(u, t);
            data.put("user_id", u.id);
            data.put("is_get_extra_prize", t.extra);
            return ok(data, obj("progress_bar", bar(t)));
        });
        b.on("daily_task/dailyTaskGetExtraPrize", c -> {
            User u = c.me();
            Tasks t = tasks(tasks, u);
            if (t.extra) throw new Backend.Refused("已经领取过了");
            if (t.claimed.size() < TASKS.length) throw new Backend.Refused("任务尚未全部完成");
            t.extra = true;
            u.bdm += EXTRA_PRIZE;
            u.addRecord("日常任务额外奖励", EXTRA_PRIZE);
            return ok(obj("is_get_extra_prize", true));
        });
        b.on("official/officialNewsSelect", c -> {
            User u = c.me();
            int page = Math.max(1, c.getInt("page_index", 1));
            int size = Math.max(1, c.getInt("page_display_count", 10));
            List<Object> list = new ArrayList<>();
            for (int i = (page - 1) * size; i < Math.min(news.size(), page * size); i++) {
                list.add(obj("content", news.get(i)));
            }
            newsSeen.put(u.id, Math.max(newsSeen.getOrDefault(u.id, 0), Math.min(news.size(), page * size)));
            return ok(list);
        });
    }

    private static Tasks tasks(Map<Integer, Tasks> tasks, User u) {
        return tasks.computeIfAbsent(u.id, k -> new Tasks());
    }

    private static int count(User u, String what) {
        return u.done.getOrDefault(what, 0);
    }

    private static boolean done(User u, int i) {
        return DONE[i] == null || count(u, DONE[i]) >= TIMES[i];
    }

    /** The six task keys with 0 not done, 1 to claim, 2 claimed. */
    private static Map<String, Object> status(User u, Tasks t) {
        Map<String, Object> m = obj();
        for (int i = 0; i < TASKS.length; i++) m.put(TASKS[i], t.claimed.contains(TASKS[i]) ? 2 : done(u, i) ? 1 : 0);
        return m;
    }

    private static boolean toClaim(User u, Tasks t) {
        for (int i = 0; i < TASKS.length; i++) if (!t.claimed.contains(TASKS[i]) && done(u, i)) return true;
        return t.claimed.size() == TASKS.length && !t.extra;
    }

    private static Map<String, Object> bar(Tasks t) {
        return obj("sum", TASKS.length, "already", t.claimed.size(), "prize", EXTRA_PRIZE);
    }

    /** One board: my_rank and the players above 0, best first (value as text, e.g. "500"). */
    private static Map<String, Object> board(World w, User me, String key, ToDoubleFunction<User> value) {
        List<User> players = new ArrayList<>();
        for (User x : w.users.values()) if (value.applyAsDouble(x) > 0) players.add(x);
        players.sort(Comparator.comparingDouble(value).reversed().thenComparingInt(x -> x.id));
        List<Object> list = new ArrayList<>();
        for (User x : players) list.add(obj("nickname", x.nickname, key, text(value.applyAsDouble(x))));
        int rank = players.indexOf(me) + 1;
        return obj("my_rank", obj("rank", rank, key, text(value.applyAsDouble(me))), "ranking_list", list);
    }

    private static String text(double v) {
        return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
    }
}
