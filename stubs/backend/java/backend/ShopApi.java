package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Profiles and the merchant's shop: the user's own profile and the shop profile (the merchant_*
 * fields and cover_head_img of the "users" row), shop settings (the row's "content", the
 * after-sales service, and "market_name"), the price of the guarantee service (config
 * "guarantee"; it is paid through the orders of {@link OrderApi}), the shop's view counts and
 * reminders, certification, brand qualifications and applications to settle. Tables:
 * <ul>
 * <li>"sell_services", "markets": the choices of after-sales service and market direction
 * {id, name} (seeded).</li>
 * <li>"auths": certifications {id, user_id, type (1 personal, 2 company), real_name, identity_id,
 * identity_img_front, identity_img_contrary, license_name, license_code, license_img,
 * pass_status (0 in review, 1 rejected, 2 passed), create_time}; a user's latest one counts.</li>
 * <li>"qualification_types" {id, title} and "brands" {id, brand_name, pinyin, initials, img_url}
 * (seeded).</li>
 * <li>"brand_auths": brand qualifications {id, user_id, brand_qualification_type_id, brand_id,
 * channel, remarks, qualification_img ("|"-joined URLs), pass_status, create_time}.</li>
 * <li>"applications": applications to settle {id, user_id ("" when signed out), type ("1": as a
 * merchant), wx, phone, create_time}.</li>
 * </ul>
 * The views counted are the "browse_history" rows {user_id, dynamic_id, browse_time} of the
 * merchant's "trends" (the posts' tables).
 */
final class ShopApi {
    private static final String[] OWN_FIELDS = {"nickname", "tel", "wx", "qq", "sign"};

    private ShopApi() {
    }

