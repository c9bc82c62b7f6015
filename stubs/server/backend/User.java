/* Part of the backend stand-in (see Backend): one player of its world. */
package backend;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class User {
    public int id;
    public String account;
    public String nickname;
    public String token;
    public String invitationCode;
    public String img = "";
    public String profile = "";
    public String sex = "";
    public String age = "";
    /** Stamina, at most 20. */
    public int ps = 20;
    /** The user's rejected quiz questions not yet seen on "未通过" (kept by QuizApi): red_point.qa_refuse = qaRefused > 0. */
    public int qaRefused;
    /** BDM balance. */
    public double bdm;
    /** Compute power. */
    public double power;
    /** Machines in the warehouse (not placed): product id to count. */
    public final Map<Integer, Integer> machines = new LinkedHashMap<>();
    /** Employees (kept by EmployApi): "bodyguard", "hacker", "electrician", "bigshot" to the count not yet used. */
    public final Map<String, Integer> employees = new LinkedHashMap<>();
    /** Used employees (kept by EmployApi): "bodyguard", "electrician", "bigshot" to the time (ms) their work ends. */
    public final Map<String, Long> workUntil = new HashMap<>();

    /** Whether this used employee is still at work (the rooms' bodyguard, electrician, bigshot status 1). */
    public boolean working(String employee) {
        Long end = workUntil.get(employee);
        return end != null && end > System.currentTimeMillis();
    }
    /** What the user did today, for the daily tasks: "signin", "answer", "tiger", "battle", "buy", … to count.
     *  HomeApi reads "power_rate" (paid the fee), "income" (collected BDM), "tiger" (played), "question"
     *  (a question passed review), "answer" (answered) for the tasks, "right" (answered right) for the ranking. */
    public final Map<String, Integer> done = new HashMap<>();

    /** Wallet records, newest first: {description, created_at "yyyy-MM-dd HH:mm:ss", detail (signed amount as text)}. */
    public final List<Map<String, Object>> wallet = new ArrayList<>();

    /** Adds a wallet record dated now: detail is the BDM amount, income above 0, spending below. */
    public Map<String, Object> addRecord(String description, double detail) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("description", description);
        r.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        r.put("detail", BigDecimal.valueOf(detail).stripTrailingZeros().toPlainString());
        wallet.add(0, r);
        return r;
    }

    public void did(String what) {
        done.merge(what, 1, Integer::sum);
    }

    /** Spends BDM, or refuses when the balance is short. */
    public void spend(double amount) {
        if (amount > bdm + 1e-9) throw new Backend.Refused("BDM不足");
        bdm -= amount;
    }

    User(int id, String account, String nickname, double bdm, double power) {
        this.id = id;
        this.account = account;
        this.nickname = nickname;
        this.bdm = bdm;
        this.power = power;
        this.invitationCode = "IV" + (1000 + id);
    }
}
