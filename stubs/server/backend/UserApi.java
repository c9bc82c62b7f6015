/* Part of the backend stand-in (see Backend): version check, SMS codes, sign-up, login, logout, guides. */
package backend;

import static backend.Backend.obj;
import static backend.Backend.ok;

final class UserApi {
    private UserApi() {
    }

    static void register(final Backend b) {
        final World w = b.world;
        b.files.put("bdm-update.apk", "PK stand-in apk".getBytes());
        b.on("official/appVersionCompare", c -> {
            int current = Integer.getInteger("bdm.version", 1);
            int sent = c.getInt("version", 0);
            boolean need = sent < current;
            return ok(obj("cur_version", String.valueOf(current), "need_update", need,
                    "force", need ? Integer.getInteger("bdm.force", 0) : 0,
                    "address", b.url() + "/files/bdm-update.apk"));
        });
        b.on("sms/smsSend", c -> {
            String phone = c.get("phone").trim();
            if (phone.isEmpty()) throw new Backend.Refused("请输入手机号");
            String code = String.format("%06d", b.random.nextInt(1000000));
            w.smsCodes.put(phone, code);
            System.out.println("[backend] SMS code for " + phone + ": " + code);
            return ok(null);
        });
        b.on("user/userLogin", c -> {
            String account = c.get("account").trim();
            checkCode(w, account, c.get("code"));
            User u = w.byAccount(account);
            if (u == null) throw new Backend.Refused("账号未注册");
            return ok(obj("token", w.newToken(u)));
        });
        b.on("user/userSignUp", c -> {
            String account = c.get("account").trim();
            checkCode(w, account, c.get("code"));
            if (w.byAccount(account) != null) throw new Backend.Refused("账号已注册");
            String invite = c.get("invitation_code").trim();
            if (!invite.isEmpty() && w.users.values().stream().noneMatch(x -> invite.equals(x.invitationCode))) {
                throw new Backend.Refused("邀请码错误");
            }
            User u = w.addUser(account, "矿工" + account.substring(Math.max(0, account.length() - 4)), 100, 10);
            return ok(obj("token", w.newToken(u)));
        });
        b.on("user/userLoginConfirm", c -> {
            User u = c.user;
            if (u == null) return obj("code", 300, "info", "token失效");
            return ok(obj("id", u.id, "account", u.account, "nickname", u.nickname, "ps", String.valueOf(u.ps),
                    "img", u.img, "invitation_code", u.invitationCode, "sex", u.sex, "age", u.age,
                    "profile", u.profile));
        });
        b.on("user/userLogout", c -> {
            c.me().token = null;
            return ok(null);
        });
        b.on("game/gameGuideSelectByUser", c -> {
            String key = c.me().id + ":" + c.get("attr");
            boolean seen = w.guidesSeen.contains(key);
            if (!seen) w.guidesSeen.add(key);
            return ok(obj("status", seen));
        });
    }

    private static void checkCode(World w, String account, String code) {
        String sent = w.smsCodes.get(account);
        if (sent == null || !sent.equals(code.trim())) throw new Backend.Refused("验证码错误");
    }
}
