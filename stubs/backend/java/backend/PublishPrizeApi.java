package backend;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A merchant's side of publishing prize draws, on {@link PrizeApi}'s tables (its "prize/submit"
 * saves drafts and publishes): the tier goods ("prize_goods": saved from the prize setup with
 * their pictures, entered by hand, or made from one of the merchant's posts), the intro templates
 * ("prize_templates", data the blocks [{type, data}] as a JSON string, pictures uploaded), the
 * initiators ("prize_people") and the drafts (the merchant's "prize_draws" with save_type 0).
 * Only the signed-in merchant's own rows are listed and changed; lists are newest first.
 */
final class PublishPrizeApi {
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final int MAX_IMAGES = 9;

    private PublishPrizeApi() {
    }

    static void register(Server server) {
        server.route("prize/goods_save", PublishPrizeApi::saveGoods);
        server.route("prize/goods_submit", PublishPrizeApi::submitGoods);
        server.route("prize/goods_import", PublishPrizeApi::importTrend);
        server.route("prize/goods_list", PublishPrizeApi::goodsList);
        server.route("prize/draft_list", PublishPrizeApi::drafts);
        server.route("prize/draft_delete", r -> {
            Map<String, Object> draft = own(r, "prize_draws", r.required("id"));
            if (PrizeApi.num(draft.get("save_type")) != 0) throw new ApiError("400", "抽奖已发布，不能删除");
            r.store().delete("prize_draws", str(draft.get("id")));
            return null;
        });
        server.route("prize/template_list", r -> page(r, newestFirst(mine(r, "prize_templates"))));
        server.route("prize/template_save", PublishPrizeApi::saveTemplate);
        server.route("prize/template_delete", r -> delete(r, "prize_templates"));
        server.route("prize/people_list", r -> page(r, newestFirst(mine(r, "prize_people"))));
        server.route("prize/people_save", PublishPrizeApi::savePeople);
        server.route("prize/people_delete", r -> delete(r, "prize_people"));
    }

    private static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** The signed-in merchant's row of the table, or 404 when it is gone or someone else's. */
    private static Map<String, Object> own(Request r, String table, String id) {
        Map<String, Object> row = r.store().get(table, id);
        if (!str(r.user().get("user_id")).equals(str(row.get("merchant_id")))) throw new ApiError("404", "数据不存在或已删除");
        return row;
    }

    /** The row "id" when given (it must be the merchant's), else a new row of the merchant's. */
    private static Map<String, Object> ownOrNew(Request r, String table, String id) {
        if (id != null && !id.isEmpty()) return own(r, table, id);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("merchant_id", r.user().get("user_id"));
        return row;
    }

    private static Map<String, Object> saved(Request r, String table, Map<String, Object> row) {
        return row.get("id") == null ? r.store().insert(table, row) : row;
    }

    private static Object delete(Request r, String table) {
        r.store().delete(table, str(own(r, table, r.required("id")).get("id")));
        return null;
    }

    private static List<Map<String, Object>> mine(Request r, String table) {
        return r.store().whereEq(table, "merchant_id", r.user().get("user_id"));
    }

    /** Copies of the rows, the latest added first. */
    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> copies = new ArrayList<>();
        for (Map<String, Object> row : rows) copies.add(0, new LinkedHashMap<>(row));
        return copies;
    }

    private static <T> List<T> page(Request r, List<T> rows) {
        return Store.page(rows, r.intParam("page", 1), r.intParam("limit", 10));
    }

    private static List<Map<String, Object>> read(String json) {
        try {
            return JSON.readValue(json, new TypeReference<List<Map<String, Object>>>() {
            });
        } catch (IOException e) {
            throw new ApiError("400", "数据格式有误");
        }
    }

    /** The URLs of the files uploaded under the "|"-joined names, in order. */
    private static List<String> uploaded(Request r, String names) {
        List<String> urls = new ArrayList<>();
        for (String name : names.split("\\|")) {
            if (!name.isEmpty()) urls.addAll(r.saveFiles(name));
        }
        return urls;
    }

    private static void pictures(Map<String, Object> goods, List<String> urls) {
        if (urls.isEmpty()) throw new ApiError("400", "请选择奖项图片");
        goods.put("cover_img", urls.get(0));
        goods.put("photo", String.join("|", urls));
    }

    // ---- tier goods ----

    /**
     * The prize setup's tiers ("data": a JSON list of prizes, each naming its uploaded pictures
     * in "img" as "img1|img2"): each is stored with its name, count, claim method and pictures, a
     * tier that carries the id of one of the merchant's goods into that row. The stored goods in
     * order.
     */
    private static Object saveGoods(Request r) {
        List<Map<String, Object>> saved = new ArrayList<>();
        for (Map<String, Object> prize : read(r.required("data"))) {
            Map<String, Object> goods = ownOrNew(r, "prize_goods", str(prize.get("id")));
            goods.put("prize_name", str(prize.get("prize_name")).trim());
            goods.put("prize_number", PrizeApi.num(prize.get("prize_number")));
            goods.put("collar_prize", PrizeApi.num(prize.get("collar_prize")));
            pictures(goods, uploaded(r, str(prize.get("img"))));
            saved.add(saved(r, "prize_goods", goods));
        }
        return saved;
    }

    /** Goods entered by hand: "prize_name" and the pictures "image1".."image9"; "id" to change one. */
    private static Object submitGoods(Request r) {
        Map<String, Object> goods = ownOrNew(r, "prize_goods", r.param("id"));
        goods.put("prize_name", r.required("prize_name"));
        List<String> urls = new ArrayList<>();
        for (int i = 1; i <= MAX_IMAGES; i++) urls.addAll(r.saveFiles("image" + i));
        pictures(goods, urls);
        return saved(r, "prize_goods", goods);
    }

    /** Goods made from one of the merchant's posts ("dynamic_id"): its title and pictures. */
    private static Object importTrend(Request r) {
        Map<String, Object> trend = r.store().get("trends", r.required("dynamic_id"));
        if (!str(r.user().get("user_id")).equals(str(trend.get("user_id")))) throw new ApiError("404", "数据不存在或已删除");
        Map<String, Object> goods = ownOrNew(r, "prize_goods", null);
        goods.put("prize_name", trend.get("dynamic_title"));
        List<String> urls = new ArrayList<>();
        for (String url : str(trend.get("dynamic_img")).split("\\|")) if (!url.isEmpty()) urls.add(url);
        pictures(goods, urls);
        return saved(r, "prize_goods", goods);
    }

    /** The merchant's goods named in "ids" ("12,15"), in that order. */
    private static Object goodsList(Request r) {
        List<Map<String, Object>> goods = new ArrayList<>();
        for (String id : r.required("ids").split(",")) goods.add(new LinkedHashMap<>(own(r, "prize_goods", id.trim())));
        return goods;
    }

    // ---- drafts ----

    /** The merchant's drafts, last saved first; "content" keeps those whose tier names hold it. */
    @SuppressWarnings("unchecked")
    private static Object drafts(Request r) {
        String content = r.param("content", "");
        List<Map<String, Object>> drafts = new ArrayList<>();
        for (Map<String, Object> draft : newestFirst(mine(r, "prize_draws"))) {
            if (PrizeApi.num(draft.get("save_type")) != 0) continue;
            boolean found = content.isEmpty();
            for (Map<String, Object> tier : (List<Map<String, Object>>) draft.get("prize")) {
                found |= str(tier.get("prize_name")).contains(content);
            }
            if (found) drafts.add(draft);
        }
        drafts.sort(Collections.reverseOrder(Comparator.comparing(d -> str(d.get("create_time")))));
        return page(r, drafts);
    }

    // ---- intro templates ----

    /**
     * Saves a template: "title" and "data", the app's blocks as a JSON list of {type, data}; the
     * pictures of a big picture (3) or small pictures (2) block are named in its data ("img1",
     * "img2|img3") and uploaded under those names. "id" changes one of the merchant's templates.
     */
    private static Object saveTemplate(Request r) {
        List<Map<String, Object>> blocks = new ArrayList<>();
        for (Map<String, Object> item : read(r.required("data"))) {
            int type = PrizeApi.num(item.get("type"));
            Map<String, Object> block = new LinkedHashMap<>();
            block.put("type", type);
            block.put("data", type == 2 || type == 3 ? String.join("|", uploaded(r, str(item.get("data")))) : str(item.get("data")));
            blocks.add(block);
        }
        Map<String, Object> template = ownOrNew(r, "prize_templates", r.param("id"));
        template.put("title", r.required("title"));
        try {
            template.put("data", JSON.writeValueAsString(blocks));
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
        return saved(r, "prize_templates", template);
    }

    // ---- initiators ----

    /** Adds or ("id") changes an initiator: type (1 QQ, 2 WeChat), account and copywriting. */
    private static Object savePeople(Request r) {
        Map<String, Object> people = ownOrNew(r, "prize_people", r.param("id"));
        people.put("type", r.intParam("type", 2));
        people.put("account", r.required("account"));
        people.put("copywriting", r.param("copywriting", ""));
        return saved(r, "prize_people", people);
    }
}
