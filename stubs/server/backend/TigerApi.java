/* Part of the backend stand-in (see Backend): slot machine. */
package backend;

import static backend.Backend.obj;
import static backend.Backend.ok;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class TigerApi {
    /** The three stakes in BDM: stake_1, stake_2, stake_3. */
    static final int[] STAKES = {10, 20, 50};

    private TigerApi() {
    }

    static void register(final Backend b) {
        final World w = b.world;
        // The winner list, newest first: {date, user, stake, reward}; it starts with a few of the other players.
        final List<Map<String, Object>> winners = new ArrayList<>();
        String[][] seeded = {{"挖矿小李", "10", "BDM+30"}, {"算力达人", "20", "算力+40"}, {"币咚新人", "50", "入门矿机×1"}};
        for (String[] s : seeded) winners.add(0, obj("date", now(), "user", s[0], "stake", s[1], "reward", s[2]));

        b.on("tiger_machine/tigerMachineStakeInfoSelect", c -> ok(obj(
                "stake_1", obj("value", String.valueOf(STAKES[0])),
                "stake_2", obj("value", String.valueOf(STAKES[1])),
                "stake_3", obj("value", String.valueOf(STAKES[2])))));
        b.on("tiger_machine/tigerMachinePlay", c -> {
            User u = c.me();
            int index = "stake_2".equals(c.get("stake")) ? 1 : "stake_3".equals(c.get("stake")) ? 2 : 0;
            int stake = STAKES[index];
            if (u.ps <= 0) throw new Backend.Refused("体力不足");
            u.spend(stake);
            u.ps--;
            u.did("tiger");
            u.addRecord("老虎机押注", -stake);
            // The odds: 0-49 lose; 50-64 other (the stake back); 65-79 BDM (3× the stake);
            // 80-91 cp (compute power, 2× the stake); 92-97 miner (one 入门矿机); 98-99 cr (10× the stake).
            int draw = b.random.nextInt(100);
            String handle;
            String reward;
            if (draw < 50) {
                return ok(obj("result", 0, "reward", obj("handle", "", "name", "")), obj("cur_ps", u.ps, "BDM", num(u.bdm)));
            } else if (draw < 65) {
                handle = "other";
                reward = "BDM+" + stake;
                u.bdm += stake;
                u.addRecord("老虎机中奖", stake);
            } else if (draw < 80) {
                handle = "BDM";
                reward = "BDM+" + 3 * stake;
                u.bdm += 3 * stake;
                u.addRecord("老虎机中奖", 3 * stake);
            } else if (draw < 92) {
                handle = "cp";
                reward = "算力+" + 2 * stake;
                u.power += 2 * stake;
            } else if (draw < 98) {
                handle = "miner";
                Product p = w.product(1);
                reward = p.name + "×1";
                u.machines.merge(p.id, 1, Integer::sum);
            } else {
                handle = "cr";
                reward = "BDM+" + 10 * stake;
                u.bdm += 10 * stake;
                u.addRecord("老虎机大奖", 10 * stake);
            }
            winners.add(0, obj("date", now(), "user", u.nickname, "stake", String.valueOf(stake), "reward", reward));
            while (winners.size() > 20) winners.remove(winners.size() - 1);
            return ok(obj("result", 1, "reward", obj("handle", handle, "name", reward)), obj("cur_ps", u.ps, "BDM", num(u.bdm)));
        });
        b.on("tiger_machine/tigerMachineWinnerList", c -> ok(new ArrayList<>(winners)));
    }

    private static String now() {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date());
    }

    private static String num(double v) {
        return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
    }
}
