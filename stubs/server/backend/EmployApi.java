/* Part of the backend stand-in (see Backend): employees, steal and revenge, prize draw. */
package backend;

import static backend.Backend.obj;
import static backend.Backend.ok;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Employees are kept in User.employees (count not yet used) and User.workUntil (used ones at work, 24 h).
 * The hacker's use matches a target by chance (b.random) and remembers it for the provocation; a steal takes
 * 10% of the victim's BDM (half with the victim's bodyguard at work) and puts the thief on the victim's revenge
 * list. Each player starts with a few employees and 2 prize draws; the first seeded player (13800000000) has
 * been stolen from by the second, so has someone to take revenge on.
 */
final class EmployApi {
    /** The four employees in the cards' JSON: key, name, what it does. */
    static final String[][] EMPLOYEES = {
            {"bodyguard", "保镖", "被偷取时可减少一半损失"},
            {"hacker", "黑客", "匹配算力相当玩家，偷取TA未领取收益的10%"},
            {"electrician", "电工", "生效时间内领取收益可减免电费"},
            {"bigshot", "大咖", "获得一台限时矿机，到期自动结算收益并消失"}};
    /** How long a used employee works. */
    static final long WORK_MS = 24 * 3600 * 1000L;

    private EmployApi() {
    }

    static void register(final Backend b) {
        final World w = b.world;
        // Prize draws left per user.
        final Map<User, Integer> draws = new HashMap<>();
        // The target the hacker's last use matched, per user (until a provocation uses it).
        final Map<User, User> matched = new HashMap<>();
        // Who stole from each user, newest last.
        final Map<User, List<User>> thieves = new HashMap<>();
        for (User u : w.users.values()) {
            u.employees.put("bodyguard", 1);
            u.employees.put("hacker", 2);
            u.employees.put("electrician", 1);
            u.employees.put("bigshot", 1);
            draws.put(u, 2);
        }
        b.redPoints.put("employee", u -> draws.getOrDefault(u, 0) > 0);
        List<User> seeded = new ArrayList<>(w.users.values());
        if (seeded.size() > 1) thieves.computeIfAbsent(seeded.get(0), k -> new ArrayList<>()).add(seeded.get(1));

        b.on("employee/employeeSelectByUser", c -> {
            User u = c.me();
            Map<String, Object> employee = obj();
            for (String[] e : EMPLOYEES) {
                boolean on = u.working(e[0]);
                employee.put(e[0], obj("name", e[1], "description", on ? e[2] + "（生效中）" : e[2],
                        "count", u.employees.getOrDefault(e[0], 0), "status", on ? 1 : 0));
            }
            return ok(obj("employee", employee, "count", draws.getOrDefault(u, 0)));
        });
        b.on("employee/employeeBodyGuardUse", c -> use(c.me(), "bodyguard", "没有保镖"));
        b.on("employee/employeeElectricianUse", c -> use(c.me(), "electrician", "没有电工"));
        b.on("employee/employeeBigshotUse", c -> use(c.me(), "bigshot", "没有大咖"));
        b.on("employee/empolyeeHackerUse", c -> {
            User u = c.me();
            if (u.employees.getOrDefault("hacker", 0) <= 0) throw new Backend.Refused("没有黑客");
            List<User> others = w.others(u);
            User target = others.isEmpty() ? null : others.get(b.random.nextInt(others.size()));
            matched.put(u, target);
            List<User> list = thieves.get(u);
            User avenge = list == null || list.isEmpty() ? null : list.get(list.size() - 1);
            List<Integer> estimate = new ArrayList<>();
            estimate.add(target == null ? 0 : (int) Math.floor(target.power * 0.8));
            estimate.add(target == null ? 0 : (int) Math.ceil(target.power * 1.2));
            return ok(obj("target", target == null ? obj() : obj("id", target.id, "nickname", target.nickname),
                    "revenge", avenge == null ? obj() : obj("id", avenge.id, "nickname", avenge.nickname,
                            "all_cp", (int) avenge.power)),
                    obj("estimate", estimate));
        });
        b.on("employee/employeeHackerProvocation", c -> {
            User u = c.me();
            User target = matched.remove(u);
            if (target == null) throw new Backend.Refused("没有可偷取对象");
            return steal(u, target, thieves);
        });
        b.on("employee/employeeHackerRevenge", c -> {
            User u = c.me();
            List<User> list = thieves.get(u);
            if (list == null || list.isEmpty()) throw new Backend.Refused("没有复仇对象~");
            Map<String, Object> reply = steal(u, list.get(list.size() - 1), thieves);
            list.remove(list.size() - 1);
            return reply;
        });
        b.on("employee/employeeGetRewardByUser", c -> {
            User u = c.me();
            int left = draws.getOrDefault(u, 0);
            if (left <= 0) throw new Backend.Refused("没有兑换次数");
            draws.put(u, left - 1);
            // 0-3: one more of EMPLOYEES' electrician, bodyguard, bigshot, hacker; 4: nothing.
            String[] rewards = {"electrician", "bodyguard", "bigshot", "hacker"};
            int draw = b.random.nextInt(rewards.length + 1);
            if (draw == rewards.length) return ok(null, new ArrayList<>());
            u.employees.merge(rewards[draw], 1, Integer::sum);
            return ok(null, obj("reward", rewards[draw]));
        });
    }

    private static Map<String, Object> use(User u, String employee, String none) {
        int n = u.employees.getOrDefault(employee, 0);
        if (n <= 0) throw new Backend.Refused(none);
        u.employees.put(employee, n - 1);
        u.workUntil.put(employee, System.currentTimeMillis() + WORK_MS);
        return ok(obj("count", n - 1));
    }

    /** One hacker steals 10% of the victim's BDM (half that with the victim's bodyguard at work). */
    private static Map<String, Object> steal(User u, User victim, Map<User, List<User>> thieves) {
        int hackers = u.employees.getOrDefault("hacker", 0);
        if (hackers <= 0) throw new Backend.Refused("没有黑客");
        u.employees.put("hacker", hackers - 1);
        double share = victim.working("bodyguard") ? 0.05 : 0.10;
        double stolen = BigDecimal.valueOf(victim.bdm * share).setScale(2, RoundingMode.DOWN).doubleValue();
        if (stolen > 0) {
            victim.bdm -= stolen;
            u.bdm += stolen;
            victim.addRecord("被黑客偷取", -stolen);
            u.addRecord("黑客偷取", stolen);
        }
        thieves.computeIfAbsent(victim, k -> new ArrayList<>()).add(u);
        return ok(obj("stole_BDM", stolen, "target", obj("nickname", victim.nickname, "all_cp", (int) victim.power)));
    }
}
