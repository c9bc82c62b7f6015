/* Part of the backend stand-in (see Backend): store, warehouse, wallet. */
package backend;

import static backend.Backend.obj;
import static backend.Backend.ok;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class StoreApi {
    private StoreApi() {
    }

    static void register(final Backend b) {
        final World w = b.world;
        // Each seeded player starts with one record of last month, so the month picker has two months to show.
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        last.set(Calendar.DAY_OF_MONTH, 15);
        for (User u : w.users.values()) {
            u.addRecord("初始资产", u.bdm).put("created_at", new SimpleDateFormat("yyyy-MM-dd 12:00:00").format(last.getTime()));
        }

        // Each product's picture: a plain image of its own colour, served at its img path.
        for (Product p : w.products) b.files.put(img(p), image(Color.HSBtoRGB(p.id * 0.27f, 0.7f, 0.9f)));

        b.on("product/productSelect", c -> {
            List<Object> data = new ArrayList<>();
            for (Product p : w.products) {
                data.add(obj("id", p.id, "shop_id", 1, "name", p.name, "price", num(p.price),
                        "computing_power", num(p.power), "power_waste", num(p.consumption),
                        "recovery_price", num(p.recovery), "supply_qty", p.supply,
                        "pic", Collections.singletonList(obj("img", img(p)))));
            }
            return ok(data);
        });
        b.on("product/productBuyByUser", c -> {
            User u = c.me();
            Product p = w.product(c.getInt("product_id", 0));
            int count = c.getInt("count", 0);
            if (count <= 0) throw new Backend.Refused("请输入购买数量");
            if (p.supply != -1 && count > p.supply) throw new Backend.Refused("供量不足");
            u.spend(p.price * count);
            if (p.supply != -1) p.supply -= count;
            u.machines.merge(p.id, count, Integer::sum);
            u.did("buy");
            u.addRecord("购买" + p.name + "×" + count, -p.price * count);
            return ok(null);
        });
        b.on("product/productMyRepository", c -> {
            User u = c.me();
            List<Object> data = new ArrayList<>();
            int idle = 0;
            double cp = 0;
            for (Map.Entry<Integer, Integer> e : u.machines.entrySet()) {
                if (e.getValue() <= 0) continue;
                Product p = w.product(e.getKey());
                data.add(obj("count", e.getValue(), "unactive_count", e.getValue(), "product_id", p.id,
                        "pic", obj("img", img(p)),
                        "product", obj("id", p.id, "name", p.name, "price", num(p.price),
                                "recovery_price", num(p.recovery), "computing_power", num(p.power),
                                "power_waste", num(p.consumption))));
                idle += e.getValue();
                cp += p.power * e.getValue();
            }
            return ok(data, obj("not_working_count", idle, "not_get_cp", num(cp)));
        });
        b.on("product/productSaleByUser", c -> {
            User u = c.me();
            Product p = w.product(c.getInt("product_id", 0));
            int count = c.getInt("recovery_count", 0);
            int have = u.machines.getOrDefault(p.id, 0);
            if (count <= 0) throw new Backend.Refused("请输入出售数量");
            if (count > have) throw new Backend.Refused("矿机数量不足");
            if (count == have) {
                u.machines.remove(p.id);
            } else {
                u.machines.put(p.id, have - count);
            }
            u.bdm += p.recovery * count;
            u.addRecord("出售" + p.name + "×" + count, p.recovery * count);
            return ok(null);
        });
        b.on("user/userWalletSelect", c -> {
            User u = c.me();
            List<String> months = new ArrayList<>();
            months.add(new SimpleDateFormat("yyyy-MM").format(new java.util.Date()));
            for (Map<String, Object> r : u.wallet) {
                String m = ((String) r.get("created_at")).substring(0, 7);
                if (!months.contains(m)) months.add(m);
            }
            Map<String, Object> other = totals(u.wallet);
            other.put("record", page(c, u.wallet));
            other.put("all_month", months);
            other.put("frozen_BDM", "0");
            return ok(null, other);
        });
        b.on("user/userWalletTransactionRecordSelectByDate", c -> {
            User u = c.me();
            List<Map<String, Object>> month = new ArrayList<>();
            for (Map<String, Object> r : u.wallet) {
                if (((String) r.get("created_at")).startsWith(c.get("time").trim())) month.add(r);
            }
            Map<String, Object> data = totals(month);
            data.put("record", page(c, month));
            return ok(data);
        });
    }

    /** The sums of the records: `revenue` the income, `expenditure` the spending. */
    private static Map<String, Object> totals(List<Map<String, Object>> records) {
        double in = 0;
        double out = 0;
        for (Map<String, Object> r : records) {
            double d = Double.parseDouble((String) r.get("detail"));
            if (d > 0) in += d; else out -= d;
        }
        return obj("revenue", num(in), "expenditure", num(out));
    }

    /** One page of the records (page_index from 1, page_display_count rows). */
    private static List<Map<String, Object>> page(Backend.Call c, List<Map<String, Object>> records) {
        int size = c.getInt("page_display_count", records.size());
        long from = (long) (c.getInt("page_index", 1) - 1) * size;
        if (size <= 0 || from < 0 || from >= records.size()) return new ArrayList<>();
        return new ArrayList<>(records.subList((int) from, (int) Math.min(records.size(), from + size)));
    }

    /** The image path under public/ of a product. */
    private static String img(Product p) {
        return "uploads/product/" + p.id + ".png";
    }

    /** A small PNG of one colour. */
    private static byte[] image(int rgb) {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) img.setRGB(x, y, rgb);
        }
        return Backend.png(img);
    }

    /** A number as the app's texts show it: 50 rather than 50.0. */
    private static String num(double d) {
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }
}
