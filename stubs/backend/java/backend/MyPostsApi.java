package backend;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A merchant's own posts and categories, on {@link BrowseApi}'s tables "trends" and "fenleis":
 * publish (pictures uploaded as "dynamic_img1".."dynamic_img9", counted against the month's
 * publish quota), edit, list the merchant's posts (listed, taken down or all), pin, refresh
 * (counted against the refresh quota), take down, delete one or several, put posts into a
 * category; add, rename, delete and order categories; and the month's quotas ({@link Quotas}).
 * Only the signed-in merchant's own posts and categories can be changed.
 */
final class MyPostsApi {
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final int MAX_IMAGES = 9;

    private MyPostsApi() {
    }

    static void register(Server server) {
        server.route("trend/publish", MyPostsApi::publish);
        server.route("trend/edit", MyPostsApi::edit);
        server.route("trend/my_list", MyPostsApi::myList);
        server.route("trend/top", MyPostsApi::top);
        server.route("trend/refresh", MyPostsApi::refresh);
        server.route("trend/down_line", r -> {
            own(r, "trends", r.required("id")).put("status", 0);
            return null;
        });
        server.route("trend/del", r -> {
            r.store().delete("trends", str(own(r, "trends", r.required("id")).get("id")));
            return null;
        });
        server.route("trend/batch_del", MyPostsApi::batchDelete);
        server.route("trend/add_fenlei", MyPostsApi::addToFenLei);
        server.route("fenlei/save", MyPostsApi::saveFenLei);
        server.route("fenlei/del", MyPostsApi::deleteFenLei);
        server.route("fenlei/sort", MyPostsApi::sortFenLei);
        server.route("user/quota", r -> Quotas.view(r.store(), r.user()));
    }

    private static String str(Object value) {
        return BrowseApi.str(value);
    }

    /** The signed-in user's row of the table, or 404 when it is gone or someone else's. */
    private static Map<String, Object> own(Request r, String table, String id) {
        Map<String, Object> row = r.store().get(table, id);
        if (!str(r.user().get("user_id")).equals(str(row.get("user_id")))) throw new ApiError("404", "数据不存在或已删除");
        return row;
    }

    /**
     * The post's pictures in order: for each of dynamic_img1..9 the uploaded file, or (when
     * editing) the URL of a picture the post keeps, sent as a plain field.
     */
    private static String pictures(Request r) {
        List<String> urls = new ArrayList<>();
        for (int i = 1; i <= MAX_IMAGES; i++) {
            String key = "dynamic_img" + i;
            List<String> saved = r.saveFiles(key);
            if (!saved.isEmpty()) urls.addAll(saved);
            else if (!r.param(key, "").isEmpty()) urls.add(r.param(key));
        }
        return String.join("|", urls);
    }

    // ---- posts ----

    /** A new listed post of the merchant; refused with 10008 when the month's publishes are used up. */
    private static Object publish(Request r) {
        Map<String, Object> user = r.user();
        Quotas.use(r.store(), user, Quotas.RELEASE, 1);
        String time = BrowseApi.now();
        Map<String, Object> trend = new LinkedHashMap<>();
        trend.put("dynamic_number", "");
        trend.put("user_id", user.get("user_id"));
        trend.put("nickname", user.get("nickname"));
        trend.put("head_img", user.get("head_img"));
        trend.put("dynamic_title", r.param("dynamic_title", ""));
        trend.put("content", str(user.get("content")));
        trend.put("dynamic_img", pictures(r));
        trend.put("dynamic_class_label_id", "");
        trend.put("status", 1);
        trend.put("sort", 0);
        trend.put("create_time", time);
        trend.put("refresh_time", time);
        trend.put("source_dynamic_id", "");
        return r.store().insert("trends", trend);
    }

    /** The post "id" with its new text and pictures. */
    private static Object edit(Request r) {
        Map<String, Object> trend = own(r, "trends", r.required("id"));
        trend.put("dynamic_title", r.param("dynamic_title", ""));
        trend.put("dynamic_img", pictures(r));
        return trend;
    }

