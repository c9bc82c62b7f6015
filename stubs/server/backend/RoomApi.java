/*
 * Part of the backend stand-in (see Backend): computer rooms, machines in seats, income, leasing, the lease market,
 * achievements.
 * Each room has 5 seats. A machine placed from the warehouse (User.machines) takes the first free seat the user
 * may use and adds its power to User.power; removing it puts it back. Income is deterministic: each time a
 * player loads the room list (computer_room/computerRoomUseForSelfByUser) every machine of theirs in a seat
 * earns power/100 BDM and runs up consumption/100 BDM of electricity (the fee, waived at collection while an
 * electrician works). Collecting (computerRoomGetIncomeByUser, room_id -1 = all rooms) pays income minus fee into
 * User.bdm; a tenant's net income is shared with the room's owner at the lease's value_of_leass.
 * Leasing out: listing (status 1, 待出租) reserves the room's free seats for a tenant; renting one
 * (computerRoomTenancyByUser) costs 1 BDM a lease day, paid to the owner (status 2, 已出租; the tenant sees it
 * under status 3). Unlocking a room costs ROOM_PRICE, at most UNLOCKS a day; renting at most RENTS a day (a day
 * here is the stand-in's lifetime). The bigshot employee (EmployApi, "bigshot" at work) may put one machine of
 * BIGSHOT_POWER into a seat for its work time; then it leaves and its income is paid.
 * Seeds: 13800000000 owns two rooms (a 入门矿机 and a 进阶矿机 in the first, with income to collect); the three
 * other players each list a room on the lease market.
 */
package backend;

import static backend.Backend.obj;
import static backend.Backend.ok;

