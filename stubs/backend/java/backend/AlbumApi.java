package backend;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Copying goods from WeChat albums (微商相册 搬家). The album website can't be had: its shop pages
 * are stood in by {@code GET album/<id>}, a plain page of the seeded shop's goods (table
 * "albums": {id, shop_name, goods: [{title, imgs}]}). The merchant's saved album links are table
 * "links" {id, user_id, link_name, url, create_time}; album URLs reported for collecting are
 * table "link_supplies" {id, user_id, url, create_time}. A move posts each good as one of the
 * merchant's posts (table "trends", the app's Trend keys), counted against the month's publish
 * quota.
 */
final class AlbumApi {
    private static final ObjectMapper JSON = new ObjectMapper();

    private AlbumApi() {
    }

    static void register(Server server) {
        server.page("album/", (exchange, id) -> {
            Map<String, Object> album = server.store.find("albums", id);
            if (album == null) return null;
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            return albumPage(album, server.baseUrl()).getBytes(StandardCharsets.UTF_8);
        });
        server.route("link/list", AlbumApi::list);
        server.route("link/save", AlbumApi::save);
        server.route("link/del", AlbumApi::delete);
        server.route("link/supply", AlbumApi::supply);
        server.route("goods/move", AlbumApi::move);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The shop name and, per good, its pictures under its title, marked up as the album site does. */
    @SuppressWarnings("unchecked")
    static String albumPage(Map<String, Object> album, String base) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(album.get("shop_name"))).append("</title></head><body>")
                .append("<div class=\"word-break ellipsis-two text-center\">").append(escape(album.get("shop_name"))).append("</div>")
                .append("<div class=\"weui_cells weui_cells_access\"><div class=\"f-flex weui_padding\"><div class=\"f-flex-1\">");
        int n = 0;
        for (Map<String, Object> good : (List<Map<String, Object>>) album.get("goods")) {
            html.append("<a class=\"f-flex f-flex-wrap style1\" data-href=\"#theme_detail").append(album.get("id")).append('_').append(n++).append("\">");
            for (Object img : (List<Object>) good.get("imgs")) {
                String url = escape(String.valueOf(img).replace("{base}", base));
                html.append("<div class=\"clear w-1-4 relative\" title=\"").append(escape(good.get("title"))).append("\"><div class=\"w-1-1\">")
                        .append("<img data-original=\"").append(url).append("\" src=\"").append(url).append("\"></div></div>");
            }
            html.append("<div title=\"").append(escape(good.get("title"))).append("\">").append(escape(good.get("title"))).append("</div></a>");
        }
        return html.append("</div></div></div></body></html>").toString();
    }

    private static String escape(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The merchant's links, newest first, page "page" of "limit". */
    private static Object list(Request r) {
        List<Map<String, Object>> rows = r.store().whereEq("links", "user_id", r.userId());
        Collections.reverse(rows);
        return Store.page(rows, r.intParam("page", 1), r.intParam("limit", 10));
    }

    /** Adds a link, or with "id" changes the merchant's link of that id. */
    private static Object save(Request r) {
        String userId = r.userId();
        Map<String, Object> row;
        if (r.param("id") != null) {
            row = own(r, userId);
        } else {
            row = new LinkedHashMap<>();
            row.put("user_id", userId);
            row.put("create_time", now());
            r.store().insert("links", row);
        }
        row.put("link_name", r.required("link_name"));
        row.put("url", r.required("url"));
        return row;
    }

    private static Object delete(Request r) {
        String userId = r.userId();
        own(r, userId);
        r.store().delete("links", r.required("id"));
        return null;
    }

    private static Map<String, Object> own(Request r, String userId) {
        Map<String, Object> row = r.store().get("links", r.required("id"));
        if (!userId.equals(row.get("user_id"))) throw new ApiError("404", "数据不存在或已删除");
        return row;
    }

    private static Object supply(Request r) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("user_id", r.userId());
        row.put("url", r.required("url"));
        row.put("create_time", now());
        r.store().insert("link_supplies", row);
        return null;
    }

    /**
     * "data": a JSON array of {imgs, title, goods_number}. All the goods fit the month's publish
     * quota or none is posted (10008); each becomes a listed post of the merchant. Answers
     * {success_count}.
     */
    private static Object move(Request r) {
        Map<String, Object> user = r.user();
        List<Map<String, Object>> goods;
        try {
            goods = JSON.readValue(r.required("data"), new TypeReference<List<Map<String, Object>>>() {
            });
        } catch (IOException e) {
            throw new ApiError("400", "参数格式错误: data");
        }
        Quotas.use(r.store(), user, Quotas.RELEASE, goods.size());
        String time = now();
        for (Map<String, Object> good : goods) {
            List<String> imgs = new ArrayList<>();
            if (good.get("imgs") != null) for (Object img : (List<?>) good.get("imgs")) imgs.add(String.valueOf(img));
            String text = good.get("title") == null ? "" : String.valueOf(good.get("title"));
            Map<String, Object> trend = new LinkedHashMap<>();
            trend.put("user_id", user.get("user_id"));
            trend.put("nickname", user.get("nickname"));
            trend.put("head_img", user.get("head_img"));
            trend.put("dynamic_title", text);
            trend.put("dynamic_img", String.join("|", imgs));
            trend.put("content", text);
            trend.put("status", 1);
            trend.put("sort", 0);
            trend.put("create_time", time);
            trend.put("refresh_time", time);
            trend.put("dynamic_number", good.get("goods_number") == null ? "" : String.valueOf(good.get("goods_number")));
            trend.put("source_dynamic_id", "");
            r.store().insert("trends", trend);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("success_count", goods.size());
        return result;
    }
}
