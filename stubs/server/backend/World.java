/* Part of the backend stand-in (see Backend): the in-memory world, seeded with a few other players. */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class World {
    public final Backend backend;
    public final Map<Integer, User> users = new LinkedHashMap<>();
    /** The last SMS code sent to each phone. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Guides each user has seen, as "id:attr". */
    public final List<String> guidesSeen = new ArrayList<>();
    /** The store's machines (see Product). */
    public final List<Product> products = new ArrayList<>();
    private int nextId = 1;

    World(Backend backend) {
        this.backend = backend;
        String[] names = {"矿工老王", "挖矿小李", "算力达人", "币咚新人"};
        for (int i = 0; i < names.length; i++) {
            addUser("1380000000" + i, names[i], 500 + 150 * i, 40 + 25 * i);
        }
        products.add(new Product(1, "入门矿机", 50, 10, 2, 20, 40));
        products.add(new Product(2, "进阶矿机", 120, 25, 4, 10, 100));
        products.add(new Product(3, "旗舰矿机", 300, 70, 9, 0, 240));
        products.add(new Product(4, "量子矿机", 800, 200, 20, -1, 640));
    }

    public User addUser(String account, String nickname, double bdm, double power) {
        User u = new User(nextId++, account, nickname, bdm, power);
        users.put(u.id, u);
        return u;
    }

    public User byAccount(String account) {
        for (User u : users.values()) if (u.account.equals(account)) return u;
        return null;
    }

    public User byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users.values()) if (token.equals(u.token)) return u;
        return null;
    }

    public String newToken(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        return u.token;
    }

    public Product product(int id) {
        for (Product p : products) if (p.id == id) return p;
        throw new Backend.Refused("没有这个商品");
    }

    /** The players other than u. */
    public List<User> others(User u) {
        List<User> list = new ArrayList<>();
        for (User o : users.values()) if (o != u) list.add(o);
        return list;
    }
}
