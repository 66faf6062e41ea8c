package backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Sign-in and sign-out, verification codes and passwords, the app's start-up configuration,
 * agreements and notices.
 */
final class AccountApi {
    private static final Random RANDOM = new Random();

    private AccountApi() {
    }

    static void register(Server server) {
        server.route("user/login", AccountApi::login);
        server.route("app/version", r -> config(r, "version"));
        server.route("app/index_img", r -> config(r, "index_img"));
        server.route("app/share_setting", r -> config(r, "share_setting"));
        server.route("app/user_bg_setting", r -> config(r, "user_bg_setting"));
        server.route("app/banner_setting", r -> config(r, "banner_setting"));
        server.route("app/applets_config", r -> config(r, "applets_config"));
        server.route("app/activity", r -> config(r, "activity"));
        server.route("app/support_list", r -> r.store().table("supports"));
        server.route("agreement/detail", r -> r.store().get("agreements", r.required("id")));
        server.route("notice/detail", r -> r.store().get("notices", r.required("id")));
        server.route("article/detail", r -> r.store().get("articles", r.required("id")));
        server.route("contact/record", AccountApi::contact);
        server.route("user/logout", AccountApi::logout);
        server.route("sms/send", AccountApi::sendCode);
        server.route("user/set_password", AccountApi::setPassword);
    }

    private static Object config(Request r, String name) {
        return r.store().get("config", name);
    }

    /**
     * type 2: phone and password (the app sends the password's MD5); type 3: WeChat union id,
     * making the account on first use; user_id: switch to an account of the same owner; nothing:
     * read the signed-in user again. Each sign-in gives a fresh token and ends the user's other
     * sessions.
     */
    private static Object login(Request r) {
        Store store = r.store();
        Map<String, Object> user;
        if ("2".equals(r.param("type"))) {
            user = store.findBy("users", "mobile", r.required("phone"));
            if (user == null) throw new ApiError("3001", "账号不存在");
            if (!String.valueOf(user.get("password")).equals(r.required("password"))) throw new ApiError("3002", "密码错误");
            if (!"1".equals(String.valueOf(user.get("status")))) throw new ApiError("3009", "你的账号未开通入驻");
        } else if ("3".equals(r.param("type"))) {
            String unionid = r.required("unionid");
            user = store.findBy("users", "unionid", unionid);
            if (user == null) {
                user = new LinkedHashMap<>();
                String id = store.newId();
                user.put("id", id);
                user.put("user_id", id);
                user.put("main_user_id", id);
                user.put("unionid", unionid);
                user.put("nickname", r.param("nickname", "微信用户"));
                user.put("head_img", r.param("head_img", ""));
                user.put("status", 1);
                store.insert("users", user);
            }
        } else if (r.param("user_id") != null) {
            Map<String, Object> current = r.user();
            user = store.get("users", r.param("user_id"));
            if (!String.valueOf(user.get("main_user_id")).equals(String.valueOf(current.get("main_user_id")))) {
                throw new ApiError("3003", "无权切换到该账号");
            }
        } else {
            return signedIn(r.user(), r.token());
        }
        for (Map.Entry<String, String> session : store.tokens.entrySet()) {
            if (session.getValue().equals(user.get("user_id"))) store.kicked.add(session.getKey());
        }
        String token = UUID.randomUUID().toString();
        store.tokens.put(token, (String) user.get("user_id"));
        return signedIn(user, token);
    }

    private static Map<String, Object> signedIn(Map<String, Object> user, String token) {
        Map<String, Object> result = new LinkedHashMap<>(user);
        result.put("token", token);
        return result;
    }

    /** A user copied a merchant's contact: counted on the merchant. */
    private static Object contact(Request r) {
        Map<String, Object> merchant = r.store().get("users", r.required("user_id"));
        merchant.merge("contact_count", 1, (a, b) -> ((Number) a).intValue() + 1);
        List<Map<String, Object>> contacts = r.store().table("contacts");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("type", r.param("type"));
        row.put("user_id", merchant.get("user_id"));
        Map<String, Object> viewer = r.userOrNull();
        row.put("from_user_id", viewer == null ? "" : viewer.get("user_id"));
        contacts.add(row);
        return null;
    }

    /** Signs out: the token the request carries no longer names a user. */
    private static Object logout(Request r) {
        if (r.token() != null) r.store().tokens.remove(r.token());
        return null;
    }

    /**
     * "Sends" a 6-digit code by SMS: it is kept in table "sms_codes" (phone, type, code), where
     * {@link #checkCode} reads it; a new code for the same phone and type replaces the old one.
     */
    private static Object sendCode(Request r) {
        String phone = r.required("phone");
        if (!phone.matches("1\\d{10}")) throw new ApiError("3010", "手机号格式不正确");
        String type = r.required("type");
        r.store().table("sms_codes").removeIf(row -> phone.equals(row.get("phone"))
                && type.equals(row.get("type")));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("phone", phone);
        row.put("type", type);
        row.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
        r.store().insert("sms_codes", row);
        return null;
    }

    /** The code row sent to the phone for this use, or "验证码错误" when the code is not it. */
    static Map<String, Object> checkCode(Store store, String phone, String type, String code) {
        for (Map<String, Object> row : store.whereEq("sms_codes", "phone", phone)) {
            if (type.equals(row.get("type")) && row.get("code").equals(code)) return row;
        }
        throw new ApiError("3005", "验证码错误");
    }

    /** A used code can't be used again. */
    static void useCode(Store store, Map<String, Object> row) {
        store.delete("sms_codes", (String) row.get("id"));
    }

    /**
     * Sets the signed-in user's password (MD5, as sign-in compares it); when one is set already,
     * old_password must match it.
     */
    private static Object setPassword(Request r) {
        Map<String, Object> user = r.user();
        String password = r.required("password");
        Object current = user.get("password");
        if (current != null && !"".equals(current) && !current.equals(r.param("old_password"))) {
            throw new ApiError("3008", "原密码错误");
        }
        user.put("password", password);
        return null;
    }
}