import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class RoomApi {
    static final int SEATS = 5;
    static final double ROOM_PRICE = 100;
    static final int UNLOCKS = 2;
    static final int RENTS = 3;
    /** Lease periods by the app's duration index 0/1/2. */
    static final int[] DAYS = {7, 14, 30};
    static final long DAY_MS = 24 * 3600 * 1000L;
    /** The bigshot's machine: its miner_id in a seat, and its power. */
    static final int BIGSHOT_ID = 100;
    static final double BIGSHOT_POWER = 100;
    /** Achievements: side, level, code, description, cp (compute power added when claimed). */
    static final String[][] ACHIEVEMENTS = {
            {"positive", "1", "room_2", "拥有2间机房", "10"},
            {"positive", "1", "machine_3", "放置3台矿机", "10"},
            {"positive", "2", "lease_1", "出租1间机房", "20"},
            {"positive", "2", "rent_1", "租用1间机房", "20"},
            {"negative", "1", "stolen_1", "被黑客偷取1次", "5"},
            {"negative", "1", "fee_1", "支付1次电费", "5"}};

    private RoomApi() {
    }

    static class Seat {
        int index;
        /** Product id, BIGSHOT_ID, or 0 when empty. */
        int miner;
        /** Whose machine it is (or whose income it still holds); 0 none. */
        int user;
        /** Reserved for the tenant while the room is listed or leased. */
        boolean forTenant;
        double income;
        double fee;
    }

    static class Room {
        int id;
        User owner;
        User tenant;
        /** 0 own use, 1 listed (待出租), 2 leased (已出租). */
        int status;
        String share = "0";
        int duration;
        long leaseEnd;
        final Seat[] seats = new Seat[SEATS];

        Room(int id, User owner) {
            this.id = id;
            this.owner = owner;
            for (int i = 0; i < SEATS; i++) {
                seats[i] = new Seat();
                seats[i].index = i;
            }
        }
    }

    static void register(final Backend b) {
        final World w = b.world;
        final List<Room> rooms = new ArrayList<>();
        final Map<User, Integer> unlocked = new HashMap<>();
        final Map<User, Integer> rented = new HashMap<>();
        // The work end of the bigshot that is in a seat, per user.
        final Map<User, Long> bigshotActive = new HashMap<>();
        final Map<User, Set<String>> claimed = new HashMap<>();

        List<User> seeded = new ArrayList<>(w.users.values());
        String[] shares = {"0.53", "0.30", "0.60"};
        int[] durations = {0, 0, 1};
        for (int i = 0; i < seeded.size(); i++) {
            User u = seeded.get(i);
            Room r = new Room(rooms.size() + 1, u);
            rooms.add(r);
            if (i == 0) {
                put(r.seats[0], 1, u, 0.5, 0.1);
                put(r.seats[1], 2, u, 1.0, 0.1);
                rooms.add(new Room(rooms.size() + 1, u));
            } else {
                if (i == 2) put(r.seats[0], 1, u, 0, 0);
                list(r, shares[(i - 1) % 3], durations[(i - 1) % 3]);
            }
        }

        b.on("computer_room/computerRoomUseForSelfByUser", c -> {
            User u = c.me();
            expire(w, rooms, bigshotActive);
            List<Object> data = new ArrayList<>();
            for (Room r : rooms) {
                if (r.owner != u && r.tenant != u) continue;
                for (Seat s : r.seats) {
                    if (s.miner == 0 || s.user != u.id) continue;
                    s.income += power(w, s.miner) / 100;
                    s.fee += consumption(w, s.miner) / 100;
                }
                data.add(json(w, r));
            }
            Map<String, Object> employee = obj("bodyguard", obj("status", u.working("bodyguard") ? 1 : 0),
                    "electrician", obj("status", u.working("electrician") ? 1 : 0));
            return ok(data, obj("limit_count", UNLOCKS - unlocked.getOrDefault(u, 0), "employee", employee));
        });
        b.on("computer_room/oneKeyGetIncomeInfoSelect", c -> {
            User u = c.me();
            expire(w, rooms, bigshotActive);
            double income = 0;
            double fee = 0;
            for (Room r : rooms) {
                for (Seat s : r.seats) {
                    if (s.user != u.id) continue;
                    income += s.income;
                    fee += s.fee;
                }
            }
            return ok(obj("allow_get_BDM", num(income), "need_pay_BDM", num(u.working("electrician") ? 0 : fee)));
        });
        b.on("computer_room/computerRoomGetIncomeByUser", c -> {
            User u = c.me();
            expire(w, rooms, bigshotActive);
            int id = c.getInt("room_id", 0);
            double got = 0;
            double fee = 0;
            double gross = 0;
            for (Room r : rooms) {
                if (id != -1 && r.id != id) continue;
                double income = 0;
                double roomFee = 0;
                for (Seat s : r.seats) {
                    if (s.user != u.id) continue;
                    income += s.income;
                    roomFee += s.fee;
                    s.income = 0;
                    s.fee = 0;
                }
                if (u.working("electrician")) roomFee = 0;
                gross += income;
                double net = income - roomFee;
                if (r.tenant == u && r.owner != u && net > 0) {
                    double share = round(net * Double.parseDouble(r.share));
                    r.owner.bdm += share;
                    r.owner.addRecord("机房出租分成", share);
                    net -= share;
                }
                got += net;
                fee += roomFee;
            }
            got = round(got);
            if (round(gross) == 0) throw new Backend.Refused("无收益");
            u.bdm += got;
            u.addRecord("领取收益", got);
            u.did("income");
            if (fee > 0) u.did("power_rate");
            return ok(obj("get_BDM", num(got), "power_rate", num(fee)));
        });
        b.on("computer_room/computerRoomSelect", c -> {
            User u = c.me();
            expire(w, rooms, bigshotActive);
            int status = c.getInt("status", 1);
            List<Room> found = new ArrayList<>();
            if (c.getInt("user_id", -1) == -1) {
                int duration = c.getInt("duration", -1);
                for (Room r : rooms) {
                    if (r.status == 1 && r.owner != u && (duration == -1 || r.duration == duration)) found.add(r);
                }
                String sort = c.get("sort_type");
                Comparator<Room> by = null;
                if (sort.startsWith("sort_seat")) by = Comparator.comparingInt(r -> free(r, true));
                if (sort.startsWith("sort_lease_price")) by = Comparator.comparingDouble(r -> Double.parseDouble(r.share));
                if (by != null) found.sort(sort.endsWith("desc") ? by.reversed() : by);
                List<Object> data = new ArrayList<>();
                for (Room r : found) data.add(json(w, r));
                return ok(data, obj("limit_count", RENTS - rented.getOrDefault(u, 0)));
            }
            double all = 0;
            for (Room r : rooms) {
                if (status == 3 ? r.tenant == u : r.owner == u && r.status == status) {
                    found.add(r);
                    double[] t = tenantIncome(r);
                    all += status == 3 ? t[0] : (t[0] - t[1]) * Double.parseDouble(r.share);
                }
            }
            List<Object> data = new ArrayList<>();
            for (Room r : found) data.add(json(w, r));
            return ok(data, obj("all_income", num(status == 1 ? 0 : all)));
        });
        b.on("computer_room/computerRoomActiveLeaseByUser", c -> {
            User u = c.me();
            double share;
            try {
                share = Double.parseDouble(c.get("value_of_leass"));
            } catch (NumberFormatException e) {
                share = -1;
            }
            int duration = c.getInt("duration", -1);
            if (share <= 0 || share >= 1) throw new Backend.Refused("请输入1-99的分成比例");
            if (duration < 0 || duration >= DAYS.length) throw new Backend.Refused("请选择出租时间");
            List<Room> chosen = chosen(rooms, u, c.get("room_id_arr"));
            for (Room r : chosen) {
                if (r.status != 0) throw new Backend.Refused("机房已在出租中");
                if (free(r, false) == 0) throw new Backend.Refused("机房已满，无法出租");
            }
            for (Room r : chosen) list(r, c.get("value_of_leass"), duration);
            return ok(null);
        });
        b.on("computer_room/computerRoomUnactiveLeaseByUser", c -> {
            User u = c.me();
            for (Room r : chosen(rooms, u, c.get("room_id_arr"))) {
                if (r.status == 0) throw new Backend.Refused("机房未出租");
                unlist(w, r);
            }
            return ok(null);
        });
        b.on("computer_room/computerRoomTenancyByUser", c -> {
            User u = c.me();
            expire(w, rooms, bigshotActive);
            Room r = room(rooms, c.getInt("room_id", 0));
            if (r.owner == u) throw new Backend.Refused("不能租用自己的机房");
            if (r.status != 1) throw new Backend.Refused("机房已被租用");
            if (rented.getOrDefault(u, 0) >= RENTS) throw new Backend.Refused("今日租用上限");
            int days = DAYS[r.duration];
            u.spend(days);
            u.addRecord("租用机房", -days);
            r.owner.bdm += days;
            r.owner.addRecord("机房租金", days);
            rented.merge(u, 1, Integer::sum);
            r.tenant = u;
            r.status = 2;
            r.leaseEnd = System.currentTimeMillis() + days * DAY_MS;
            return ok(null);
        });
        b.on("computer_room/computerRoomInfo", c -> ok(obj("price", num(ROOM_PRICE))));
        b.on("computer_room/computerRoomBuy", c -> {
            User u = c.me();
            if (unlocked.getOrDefault(u, 0) >= UNLOCKS) throw new Backend.Refused("今日已达上限");
            u.spend(ROOM_PRICE);
            u.addRecord("解锁机房", -ROOM_PRICE);
            unlocked.merge(u, 1, Integer::sum);
            Room r = new Room(rooms.size() + 1, u);
            rooms.add(r);
            return ok(obj("id", r.id));
        });

        b.on("product/productSelectByUser", c -> {
            User u = c.me();
            expire(w, rooms, bigshotActive);
            List<Object> data = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : u.machines.entrySet()) {
                if (e.getValue() <= 0) continue;
                Product p = w.product(e.getKey());
                data.add(obj("product_id", p.id, "unactive_count", e.getValue(),
                        "product", obj("name", p.name, "power_waste", num(p.consumption), "computing_power", num(p.power)),
                        "pic", obj("img", img(p.id))));
            }
            Long end = u.workUntil.get("bigshot");
            boolean working = u.working("bigshot");
            int hours = working ? (int) Math.ceil((end - System.currentTimeMillis()) / 3600000.0) : 0;
            Map<String, Object> bigshot = obj("status", working ? 1 : 0,
                    "is_active", working && end.equals(bigshotActive.get(u)) ? 1 : 0, "remaining_time", hours,
                    "miner", obj("name", "大咖矿机", "power_waste", "0", "computing_power", num(BIGSHOT_POWER)),
                    "pic", obj("img", ""));
            return ok(data, obj("bigshot", bigshot));
        });
        b.on("product/productActiveByUser", c -> {
            User u = c.me();
            Product p = w.product(c.getInt("product_id", 0));
            Seat s = freeSeat(room(rooms, c.getInt("room_id", 0)), u);
            int have = u.machines.getOrDefault(p.id, 0);
            if (have <= 0) throw new Backend.Refused("没有可放置的矿机");
            if (have == 1) {
                u.machines.remove(p.id);
            } else {
                u.machines.put(p.id, have - 1);
            }
            place(s, p.id, u);
            u.power += p.power;
            return ok(null);
        });
        b.on("product/productUnactiveByUser", c -> {
            User u = c.me();
            Room r = room(rooms, c.getInt("room_id", 0));
            int index = c.getInt("seat_index", -1);
            if (index < 0 || index >= SEATS) throw new Backend.Refused("没有这个机位");
            Seat s = r.seats[index];
            if (s.miner == 0 || s.user != u.id || s.miner != c.getInt("product_id", 0)) throw new Backend.Refused("这个机位没有你的矿机");
            if (s.miner == BIGSHOT_ID) throw new Backend.Refused("大咖矿机不能下架");
            takeBack(w, s);
            return ok(null);
        });
        b.on("employee/employeeBigshotMinerActive", c -> {
            User u = c.me();
            if (!u.working("bigshot")) throw new Backend.Refused("没有生效的大咖");
            Long end = u.workUntil.get("bigshot");
            if (end.equals(bigshotActive.get(u))) throw new Backend.Refused("大咖已在工作");
            Seat s = freeSeat(room(rooms, c.getInt("room_id", 0)), u);
            place(s, BIGSHOT_ID, u);
            u.power += BIGSHOT_POWER;
            bigshotActive.put(u, end);
            return ok(null);
        });

        b.redPoints.put("achievement", u -> {
            Set<String> done = claimed.computeIfAbsent(u, k -> new HashSet<>());
            for (String[] a : ACHIEVEMENTS) if (!done.contains(a[2]) && reached(w, rooms, u, a[2])) return true;
            return false;
        });
        b.on("achievement/achievementSelectByUser", c -> {
            User u = c.me();
            Set<String> done = claimed.computeIfAbsent(u, k -> new HashSet<>());
            Map<String, Object> data = obj("positive", obj(), "negative", obj());
            for (String[] a : ACHIEVEMENTS) {
                @SuppressWarnings("unchecked")
                Map<String, Object> side = (Map<String, Object>) data.get(a[0]);
                @SuppressWarnings("unchecked")
                Map<String, Object> level = (Map<String, Object>) side.computeIfAbsent(a[1], k -> new LinkedHashMap<>());
                int status = done.contains(a[2]) ? 2 : reached(w, rooms, u, a[2]) ? 1 : 0;
                level.put(a[2], obj("description", a[3], "status", status, "cp", Integer.parseInt(a[4])));
            }
            return ok(data);
        });
        b.on("achievement/achievementGetReward", c -> {
            User u = c.me();
            Set<String> done = claimed.computeIfAbsent(u, k -> new HashSet<>());
            for (String[] a : ACHIEVEMENTS) {
                if (!a[1].equals(c.get("level")) || !a[2].equals(c.get("code"))) continue;
                if (done.contains(a[2])) throw new Backend.Refused("已经领取过了");
                if (!reached(w, rooms, u, a[2])) throw new Backend.Refused("成就尚未完成");
                done.add(a[2]);
                u.power += Integer.parseInt(a[4]);
                return ok(obj("cp", Integer.parseInt(a[4])));
            }
            throw new Backend.Refused("没有这个成就");
        });
    }

    private static boolean reached(World w, List<Room> rooms, User u, String code) {
        int own = 0;
        int placed = 0;
        int leased = 0;
        int rent = 0;
        for (Room r : rooms) {
            if (r.owner == u) own++;
            if (r.owner == u && r.status != 0) leased++;
            if (r.tenant == u) rent++;
            for (Seat s : r.seats) if (s.miner != 0 && s.user == u.id) placed++;
        }
        switch (code) {
            case "room_2":
                return own >= 2;
            case "machine_3":
                return placed >= 3;
            case "lease_1":
                return leased >= 1;
            case "rent_1":
                return rent >= 1;
            case "stolen_1":
                for (Map<String, Object> rec : u.wallet) if ("被黑客偷取".equals(rec.get("description"))) return true;
                return false;
            default:
                return u.done.getOrDefault("power_rate", 0) >= 1;
        }
    }

    private static void put(Seat s, int miner, User u, double income, double fee) {
        place(s, miner, u);
        s.income = income;
        s.fee = fee;
    }

    private static void place(Seat s, int miner, User u) {
        s.miner = miner;
        s.user = u.id;
    }

    /** Lists a room: its free seats are kept for a tenant. */
    private static void list(Room r, String share, int duration) {
        r.status = 1;
        r.share = share;
        r.duration = duration;
        for (Seat s : r.seats) s.forTenant = s.miner == 0;
    }

    /** Ends a listing or a lease: the tenant's machines go back to the tenant's warehouse. */
    private static void unlist(World w, Room r) {
        for (Seat s : r.seats) {
            if (r.tenant != null && s.user == r.tenant.id && s.miner != 0) takeBack(w, s);
            s.forTenant = false;
        }
        r.status = 0;
        r.tenant = null;
    }

    /** Removes a seat's machine: back to its user's warehouse (the bigshot's simply leaves), power down. */
    private static void takeBack(World w, Seat s) {
        User u = w.users.get(s.user);
        if (s.miner == BIGSHOT_ID) {
            u.power -= BIGSHOT_POWER;
        } else {
            u.machines.merge(s.miner, 1, Integer::sum);
            u.power -= w.product(s.miner).power;
        }
        s.miner = 0;
    }

    /** Ends leases past their end and sends away bigshots whose work is over, paying their income. */
    private static void expire(World w, List<Room> rooms, Map<User, Long> bigshotActive) {
        for (Room r : rooms) {
            if (r.status == 2 && r.leaseEnd < System.currentTimeMillis()) unlist(w, r);
            for (Seat s : r.seats) {
                if (s.miner != BIGSHOT_ID) continue;
                User u = w.users.get(s.user);
                if (u.working("bigshot")) continue;
                double got = round(s.income);
                u.bdm += got;
                u.addRecord("大咖矿机收益", got);
                s.income = 0;
                s.fee = 0;
                takeBack(w, s);
                bigshotActive.remove(u);
            }
        }
    }

    private static Room room(List<Room> rooms, int id) {
        for (Room r : rooms) if (r.id == id) return r;
        throw new Backend.Refused("没有这个机房");
    }

    /** The caller's rooms named by a JSON array of ids such as ["7","9"]. */
    private static List<Room> chosen(List<Room> rooms, User u, String arr) {
        List<String> ids;
        try {
            ids = Backend.GSON.fromJson(arr, new TypeToken<List<String>>() {
            }.getType());
        } catch (RuntimeException e) {
            ids = null;
        }
        if (ids == null || ids.isEmpty()) throw new Backend.Refused("请选择机房");
        List<Room> list = new ArrayList<>();
        for (String id : ids) {
            Room r = room(rooms, Integer.parseInt(id.trim()));
            if (r.owner != u) throw new Backend.Refused("不是你的机房");
            list.add(r);
        }
        return list;
    }

    /** The first free seat the user may use: a tenant the reserved ones, the owner the others. */
    private static Seat freeSeat(Room r, User u) {
        boolean tenant = r.tenant == u && r.owner != u;
        if (!tenant && r.owner != u) throw new Backend.Refused("不是你的机房");
        for (Seat s : r.seats) if (s.miner == 0 && s.forTenant == tenant) return s;
        throw new Backend.Refused("机位已满");
    }

    private static int free(Room r, boolean forTenant) {
        int n = 0;
        for (Seat s : r.seats) if (s.miner == 0 && s.forTenant == forTenant) n++;
        return n;
    }

    /** The tenant's income and fee in the room. */
    private static double[] tenantIncome(Room r) {
        double[] t = new double[2];
        for (Seat s : r.seats) {
            if (r.tenant == null || s.user != r.tenant.id) continue;
            t[0] += s.income;
            t[1] += s.fee;
        }
        return t;
    }

    /** One room in the shape both computerRoomUseForSelfByUser and computerRoomSelect (both readers) parse. */
    private static Map<String, Object> json(World w, Room r) {
        double income = 0;
        double fee = 0;
        int used = 0;
        List<Object> seats = new ArrayList<>();
        for (Seat s : r.seats) {
            if (s.user == r.owner.id) {
                income += s.income;
                fee += s.fee;
            }
            if (s.miner != 0) used++;
            seats.add(obj("index", s.index, "status", s.miner != 0 ? 1 : 0, "bigshot", s.miner == BIGSHOT_ID ? 1 : 0,
                    "get_BDM", round(s.income), "user_id", s.user, "miner_id", s.miner,
                    "miner_img", s.miner == 0 || s.miner == BIGSHOT_ID ? null : img(s.miner),
                    "power_rate", round(s.fee), "start_timestamp", 0));
        }
        double[] t = tenantIncome(r);
        long left = r.status == 2 ? (long) Math.ceil((r.leaseEnd - System.currentTimeMillis()) / (double) DAY_MS) : 0;
        return obj("id", r.id, "user_id", r.owner.id, "tenant_id", r.tenant == null ? 0 : r.tenant.id,
                "count", SEATS, "belong_self_count", SEATS - count(r, true), "useable_self_count", free(r, false),
                "useable_tenant_count", free(r, true), "used_count", used,
                "self_income", num(income), "self_power_rate", num(fee),
                "tenant_income", num(t[0]), "tenant_power_rate", num(t[1]),
                "value_of_leass", r.share, "price", num(DAYS[r.duration]), "duration", r.duration,
                "status", r.status, "duration_end_of_days", left,
                "user", obj("img", r.owner.img == null ? "" : r.owner.img), "room", seats);
    }

    private static int count(Room r, boolean forTenant) {
        int n = 0;
        for (Seat s : r.seats) if (s.forTenant == forTenant) n++;
        return n;
    }

    private static double power(World w, int miner) {
        return miner == BIGSHOT_ID ? BIGSHOT_POWER : w.product(miner).power;
    }

    private static double consumption(World w, int miner) {
        return miner == BIGSHOT_ID ? 0 : w.product(miner).consumption;
    }

    /** The image path under public/ of a product (as StoreApi gives it). */
    private static String img(int product) {
        return "uploads/product/" + product + ".png";
    }

    private static double round(double d) {
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** A number as text, at most 2 decimals: 1.5 rather than 1.50, 0 rather than 0.0. */
    private static String num(double d) {
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
