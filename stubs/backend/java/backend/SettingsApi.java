package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Account settings: binding and replacing the phone, cancelling the account, the help centre
 * (table "help_catalogs" {type, name}, articles {catalog_id, help_type, title, content}), and the
 * merchant (account_type "1") and stall (account_type "2") accounts kept under a main account:
 * users whose main_user_id is the main account's user_id.
 */
final class SettingsApi {
    private SettingsApi() {
    }

    static void register(Server server) {
        server.route("user/bind_phone", SettingsApi::bindPhone);
        server.route("user/replace_phone", SettingsApi::replacePhone);
        server.route("user/cancel", SettingsApi::cancel);
        server.route("help/catalog_list", r -> r.store().whereEq("help_catalogs", "type",
                r.required("type")));
        server.route("help/article_list", r -> r.store().whereEq("articles", "catalog_id",
                r.required("catalog_id")));
        server.route("shop_account/list", r -> accounts(r, "1"));
        server.route("account/list", r -> accounts(r, "2"));
        server.route("shop_account/del", r -> unbind(r, "1"));
        server.route("account/del", r -> unbind(r, "2"));
        server.route("account/add", SettingsApi::addAccount);
    }

    /** Binds "phone" (code of use "4") to the signed-in user. */
    private static Object bindPhone(Request r) {
        Map<String, Object> user = r.user();
        String phone = r.required("phone");
        Map<String, Object> code = AccountApi.checkCode(r.store(), phone, "4", r.required("code"));
        setMobile(r.store(), user, phone);
        AccountApi.useCode(r.store(), code);
        return null;
    }

    /** Replaces the bound "phone" by "new_phone", each with its code (use "5"). */
    private static Object replacePhone(Request r) {
        Map<String, Object> user = r.user();
        String phone = r.required("phone");
        if (!phone.equals(user.get("mobile"))) throw new ApiError("3007", "当前手机号不正确");
        Map<String, Object> code = AccountApi.checkCode(r.store(), phone, "5", r.required("code"));
        String newPhone = r.required("new_phone");
        Map<String, Object> newCode = AccountApi.checkCode(r.store(), newPhone, "5", r.required("new_code"));
        setMobile(r.store(), user, newPhone);
        AccountApi.useCode(r.store(), code);
        AccountApi.useCode(r.store(), newCode);
        return null;
    }

    private static void setMobile(Store store, Map<String, Object> user, String phone) {
        Map<String, Object> owner = store.findBy("users", "mobile", phone);
        if (owner != null && owner != user) throw new ApiError("3006", "该手机号已绑定其他账号");
        user.put("mobile", phone);
    }

    /** Deletes the signed-in account; its sessions end with it. */
    private static Object cancel(Request r) {
        Map<String, Object> user = r.user();
        r.store().delete("users", (String) user.get("id"));
        r.store().tokens.values().removeIf(id -> id.equals(user.get("user_id")));
        return null;
    }

    /**
     * The signed-in user's main account and its accounts of this type, the main one first, by
     * page and limit.
     */
    private static Object accounts(Request r, String type) {
        Object main = r.user().get("main_user_id");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : r.store().whereEq("users", "main_user_id", main)) {
            boolean isMain = String.valueOf(main).equals(row.get("user_id"));
            if (!isMain && !type.equals(row.get("account_type"))) continue;
            Map<String, Object> copy = new LinkedHashMap<>(row);
            copy.remove("password");
            rows.add(isMain ? 0 : rows.size(), copy);
        }
        return Store.page(rows, r.intParam("page", 1), r.intParam("limit", 10));
    }

    /** Unbinds an account of this type from the signed-in user's main account: it stands alone. */
    private static Object unbind(Request r, String type) {
        Object main = r.user().get("main_user_id");
        Map<String, Object> account = r.store().get("users", r.required("user_id"));
        boolean underMain = String.valueOf(main).equals(String.valueOf(account.get("main_user_id")));
        if (!underMain || !type.equals(account.get("account_type"))) {
            throw new ApiError("3004", "不能解绑该账号");
        }
        account.put("main_user_id", account.get("user_id"));
        account.remove("account_type");
        return null;
    }

    /**
     * Makes an account of "type" under the signed-in user's main account, signing in with phone
     * and password.
     */
    private static Object addAccount(Request r) {
        Object main = r.user().get("main_user_id");
        String phone = r.required("phone");
        if (r.store().findBy("users", "mobile", phone) != null) throw new ApiError("3006", "该手机号已注册");
        Map<String, Object> user = new LinkedHashMap<>();
        String id = r.store().newId();
        user.put("id", id);
        user.put("user_id", id);
        user.put("main_user_id", main);
        user.put("account_type", r.required("type"));
        user.put("nickname", r.required("nickname"));
        user.put("head_img", "");
        user.put("mobile", phone);
        user.put("password", r.required("password"));
        user.put("status", 1);
        user.put("is_vip", 0);
        user.put("dk_is_vip", 0);
        r.store().insert("users", user);
        return user;
    }
}