    /**
     * The merchant's posts, pinned first, then newest refresh first: only those of "status" when
     * it is given, only those whose text or number holds "content" when given. With
     * "dynamic_class_label_id" each post says whether it is in that category (is_add 1).
     */
    private static Object myList(Request r) {
        Map<String, Object> user = r.user();
        String status = r.param("status", "");
        String keyword = r.param("content", "").trim();
        String fenLeiId = r.param("dynamic_class_label_id", "");
        List<Map<String, Object>> rows = r.store().where("trends", row -> str(user.get("user_id")).equals(str(row.get("user_id")))
                && (status.isEmpty() || status.equals(str(row.get("status"))))
                && (str(row.get("dynamic_title")).contains(keyword) || str(row.get("dynamic_number")).contains(keyword)));
        rows.sort(Comparator.comparingInt((Map<String, Object> row) -> BrowseApi.num(row.get("sort"))).reversed()
                .thenComparing(Comparator.comparing((Map<String, Object> row) -> str(row.get("refresh_time"))).reversed()));
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Map<String, Object> row : Store.page(rows, r.intParam("page", 1), r.intParam("limit", 10))) {
            Map<String, Object> trend = BrowseApi.view(r.store(), row, user);
            trend.put("is_add", !fenLeiId.isEmpty() && fenLeiId.equals(str(row.get("dynamic_class_label_id"))) ? 1 : 0);
            answer.add(trend);
        }
        return answer;
    }

    /** Pins the post above the merchant's others, or unpins a pinned one; the new sort. */
    private static Object top(Request r) {
        Map<String, Object> trend = own(r, "trends", r.required("id"));
        int sort = 0;
        if (BrowseApi.num(trend.get("sort")) == 0) {
            for (Map<String, Object> row : r.store().whereEq("trends", "user_id", trend.get("user_id"))) {
                sort = Math.max(sort, BrowseApi.num(row.get("sort")));
            }
            sort++;
        }
        trend.put("sort", sort);
        return sort;
    }

    /** Brings the post to the top of the lists; refused with 10007 when the month's refreshes are used up. */
    private static Object refresh(Request r) {
        Map<String, Object> trend = own(r, "trends", r.required("id"));
        Quotas.use(r.store(), r.user(), Quotas.REFRESH, 1);
        trend.put("refresh_time", BrowseApi.now());
        return null;
    }

    /** Deletes the posts "ids" ("|"-joined): all of them, or none when one is not the merchant's. */
    private static Object batchDelete(Request r) {
        List<Map<String, Object>> posts = new ArrayList<>();
        for (String id : r.required("ids").split("\\|")) posts.add(own(r, "trends", id));
        for (Map<String, Object> post : posts) r.store().delete("trends", str(post.get("id")));
        return null;
    }

    /** Puts the posts "ids" ("|"-joined) into the category "dynamic_class_label_id". */
    private static Object addToFenLei(Request r) {
        Map<String, Object> fenLei = own(r, "fenleis", r.required("dynamic_class_label_id"));
        List<Map<String, Object>> posts = new ArrayList<>();
        for (String id : r.required("ids").split("\\|")) posts.add(own(r, "trends", id));
        for (Map<String, Object> post : posts) post.put("dynamic_class_label_id", fenLei.get("id"));
        return null;
    }

    // ---- categories ----

    /** Renames the category "id", or adds one after the merchant's others; answers {id}. */
    private static Object saveFenLei(Request r) {
        String name = r.required("class_name").trim();
        String id = r.param("id", "");
        Map<String, Object> fenLei;
        if (id.isEmpty()) {
            Map<String, Object> user = r.user();
            int sort = 0;
            for (Map<String, Object> row : r.store().whereEq("fenleis", "user_id", user.get("user_id"))) {
                sort = Math.max(sort, BrowseApi.num(row.get("sort")));
            }
            fenLei = new LinkedHashMap<>();
            fenLei.put("user_id", user.get("user_id"));
            fenLei.put("sort", sort + 1);
            r.store().insert("fenleis", fenLei);
        } else {
            fenLei = own(r, "fenleis", id);
        }
        fenLei.put("class_name", name);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("id", fenLei.get("id"));
        return answer;
    }

    /** Deletes the category; its posts are left without one. */
    private static Object deleteFenLei(Request r) {
        Map<String, Object> fenLei = own(r, "fenleis", r.required("id"));
        for (Map<String, Object> post : r.store().whereEq("trends", "dynamic_class_label_id", fenLei.get("id"))) {
            post.put("dynamic_class_label_id", "");
        }
        r.store().delete("fenleis", str(fenLei.get("id")));
        return null;
    }

    /** "data": the merchant's categories as a JSON array [{id}, ...] in their new order. */
    private static Object sortFenLei(Request r) {
        List<Map<String, Object>> order;
        try {
            order = JSON.readValue(r.required("data"), new TypeReference<List<Map<String, Object>>>() {
            });
        } catch (IOException e) {
            throw new ApiError("400", "参数格式错误: data");
        }
        List<Map<String, Object>> fenLeis = new ArrayList<>();
        for (Map<String, Object> item : order) fenLeis.add(own(r, "fenleis", str(item.get("id"))));
        for (int i = 0; i < fenLeis.size(); i++) fenLeis.get(i).put("sort", i + 1);
        return null;
    }
}
