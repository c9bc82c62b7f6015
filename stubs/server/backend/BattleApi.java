/*
 * Part of the backend stand-in (see Backend): team battles. A small state machine per user, read by
 * battleStepGet's other.status: 1 no team (choose a mode), 2 in a team (ready), 3 matching, 4 matched,
 * 5 in battle, 6 finished (result not yet seen); -1 while the setting bdm.battle is "closed".
 * The user who chooses a mode is the captain of a new team (room); other players join through an
 * invitation (battleInviteFriend, listed for the invitee) or the room id. Time runs by the team's
 * battleInfoGetAtRealTime polls (one each 3 s on the battle screens): matching finds an opposing team
 * among the other players who are free after MATCH_POLLS polls; a battle started by a confirm ends after
 * DURATION seconds of polls. The winner is the team with more total compute power (a tie: red); each
 * winner gains WIN BDM, each loser LOSE BDM (shown as offer_cp), added to User.bdm with a wallet record.
 * battleInfoGetAtRealTime answers every reader's keys: data.captain_id/member/updated_at (lobby),
 * data.qrcode (invite), data.user_belong and <team>.member (queue), data.my_team/end_time and
 * <team>.team_record/team_cp (battle), data.winner and <team>.members (result); the user's team is red.
 */
package backend;

import static backend.Backend.obj;
import static backend.Backend.ok;

import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

final class BattleApi {
    static final int MAX_MEMBERS = 5;
    static final int MATCH_POLLS = 3;
    static final int DURATION = 15;
    static final int WIN = 20;
    static final int LOSE = 5;

    private BattleApi() {
    }

    /** A team (room): captain first. */
    static class Team {
        int id;
        int status = 2;
        int gameType;
        int polls;
        String updatedAt;
        final List<User> members = new ArrayList<>();
        Battle battle;
        /** The gains of each member once the battle ended. */
        final Map<Integer, Integer> gains = new HashMap<>();

        User captain() {
            return members.get(0);
        }
    }

    static class Battle {
        Team red;
        Team blue;
        int polls;
        long endTime;
        Team winner;
        final Map<Team, List<Object>> records = new HashMap<>();
    }

    static class Invite {
        int id;
        Team team;
        User inviter;
        User invitee;
    }

