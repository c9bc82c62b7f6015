/* Part of the backend stand-in (see Backend): profile, nickname, signature, sex and age, avatar upload, real-name verification. */
package backend;

import static backend.Backend.obj;
import static backend.Backend.ok;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ProfileApi {
    private ProfileApi() {
    }

    /** The age labels of ageSelect; modifiedInfo's age_id is a row index into them. */
    static final List<String> AGES = Arrays.asList("18岁以下", "18-24岁", "25-30岁", "31-40岁", "41岁以上");

    /** One user's real-name verification: status 0 none, 1 in review, 2 passed, 3 rejected (detail says why). */
    static final class Cert {
        int status;
        String face = "", back = "", hand = "", detail = "";
        /** Queries seen while in review: the one right after the submit shows 审核中, the next decides. */
        int queries;
    }

    static void register(final Backend b) {
        final Map<Integer, Cert> certs = new HashMap<>();
        final int[] uploads = {0};
        b.on("personal_center/ageSelect", c -> ok(AGES));
        b.on("personal_center/modifiedInfo", c -> {
            User u = c.me();
            if (c.form.containsKey("nickname")) {
                String name = c.get("nickname").trim();
                if (name.isEmpty()) throw new Backend.Refused("昵称不能为空");
                u.nickname = name;
            }
            if (c.form.containsKey("profile")) u.profile = c.get("profile");
            if (c.form.containsKey("sex")) u.sex = c.get("sex");
            if (c.form.containsKey("age_id")) {
                int i = c.getInt("age_id", -1);
                if (i < 0 || i >= AGES.size()) throw new Backend.Refused("年龄选择有误");
                u.age = AGES.get(i);
            }
            if (c.form.containsKey("img")) u.img = c.get("img");
            return ok(null);
        });
        b.on("upload/imgUploadSingle", c -> {
            c.me();
            byte[] f = c.file;
            if (f == null || f.length == 0) throw new Backend.Refused("请上传图片");
            String name = "img" + (++uploads[0]) + (isJpeg(f) ? ".jpg" : ".png");
            b.files.put(name, f);
            return ok(obj("img_url", "files/" + name));
        });
        b.on("personal_center/certificationSubmit", c -> {
            User u = c.me();
            String face = c.get("id_card_face"), back = c.get("id_card_back"), hand = c.get("id_card_hand");
            if (face.isEmpty() || back.isEmpty() || hand.isEmpty()) throw new Backend.Refused("请完善资料");
            Cert cert = certs.computeIfAbsent(u.id, k -> new Cert());
            if (cert.status == 1 || cert.status == 2) throw new Backend.Refused("已提交，请勿重复提交");
            cert.face = face;
            cert.back = back;
            cert.hand = hand;
            cert.detail = "";
            cert.status = 1;
            cert.queries = 0;
            return ok(null);
        });
        b.on("personal_center/certificationSelectByUser", c -> {
            Cert cert = certs.computeIfAbsent(c.me().id, k -> new Cert());
            // The review: a submission passes on its second query, unless two of its photos are the same image.
            if (cert.status == 1 && ++cert.queries > 1) {
                if (same(b, cert.face, cert.back) || same(b, cert.face, cert.hand) || same(b, cert.back, cert.hand)) {
                    cert.status = 3;
                    cert.detail = "三张照片不能相同，请重新上传";
                } else {
                    cert.status = 2;
                }
            }
            return ok(obj("status", cert.status, "detail", cert.detail,
                    "id_card_face", cert.face, "id_card_back", cert.back, "id_card_hand", cert.hand));
        });
    }

    private static boolean same(Backend b, String url1, String url2) {
        byte[] f1 = b.files.get(url1.substring(url1.lastIndexOf('/') + 1));
        byte[] f2 = b.files.get(url2.substring(url2.lastIndexOf('/') + 1));
        return url1.equals(url2) || (f1 != null && Arrays.equals(f1, f2));
    }

    private static boolean isJpeg(byte[] f) {
        return f.length > 3 && (f[0] & 0xff) == 0xff && (f[1] & 0xff) == 0xd8;
    }
}
