package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * Posts ("trends", 动态) and browsing them: lists, search by keyword or picture, detail, merchant
 * headers, categories, favourites and their folders, browsing history, shares, complaints and
 * the VIP benefits list. Later areas (a merchant's own posts, copying goods in) read and write
 * the same tables:
 * <ul>
 * <li>"trends": the Trend bean's keys. id, dynamic_number, user_id (the merchant), dynamic_title,
 * content (the merchant's service promise, e.g. "7天无理由退换"), dynamic_img (picture URLs joined
 * by "|"), dynamic_class_label_id (a "fenleis" id, "" for none), status (1 listed, 0 taken down),
 * sort (pinned posts have a higher sort and come first in a merchant's list), create_time,
 * refresh_time ("yyyy-MM-dd HH:mm:ss"; lists are newest refresh first). The merchant's nickname,
 * head_img, wx, tel, qq, sign, pass_status and guarantee_status may be kept in the row; answers
 * take them from the merchant's "users" row when there is one. is_favorites and is_attention are
 * computed for the viewer.</li>
 * <li>"fenleis": a merchant's post categories {id, user_id, class_name, sort}, listed by sort.</li>
 * <li>"favorite_folders": {id, user_id, name, is_private, is_default, create_time}; a favourite
 * sent with no folder goes to the user's default folder ("默认收藏夹", made on first use).
 * favorites_count is computed.</li>
 * <li>"favorites": {id, user_id, dynamic_id, folder_id, create_time}; one per user and post.</li>
 * <li>"browse_history": {id, user_id, dynamic_id, browse_time}: one per user and post, made anew
 * on each opening of the detail by a signed-in user other than the merchant.</li>
 * <li>"shares": {id, user_id, dynamic_id, share_time}: each share of a post.</li>
 * <li>"complaints": {id, user_id, user_id_to, feedback_model_name, content, phone, wx, imgs
 * ("|"-joined), create_time}.</li>
 * <li>"vip_quanyi": the membership benefits {id, name, img_url, details (HTML)} (seeded).</li>
 * <li>"users": a merchant's header (UserHead) is its row plus start_new_dynamic_num (listed
 * posts), start_browse_num (browse_history rows of its posts), start_total_attention_num
 * (followers) and is_attention.</li>
 * </ul>
 * Orders (payments) are {@link OrderApi}'s, registered from here.
 */
final class BrowseApi {
    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private BrowseApi() {
    }

    static void register(Server server) {
        server.route("trend/list", BrowseApi::list);
        server.route("trend/user_list", BrowseApi::userList);
        server.route("trend/fenlei_list", BrowseApi::fenLeiList);
        server.route("trend/detail", BrowseApi::detail);
        server.route("trend/browse_list", BrowseApi::browseList);
        server.route("trend/share", BrowseApi::share);
        server.route("trend/share_list", BrowseApi::shareList);
        server.route("user/head", BrowseApi::head);
        server.route("fenlei/list", r -> sorted(r.store().whereEq("fenleis", "user_id", r.required("user_id")), "sort", false));
        server.route("favorites/toggle", BrowseApi::toggleFavorite);
        server.route("favorites/list", BrowseApi::favoriteList);
        server.route("favorites/folder_list", BrowseApi::folderList);
        server.route("favorites/folder_save", BrowseApi::saveFolder);
        server.route("favorites/folder_delete", BrowseApi::deleteFolder);
        server.route("complain/submit", BrowseApi::complain);
        server.route("vip/quanyi_list", r -> r.store().table("vip_quanyi"));
        OrderApi.register(server);
    }

    static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    // ---- lists ----

    /** All merchants' listed posts, newest first; "content" a keyword or a picture (base64). */
    private static Object list(Request r) {
        return page(r, search(r, listed(r.store(), row -> true)));
    }

    /** One merchant's listed posts, pinned first. */
    private static Object userList(Request r) {
        String userId = r.required("user_id");
        List<Map<String, Object>> rows = sorted(listed(r.store(), row -> userId.equals(str(row.get("user_id")))), "sort", true);
        return page(r, search(r, rows));
    }

    private static Object fenLeiList(Request r) {
        String fenLeiId = r.required("dynamic_class_label_id");
        return page(r, listed(r.store(), row -> fenLeiId.equals(str(row.get("dynamic_class_label_id")))));
    }

    /** Listed posts passing the test, newest refresh first. */
    private static List<Map<String, Object>> listed(Store store, Predicate<Map<String, Object>> test) {
        return newestFirst(store.where("trends", row -> "1".equals(str(row.get("status"))) && test.test(row)), "refresh_time");
    }

    /** Latest time first; rows of the same second, the one added last first. */
    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows, String timeKey) {
        Collections.reverse(rows);
        rows.sort(Comparator.comparing((Map<String, Object> row) -> str(row.get(timeKey))).reversed());
        return rows;
    }

    /** Stable sort by a number key, highest first when descending. */
    private static List<Map<String, Object>> sorted(List<Map<String, Object>> rows, String key, boolean descending) {
        Comparator<Map<String, Object>> order = Comparator.comparingInt(row -> num(row.get(key)));
        rows.sort(descending ? order.reversed() : order);
        return rows;
    }

    private static List<Map<String, Object>> page(Request r, List<Map<String, Object>> rows) {
        Map<String, Object> viewer = r.userOrNull();
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Map<String, Object> row : Store.page(rows, r.intParam("page", 1), r.intParam("limit", 10))) {
            answer.add(view(r.store(), row, viewer));
        }
        return answer;
    }

    /** The post as the viewer (null when signed out) sees it. */
    static Map<String, Object> view(Store store, Map<String, Object> row, Map<String, Object> viewer) {
        Map<String, Object> trend = new LinkedHashMap<>(row);
        Map<String, Object> merchant = store.find("users", str(row.get("user_id")));
        if (merchant != null) {
            for (String key : new String[]{"nickname", "head_img", "wx", "tel", "qq", "sign", "pass_status", "guarantee_status"}) {
                if (merchant.containsKey(key)) trend.put(key, merchant.get(key));
            }
        }
        trend.put("is_favorites", viewer != null && mine(store, "favorites", viewer.get("user_id"), row.get("id")) != null ? 1 : 0);
        trend.put("is_attention", FollowApi.isFollowing(store, viewer, row.get("user_id")));
        return trend;
    }

    // ---- search ----

    /** Keeps the rows matching "content": a picture when it decodes as one, else a keyword. */
    private static List<Map<String, Object>> search(Request r, List<Map<String, Object>> rows) {
        String content = r.param("content", "").trim();
        if (content.isEmpty()) return rows;
        int[] picture = content.length() > 64 ? signature(decodeBase64(content)) : null;
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (picture != null ? showsPicture(r.store(), row, picture) : hasKeyword(r.store(), row, content)) found.add(row);
        }
        return found;
    }

    private static boolean hasKeyword(Store store, Map<String, Object> row, String keyword) {
        Map<String, Object> merchant = store.find("users", str(row.get("user_id")));
        return str(row.get("dynamic_title")).contains(keyword) || str(row.get("dynamic_number")).contains(keyword)
                || merchant != null && str(merchant.get("nickname")).contains(keyword);
    }

    private static boolean showsPicture(Store store, Map<String, Object> row, int[] picture) {
        for (String url : str(row.get("dynamic_img")).split("\\|")) {
            int[] other = signature(bytesOf(store, url));
            if (other != null && alike(picture, other)) return true;
        }
        return false;
    }

    private static byte[] decodeBase64(String content) {
        try {
            return Base64.getMimeDecoder().decode(content);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The bytes the server serves at the URL: a stored upload or the placeholder picture. */
    private static byte[] bytesOf(Store store, String url) {
        int files = url.indexOf("files/");
        if (files >= 0) return store.files.get(url.substring(files + 6));
        return url.contains("img/") ? Server.PLACEHOLDER_PNG : null;
    }

    /** The picture shrunk to 8 x 8 colours (r, g, b each), or null when it is not a picture. */
    private static int[] signature(byte[] bytes) {
        if (bytes == null) return null;
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            return null;
        }
        if (image == null) return null;
        int[] sum = new int[8 * 8 * 3];
        int[] count = new int[8 * 8];
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int cell = (y * 8 / image.getHeight()) * 8 + x * 8 / image.getWidth();
                int rgb = image.getRGB(x, y);
                sum[cell * 3] += (rgb >> 16) & 0xff;
                sum[cell * 3 + 1] += (rgb >> 8) & 0xff;
                sum[cell * 3 + 2] += rgb & 0xff;
                count[cell]++;
            }
        }
        for (int i = 0; i < sum.length; i++) sum[i] = count[i / 3] == 0 ? 0 : sum[i] / count[i / 3];
        return sum;
    }

    /** Pictures look alike when their colours differ by at most 24 of 255 on average. */
    private static boolean alike(int[] a, int[] b) {
        long diff = 0;
        for (int i = 0; i < a.length; i++) diff += Math.abs(a[i] - b[i]);
        return diff <= 24L * a.length;
    }

    // ---- detail and merchant header ----

    /** The post; a signed-in viewer other than its merchant has it added to their history. */
    private static Object detail(Request r) {
        Map<String, Object> row = r.store().get("trends", r.required("id"));
        Map<String, Object> viewer = r.userOrNull();
        if (viewer != null && !str(viewer.get("user_id")).equals(str(row.get("user_id")))) {
            Map<String, Object> seen = mine(r.store(), "browse_history", viewer.get("user_id"), row.get("id"));
            if (seen != null) r.store().delete("browse_history", str(seen.get("id")));
            seen = new LinkedHashMap<>();
            seen.put("user_id", viewer.get("user_id"));
            seen.put("dynamic_id", row.get("id"));
            seen.put("browse_time", now());
            r.store().insert("browse_history", seen);
        }
        return view(r.store(), row, viewer);
    }

    private static Object head(Request r) {
        Store store = r.store();
        Map<String, Object> user = store.get("users", r.required("user_id"));
        Map<String, Object> head = new LinkedHashMap<>(user);
        head.remove("password");
        head.remove("unionid");
        head.put("sign", str(user.get("sign")));
        List<Map<String, Object>> posts = listed(store, row -> str(user.get("user_id")).equals(str(row.get("user_id"))));
        head.put("start_new_dynamic_num", posts.size());
        int browsed = 0;
        for (Map<String, Object> post : store.whereEq("trends", "user_id", user.get("user_id"))) {
            browsed += store.whereEq("browse_history", "dynamic_id", post.get("id")).size();
        }
        head.put("start_browse_num", browsed);
        head.put("start_total_attention_num", FollowApi.followers(store, user.get("user_id")));
        head.put("is_attention", FollowApi.isFollowing(store, r.userOrNull(), user.get("user_id")));
        return head;
    }

    // ---- history and shares ----

    private static Object browseList(Request r) {
        return ownPosts(r, "browse_history", "browse_time", null);
    }

    private static Object share(Request r) {
        Map<String, Object> user = r.user();
        Map<String, Object> post = r.store().get("trends", r.required("dynamic_id"));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("user_id", user.get("user_id"));
        row.put("dynamic_id", post.get("id"));
        row.put("share_time", now());
        r.store().insert("shares", row);
        return null;
    }

    private static Object shareList(Request r) {
        return ownPosts(r, "shares", "share_time", "share_time");
    }

    /**
     * The signed-in user's rows of the table, newest first, as their posts (posts since deleted
     * are left out); {@code copyTime}, when given, names the post key the row's time goes to.
     */
    private static Object ownPosts(Request r, String table, String timeKey, String copyTime) {
        Map<String, Object> user = r.user();
        List<Map<String, Object>> rows = newestFirst(r.store().whereEq(table, "user_id", user.get("user_id")), timeKey);
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> post = r.store().find("trends", str(row.get("dynamic_id")));
            if (post == null) continue;
            Map<String, Object> trend = view(r.store(), post, user);
            if (copyTime != null) trend.put(copyTime, row.get(timeKey));
            answer.add(trend);
        }
        return Store.page(answer, r.intParam("page", 1), r.intParam("limit", 10));
    }

    // ---- favourites and folders ----

    /** The user's row of the table ("favorites", "browse_history") for the post, or null. */
    private static Map<String, Object> mine(Store store, String table, Object userId, Object postId) {
        for (Map<String, Object> row : store.whereEq(table, "user_id", userId)) {
            if (str(postId).equals(str(row.get("dynamic_id")))) return row;
        }
        return null;
    }

    /** Favourites the post (into "folder_id", or the default folder), or unfavourites it; the new state. */
    private static Object toggleFavorite(Request r) {
        Map<String, Object> user = r.user();
        Map<String, Object> post = r.store().get("trends", r.required("dynamic_id"));
        Map<String, Object> row = mine(r.store(), "favorites", user.get("user_id"), post.get("id"));
        if (row != null) {
            r.store().delete("favorites", str(row.get("id")));
            return 0;
        }
        String folderId = r.param("folder_id", "");
        Map<String, Object> folder = folderId.isEmpty() ? defaultFolder(r.store(), user) : ownFolder(r, user, folderId);
        row = new LinkedHashMap<>();
        row.put("user_id", user.get("user_id"));
        row.put("dynamic_id", post.get("id"));
        row.put("folder_id", folder.get("id"));
        row.put("create_time", now());
        r.store().insert("favorites", row);
        return 1;
    }

    private static Map<String, Object> defaultFolder(Store store, Map<String, Object> user) {
        for (Map<String, Object> folder : store.whereEq("favorite_folders", "user_id", user.get("user_id"))) {
            if (num(folder.get("is_default")) == 1) return folder;
        }
        Map<String, Object> folder = new LinkedHashMap<>();
        folder.put("user_id", user.get("user_id"));
        folder.put("name", "默认收藏夹");
        folder.put("is_private", 0);
        folder.put("is_default", 1);
        folder.put("create_time", now());
        return store.insert("favorite_folders", folder);
    }

    private static Map<String, Object> ownFolder(Request r, Map<String, Object> user, String id) {
        Map<String, Object> folder = r.store().get("favorite_folders", id);
        if (!str(user.get("user_id")).equals(str(folder.get("user_id")))) throw new ApiError("404", "收藏夹不存在");
        return folder;
    }

    /** The user's favourites, newest first; only the folder's when "folder_id" is given. */
    private static Object favoriteList(Request r) {
        Map<String, Object> user = r.user();
        String folderId = r.param("folder_id", "");
        List<Map<String, Object>> rows = r.store().where("favorites", row -> str(user.get("user_id")).equals(str(row.get("user_id")))
                && (folderId.isEmpty() || folderId.equals(str(row.get("folder_id")))));
        newestFirst(rows, "create_time");
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> post = r.store().find("trends", str(row.get("dynamic_id")));
            if (post != null) answer.add(view(r.store(), post, user));
        }
        return Store.page(answer, r.intParam("page", 1), r.intParam("limit", 10));
    }

    private static Object folderList(Request r) {
        Map<String, Object> user = r.user();
        defaultFolder(r.store(), user);
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Map<String, Object> folder : r.store().whereEq("favorite_folders", "user_id", user.get("user_id"))) {
            Map<String, Object> row = new LinkedHashMap<>(folder);
            row.put("favorites_count", String.valueOf(r.store().whereEq("favorites", "folder_id", folder.get("id")).size()));
            answer.add(row);
        }
        return Store.page(answer, r.intParam("page", 1), r.intParam("limit", 10));
    }

    /** Renames the folder "id", or makes a new one when there is no id. */
    private static Object saveFolder(Request r) {
        Map<String, Object> user = r.user();
        String name = r.required("name").trim();
        String id = r.param("id", "");
        Map<String, Object> folder;
        if (id.isEmpty()) {
            folder = new LinkedHashMap<>();
            folder.put("user_id", user.get("user_id"));
            folder.put("is_private", r.intParam("is_private", 0));
            folder.put("is_default", 0);
            folder.put("create_time", now());
            r.store().insert("favorite_folders", folder);
        } else {
            folder = ownFolder(r, user, id);
        }
        folder.put("name", name);
        return folder;
    }

    /** Deletes the folder and the favourites in it. */
    private static Object deleteFolder(Request r) {
        Map<String, Object> folder = ownFolder(r, r.user(), r.required("folder_id"));
        r.store().table("favorites").removeIf(row -> str(folder.get("id")).equals(str(row.get("folder_id"))));
        r.store().delete("favorite_folders", str(folder.get("id")));
        return null;
    }

    // ---- complaints ----

    private static Object complain(Request r) {
        Map<String, Object> user = r.userOrNull();
        r.store().get("users", r.required("user_id_to"));
        List<String> imgs = new ArrayList<>();
        for (int i = 1; i <= 3; i++) imgs.addAll(r.saveFiles("file" + i));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("user_id", user == null ? "" : user.get("user_id"));
        row.put("user_id_to", r.param("user_id_to"));
        row.put("feedback_model_name", r.required("feedback_model_name"));
        row.put("content", r.required("content"));
        row.put("phone", r.required("phone"));
        row.put("wx", r.required("wx"));
        row.put("imgs", String.join("|", imgs));
        row.put("create_time", now());
        return r.store().insert("complaints", row);
    }

    static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    static int num(Object value) {
        if (value instanceof Number) return ((Number) value).intValue();
        try {
            return value == null ? 0 : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