    static void register(final Backend b) {
        final World w = b.world;
        final Map<Integer, Team> teamOf = new HashMap<>();
        final List<Invite> invites = new ArrayList<>();
        /* Battles played and won by each user. */
        final Map<Integer, int[]> stats = new HashMap<>();
        final int[] next = {1, 1};

        b.on("battle/battleStepGet", c -> ok(null, obj("status", status(teamOf, c.me()))));
        b.on("battle/battleChooseGameType", c -> {
            User u = c.me();
            if (status(teamOf, u) > 1 && status(teamOf, u) < 6) throw new Backend.Refused("你已在队伍中");
            Team t = new Team();
            t.id = next[0]++;
            t.gameType = c.getInt("game_type", 0);
            t.updatedAt = now();
            join(teamOf, t, u);
            b.files.put("room_" + t.id + ".png", qrImage(t.id));
            return ok(obj("room_id", t.id));
        });
        b.on("battle/battleInfoGetAtRealTime", c -> {
            User u = c.me();
            Team t = teamOf.get(u.id);
            if (t != null) poll(b, teamOf, stats, t);
            return ok(info(teamOf, stats, u), obj("status", status(teamOf, u)));
        });
        b.on("battle/battleInviteFriend", c -> {
            User u = c.me();
            Team t = teamOf.get(u.id);
            if (t == null || t.status != 2) throw new Backend.Refused("当前不能邀请");
            String id = c.get("invitee_id").trim();
            User invitee = w.byAccount(id);
            if (invitee == null && id.matches("\\d{1,9}")) invitee = w.users.get(Integer.parseInt(id));
            if (invitee == null) throw new Backend.Refused("用户不存在");
            if (invitee == u) throw new Backend.Refused("不能邀请自己");
            Invite i = new Invite();
            i.id = next[1]++;
            i.team = t;
            i.inviter = u;
            i.invitee = invitee;
            invites.add(i);
            return ok(null);
        });
        b.on("battle/battleInviteList", c -> {
            User u = c.me();
            List<Object> list = new ArrayList<>();
            for (Iterator<Invite> it = invites.iterator(); it.hasNext(); ) {
                Invite i = it.next();
                if (i.team.status != 2 || !i.team.members.contains(i.inviter)) {
                    it.remove();
                } else if (i.invitee == u) {
                    list.add(obj("invite_id", i.id, "nickname", i.inviter.nickname, "img", i.inviter.img));
                }
            }
            return ok(obj("new", !list.isEmpty(), "list", list));
        });
        b.on("battle/battleInviteAccept", c -> {
            User u = c.me();
            Invite i = invite(invites, u, c.getInt("invite_id", 0));
            invites.remove(i);
            enter(teamOf, i.team, u);
            return ok(null);
        });
        b.on("battle/battleInviteRefuse", c -> {
            invites.remove(invite(invites, c.me(), c.getInt("invite_id", 0)));
            return ok(null);
        });
        b.on("battle/battleInviteAcceptByQrCode", c -> {
            int room = c.getInt("room_id", 0);
            for (Team t : new ArrayList<>(teamOf.values())) {
                if (t.id == room) {
                    enter(teamOf, t, c.me());
                    return ok(null);
                }
            }
            throw new Backend.Refused("房间不存在");
        });
        b.on("battle/battleApply", c -> {
            Team t = captainTeam(teamOf, c.me());
            if (t.status != 2) throw new Backend.Refused("当前不能申请开局");
            t.status = 3;
            t.polls = 0;
            t.updatedAt = now();
            return ok(null);
        });
        b.on("battle/battleGiveUpWaiting", c -> {
            Team t = captainTeam(teamOf, c.me());
            if (t.status != 3) throw new Backend.Refused("当前不在匹配中");
            t.status = 2;
            t.updatedAt = now();
            return ok(null);
        });
        b.on("battle/battleCaptainDissolutionTeam", c -> {
            Team t = captainTeam(teamOf, c.me());
            if (t.status != 2) throw new Backend.Refused("当前不能解散队伍");
            for (User m : t.members) teamOf.remove(m.id);
            t.members.clear();
            return ok(null);
        });
        b.on("battle/battleTeamMemberLeaveAway", c -> {
            User u = c.me();
            Team t = teamOf.get(u.id);
            if (t == null || t.status != 2) throw new Backend.Refused("当前不能离开队伍");
            if (t.captain() == u) throw new Backend.Refused("队长请解散队伍");
            t.members.remove(u);
            teamOf.remove(u.id);
            return ok(null);
        });
        b.on("battle/battleConfirmTheGameStart", c -> {
            Team t = teamOf.get(c.me().id);
            if (t == null || t.battle == null) throw new Backend.Refused("尚未匹配成功");
            if (t.status == 4) {
                Battle bt = t.battle;
                bt.endTime = System.currentTimeMillis() / 1000 + DURATION;
                bt.red.status = 5;
                bt.blue.status = 5;
                for (Team side : new Team[]{bt.red, bt.blue}) {
                    for (User m : side.members) record(bt, side, m, "加入战斗", (int) Math.round(m.power));
                }
            }
            return ok(null);
        });
        b.on("battle/battleCheckRecordFinished", c -> {
            User u = c.me();
            Team t = teamOf.get(u.id);
            if (t != null && t.status == 6) teamOf.remove(u.id);
            return ok(null);
        });
    }

    static int status(Map<Integer, Team> teamOf, User u) {
        if ("closed".equals(System.getProperty("bdm.battle"))) return -1;
        Team t = teamOf.get(u.id);
        return t == null ? 1 : t.status;
    }

    /** Puts u in t (leaving a finished team whose result u has not seen). */
    private static void join(Map<Integer, Team> teamOf, Team t, User u) {
        Team old = teamOf.get(u.id);
        if (old != null) old.members.remove(u);
        t.members.add(u);
        teamOf.put(u.id, t);
    }

    private static void enter(Map<Integer, Team> teamOf, Team t, User u) {
        if (t.status != 2 || t.members.isEmpty()) throw new Backend.Refused("队伍已不能加入");
        if (t.members.size() >= MAX_MEMBERS) throw new Backend.Refused("队伍已满");
        int s = status(teamOf, u);
        if (s > 1 && s < 6) throw new Backend.Refused("你已在队伍中");
        join(teamOf, t, u);
    }

    private static Team captainTeam(Map<Integer, Team> teamOf, User u) {
        Team t = teamOf.get(u.id);
        if (t == null) throw new Backend.Refused("你不在队伍中");
        if (t.captain() != u) throw new Backend.Refused("只有队长可以操作");
        return t;
    }

    private static Invite invite(List<Invite> invites, User u, int id) {
        for (Invite i : invites) if (i.id == id && i.invitee == u) return i;
        throw new Backend.Refused("邀请已失效");
    }