    static void register(Server server) {
        server.route("user/detail", ShopApi::userDetail);
        server.route("user/update_info", ShopApi::updateUser);
        server.route("user/upload_head", r -> upload(r, "head_img"));
        server.route("merchant/update_info", ShopApi::updateMerchant);
        server.route("merchant/upload_head", r -> upload(r, "merchant_head_img"));
        server.route("merchant/upload_cover", r -> upload(r, "cover_head_img"));
        server.route("shop/setting", ShopApi::setting);
        server.route("shop/save_setting", ShopApi::saveSetting);
        server.route("shop/sell_service_list", r -> names(r.store().table("sell_services")));
        server.route("shop/market_list", r -> names(r.store().table("markets")));
        server.route("shop/manage", ShopApi::manage);
        server.route("shop/guarantee_price", r -> String.valueOf(r.store().get("config", "guarantee").get("price")));
        server.route("shop/remind", ShopApi::remind);
        server.route("auth/detail", ShopApi::authDetail);
        server.route("auth/submit", ShopApi::submitAuth);
        server.route("qualification/type_list", r -> r.store().table("qualification_types"));
        server.route("brand/list", r -> r.store().table("brands"));
        server.route("brand_auth/list", ShopApi::brandAuths);
        server.route("brand_auth/detail", ShopApi::brandAuthDetail);
        server.route("brand_auth/submit", ShopApi::submitBrandAuth);
        server.route("apply/submit", ShopApi::apply);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    // ---- profiles ----

    /** A user's profile, without the password. */
    private static Object userDetail(Request r) {
        Map<String, Object> user = new LinkedHashMap<>(r.store().get("users", r.required("user_id")));
        user.remove("password");
        return user;
    }

    /** Saves the posted fields of the signed-in user's own profile; answers the user as saved. */
    private static Object updateUser(Request r) {
        Map<String, Object> user = r.user();
        for (String field : OWN_FIELDS) {
            if (r.param(field) != null) user.put(field, r.param(field));
        }
        Map<String, Object> result = new LinkedHashMap<>(user);
        result.put("token", r.token());
        return result;
    }

    /** Saves the posted fields as the signed-in user's shop profile (merchant_nickname, ...). */
    private static Object updateMerchant(Request r) {
        Map<String, Object> user = r.user();
        for (String field : OWN_FIELDS) {
            if (r.param(field) != null) user.put("merchant_" + field, r.param(field));
        }
        return null;
    }

    /** Stores the uploaded picture ("file") as the user's field; answers its URL as head_img. */
    private static Object upload(Request r, String field) {
        Map<String, Object> user = r.user();
        List<String> urls = r.saveFiles("file");
        if (urls.isEmpty()) throw new ApiError("400", "请选择图片");
        user.put(field, urls.get(0));
        Map<String, Object> head = new LinkedHashMap<>();
        head.put("head_img", urls.get(0));
        return head;
    }

    // ---- shop settings ----

    private static Object setting(Request r) {
        Map<String, Object> user = r.user();
        Map<String, Object> setting = new LinkedHashMap<>();
        setting.put("content", str(user.get("content")));
        setting.put("market_name", str(user.get("market_name")));
        setting.put("guarantee_status", str(user.get("guarantee_status")));
        return setting;
    }

    /** Sets market_name and content; one sent empty is left as it is. */
    private static Object saveSetting(Request r) {
        Map<String, Object> user = r.user();
        for (String field : new String[]{"market_name", "content"}) {
            if (!r.param(field, "").isEmpty()) user.put(field, r.param(field));
        }
        return null;
    }

    private static List<Object> names(List<Map<String, Object>> rows) {
        List<Object> names = new ArrayList<>();
        for (Map<String, Object> row : rows) names.add(row.get("name"));
        return names;
    }

    /** Views of the merchant's posts (browse_history rows) today, yesterday and in all. */
    private static Object manage(Request r) {
        Store store = r.store();
        Object userId = r.user().get("user_id");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        String today = day.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        String yesterday = day.format(calendar.getTime());
        int todayCount = 0;
        int yesterdayCount = 0;
        int total = 0;
        for (Map<String, Object> post : store.whereEq("trends", "user_id", userId)) {
            for (Map<String, Object> view : store.whereEq("browse_history", "dynamic_id", post.get("id"))) {
                String time = str(view.get("browse_time"));
                if (time.startsWith(today)) todayCount++;
                if (time.startsWith(yesterday)) yesterdayCount++;
                total++;
            }
        }
        Map<String, Object> counts = new LinkedHashMap<>();
        counts.put("today_count", todayCount);
        counts.put("yesterday_count", yesterdayCount);
        counts.put("total_count", total);
        return counts;
    }

    /**
     * What the shop still lacks (1 each): the shop profile (head, cover, name, WeChat,
     * signature), the guarantee, the after-sales service, a certification; and the latest
     * certification's state (subject_auth: its pass_status, -1 when there is none) and type.
     */
    private static Object remind(Request r) {
        Map<String, Object> user = r.user();
        Map<String, Object> auth = latestAuth(r.store(), user);
        boolean incomplete = false;
        for (String field : new String[]{"merchant_head_img", "cover_head_img", "merchant_nickname", "merchant_wx", "merchant_sign"}) {
            if (str(user.get(field)).isEmpty()) incomplete = true;
        }
        Map<String, Object> remind = new LinkedHashMap<>();
        remind.put("remind_data_edit", incomplete ? 1 : 0);
        remind.put("remind_guarantee", "1".equals(str(user.get("guarantee_status"))) ? 0 : 1);
        remind.put("remind_service", str(user.get("content")).isEmpty() ? 1 : 0);
        remind.put("remind_subject_auth", auth == null ? 1 : 0);
        remind.put("subject_auth", auth == null ? -1 : auth.get("pass_status"));
        remind.put("type", auth == null ? 0 : auth.get("type"));
        return remind;
    }

    // ---- certification ----

    private static Map<String, Object> latestAuth(Store store, Map<String, Object> user) {
        List<Map<String, Object>> auths = store.whereEq("auths", "user_id", user.get("user_id"));
        return auths.isEmpty() ? null : auths.get(auths.size() - 1);
    }

    private static Object authDetail(Request r) {
        Map<String, Object> auth = latestAuth(r.store(), r.user());
        if (auth == null) throw new ApiError("404", "未提交认证");
        return auth;
    }

    /**
     * A certification of "type" for review: personal (real_name, identity_id and the ID card's
     * two sides identity_img_front, identity_img_contrary) or company (license_name, license_code,
     * license_img). A picture is an uploaded file, or the URL of one sent before.
     */
    private static Object submitAuth(Request r) {
        Map<String, Object> user = r.user();
        String type = r.required("type");
        String[] fields = "1".equals(type) ? new String[]{"real_name", "identity_id"} : new String[]{"license_name", "license_code"};
        String[] pictures = "1".equals(type) ? new String[]{"identity_img_front", "identity_img_contrary"} : new String[]{"license_img"};
        Map<String, Object> auth = new LinkedHashMap<>();
        auth.put("user_id", user.get("user_id"));
        auth.put("type", Integer.parseInt(type));
        for (String field : fields) auth.put(field, r.required(field));
        for (String picture : pictures) {
            List<String> urls = r.saveFiles(picture);
            auth.put(picture, urls.isEmpty() ? r.required(picture) : urls.get(0));
        }
        auth.put("pass_status", 0);
        auth.put("create_time", now());
        return r.store().insert("auths", auth);
    }

    // ---- brand qualifications ----

    /** The signed-in merchant's brand qualifications, newest first, each as a Brand. */
    private static Object brandAuths(Request r) {
        Store store = r.store();
        List<Map<String, Object>> rows = new ArrayList<>(store.whereEq("brand_auths", "user_id", r.user().get("user_id")));
        Collections.reverse(rows);
        List<Map<String, Object>> brands = new ArrayList<>();
        for (Map<String, Object> row : Store.page(rows, r.intParam("page", 1), r.intParam("limit", 10))) {
            Map<String, Object> brand = store.get("brands", str(row.get("brand_id")));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", row.get("id"));
            item.put("brand_name", brand.get("brand_name"));
            item.put("img_url", brand.get("img_url"));
            item.put("title", store.get("qualification_types", str(row.get("brand_qualification_type_id"))).get("title"));
            item.put("pass_status", row.get("pass_status"));
            brands.add(item);
        }
        return brands;
    }

    private static Map<String, Object> ownBrandAuth(Request r) {
        Map<String, Object> row = r.store().get("brand_auths", r.required("id"));
        if (!str(row.get("user_id")).equals(str(r.user().get("user_id")))) throw new ApiError("404", "数据不存在或已删除");
        return row;
    }

    /** A brand qualification with its type's title and its brand's name. */
    private static Object brandAuthDetail(Request r) {
        Map<String, Object> row = ownBrandAuth(r);
        Map<String, Object> detail = new LinkedHashMap<>(row);
        detail.put("title", r.store().get("qualification_types", str(row.get("brand_qualification_type_id"))).get("title"));
        detail.put("brand_name", r.store().get("brands", str(row.get("brand_id"))).get("brand_name"));
        return detail;
    }

    /**
     * A brand qualification for review (brand_qualification_type_id, brand_id, channel, remarks,
     * the pictures image1, image2, ...), or, with "id", the merchant's earlier one sent again.
     */
    private static Object submitBrandAuth(Request r) {
        Store store = r.store();
        Map<String, Object> user = r.user();
        String typeId = r.required("brand_qualification_type_id");
        String brandId = r.required("brand_id");
        store.get("qualification_types", typeId);
        store.get("brands", brandId);
        List<String> images = new ArrayList<>();
        for (int i = 1; !r.files("image" + i).isEmpty(); i++) images.addAll(r.saveFiles("image" + i));
        if (images.isEmpty()) throw new ApiError("400", "请上传资质材料");
        Map<String, Object> row = r.param("id") != null ? ownBrandAuth(r) : new LinkedHashMap<>();
        row.put("user_id", user.get("user_id"));
        row.put("brand_qualification_type_id", typeId);
        row.put("brand_id", brandId);
        row.put("channel", r.param("channel", ""));
        row.put("remarks", r.param("remarks", ""));
        row.put("qualification_img", String.join("|", images));
        row.put("pass_status", 0);
        row.put("create_time", now());
        if (row.get("id") == null) store.insert("brand_auths", row);
        return null;
    }

    // ---- settling ----

    private static Object apply(Request r) {
        Map<String, Object> user = r.userOrNull();
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("user_id", user == null ? "" : user.get("user_id"));
        row.put("type", "1");
        row.put("wx", r.required("wx"));
        row.put("phone", r.required("phone"));
        row.put("create_time", now());
        return r.store().insert("applications", row);
    }
}