    /** One poll of the team's state: matching finds opponents, a battle runs out its time. */
    private static void poll(Backend b, Map<Integer, Team> teamOf, Map<Integer, int[]> stats, Team t) {
        if (t.status == 3 && ++t.polls >= MATCH_POLLS) {
            Team opp = new Team();
            for (User o : b.world.users.values()) {
                if (opp.members.size() < t.members.size() && !t.members.contains(o)
                        && (teamOf.get(o.id) == null || teamOf.get(o.id).status == 6)) {
                    join(teamOf, opp, o);
                }
            }
            if (opp.members.isEmpty()) return;
            opp.id = -t.id;
            opp.updatedAt = now();
            Battle bt = new Battle();
            bt.red = t;
            bt.blue = opp;
            bt.records.put(t, new ArrayList<>());
            bt.records.put(opp, new ArrayList<>());
            for (Team side : new Team[]{t, opp}) {
                side.battle = bt;
                side.status = 4;
            }
        } else if (t.status == 5) {
            Battle bt = t.battle;
            bt.polls++;
            Team side = b.random.nextBoolean() ? bt.red : bt.blue;
            User m = side.members.get(b.random.nextInt(side.members.size()));
            record(bt, side, m, "投入算力", 1 + b.random.nextInt(10));
            if (bt.polls * 3 >= DURATION) finish(bt, stats);
        }
    }

    private static void record(Battle bt, Team side, User m, String description, int qty) {
        bt.records.get(side).add(0, obj("time", (int) (System.currentTimeMillis() / 1000), "nickname", m.nickname,
                "description", description, "qty", "+" + qty));
    }

    private static void finish(Battle bt, Map<Integer, int[]> stats) {
        bt.winner = cp(bt.blue) > cp(bt.red) ? bt.blue : bt.red;
        for (Team side : new Team[]{bt.red, bt.blue}) {
            side.status = 6;
            for (User m : side.members) {
                int gain = side == bt.winner ? WIN : LOSE;
                side.gains.put(m.id, gain);
                m.bdm += gain;
                m.addRecord(side == bt.winner ? "竞技胜利奖励" : "竞技参与奖励", gain);
                m.did("battle");
                int[] s = stats.computeIfAbsent(m.id, k -> new int[2]);
                s[0]++;
                if (side == bt.winner) s[1]++;
            }
        }
    }

    private static int cp(Team t) {
        int sum = 0;
        for (User m : t.members) sum += (int) Math.round(m.power);
        return sum;
    }

    /** battleInfoGetAtRealTime's data for u (empty lists when u has no team). */
    private static Map<String, Object> info(Map<Integer, Team> teamOf, Map<Integer, int[]> stats, User u) {
        Team t = teamOf.get(u.id);
        Battle bt = t == null ? null : t.battle;
        Team mine = t;
        Team other = bt == null ? null : bt.red == t ? bt.blue : bt.red;
        List<Object> member = new ArrayList<>();
        if (t != null) {
            for (User m : t.members) {
                member.add(obj("user_id", m.id, "user_info", obj("img", m.img, "nickname", m.nickname,
                        "all_cp", (int) Math.round(m.power))));
            }
        }
        Map<String, Object> data = obj("room_id", t == null ? 0 : t.id, "captain_id", t == null ? 0 : t.captain().id,
                "updated_at", t == null ? now() : t.updatedAt, "member", member,
                "qrcode", t == null ? "" : "files/room_" + t.id + ".png",
                "user_belong", "red_team", "my_team", "red_team",
                "winner", bt == null || bt.winner == null ? "" : bt.winner == t ? "red_team" : "blue_team",
                "end_time", bt == null ? 0 : (int) bt.endTime);
        data.put("red_team", side(mine, bt, stats));
        data.put("blue_team", side(other, bt, stats));
        return data;
    }

    private static Map<String, Object> side(Team t, Battle bt, Map<Integer, int[]> stats) {
        List<Object> member = new ArrayList<>();
        List<Object> members = new ArrayList<>();
        if (t != null) {
            for (User m : t.members) {
                int[] s = stats.getOrDefault(m.id, new int[2]);
                member.add(obj("nickname", m.nickname, "img", m.img, "all_cp", (int) Math.round(m.power),
                        "winning_probability", s[0] == 0 ? 0 : s[1] * 100 / s[0], "matching_count", s[0]));
                members.add(obj("user", obj("nickname", m.nickname, "img", m.img),
                        "offer_cp", t.gains.getOrDefault(m.id, 0)));
            }
        }
        List<Object> records = bt == null || t == null ? new ArrayList<>() : bt.records.get(t);
        return obj("member", member, "members", members, "team_record", records, "team_cp", t == null ? 0 : cp(t));
    }

    /** Now as the app reads updated_at: "yyyy-MM-dd HH:mm:ss" in GMT+8. */
    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        return f.format(new Date());
    }

    /** A small stand-in image for the room's QR code. */
    private static byte[] qrImage(int room) {
        BufferedImage img = new BufferedImage(21, 21, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 21; x++) {
            for (int y = 0; y < 21; y++) img.setRGB(x, y, ((x * 7 + y * 3 + room) % 5 < 2) ? 0 : 0xFFFFFF);
        }
        return Backend.png(img);
    }
}
