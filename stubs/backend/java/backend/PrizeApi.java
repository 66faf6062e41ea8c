package backend;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Prize draws (抽奖) for participants: the running draws, a draw's detail, joining, codes, ranking, participants,
 * viewers, the draw itself, winners, redeeming a won prize; publishing a draw; the users' delivery
 * addresses. The orders and shipping ({@link OrdersApi}) and the publishing routes (prize goods,
 * intro templates, initiators, drafts) build on these tables. Rows carry the keys of the app bean named, times are
 * "yyyy-MM-dd HH:mm:ss".
 * <ul>
 * <li>prize_draws (bean Prize): id, merchant_id, number (抽奖编号), one/two/three_prize_id (the
 * prize_goods of each tier, "0" for none), prize (the tiers as published: id, merchant_id,
 * prize_grade 1..3, prize_name, prize_number, cover_img, photo, collar_prize), template_id,
 * template_title, template (the intro's blocks: type, data), draw_type (1 at draw_time, 2 once
 * draw_count people have joined), draw_time, draw_count, save_type (0 draft, 1 published), status
 * (0 not published, 1 running, 2 drawn), create_time (saved or published), open_time (drawn).
 * Answers add (see {@link #drawView}): user (the publisher: id, nickname, head_img, sign, wx, tel,
 * qq, is_attention), nickname, head_img, join_num (participants), join_count (codes),
 * release_num (the publisher's published draws), attention_num (followers), is_attention,
 * next_id (the next running draw, "" after the last).</li>
 * <li>prize_goods (Prize): a tier's goods, written by publishing: id, merchant_id,
 * prize_name, prize_number, cover_img, photo, collar_prize (1 sent by mail, 2 contact the
 * initiator).</li>
 * <li>prize_templates (PrizeJieSao): id, merchant_id, title, data (the blocks [{type, data}] as a
 * JSON string). Block types: 1 text, 2 small pictures ("a|b|c"), 3 big picture, 4 and 5 a contact
 * account. prize_people (PrizePeople, the initiators): id, merchant_id, type, account,
 * copywriting.</li>
 * <li>prize_joins: id, task_id (the draw), user_id, wx (the WeChat id joined with), create_time;
 * one per user and draw. prize_codes: id, task_id, user_id, code, type (1 joining, 2 a reward
 * video), create_time. prize_views: id, task_id, user_id, create_time (the latest view), one per
 * user and draw.</li>
 * <li>prize_orders (PrizeManager): one per winning code, made when the draw is drawn: id,
 * order_number, task_id, task_number, lottery_awards_id (the tier's goods), prize_grade,
 * prize_name, prize_number "1", cover_img, type (the collar_prize), code, user_id, user_nickname,
 * user_head_img, user_wx, user_tel, user_qq, merchant_id, merchant_nickname, merchant_head_img,
 * merchant_wx, merchant_tel, merchant_qq, create_time (the draw's), draw_time (drawn),
 * invalid_time (last day to redeem), exchange_prize_status (0 to redeem, 2 redeemed and waiting
 * for shipping, 3 shipped, 9 expired unredeemed, 10 received), exchange_prize_time, address
 * ("name|phone|address"), remarks, then the shipping's delivery_type, delivery_no, send_time,
 * sign_time, deliver_remarks.</li>
 * <li>addresses (AddressBean): id, user_id, name, phone, area, address, is_default "1"/"0".
 * share_bgs (ShareBg): the share posters' backgrounds, status "1" in use.</li>
 * </ul>
 * A running draw is drawn when a request touches it after its time has come or once its
 * participants reached the count ({@link #settle}): each tier in turn gets its number of winners
 * drawn at random among the codes not drawn yet.
 */
public final class PrizeApi {
    /** Codes a verified reward video earns. */
    static final int VIDEO_CODES = 1;
    /** Days a winner has to redeem. */
    static final int REDEEM_DAYS = 7;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Random RANDOM = new Random();

    private PrizeApi() {
    }

    static void register(Server server) {
        server.route("prize/detail", PrizeApi::detail);
        server.route("prize/list", PrizeApi::list);
        server.route("prize/submit", PrizeApi::submit);
        server.route("prize/template_detail", PrizeApi::templateDetail);
        server.route("prize/join", PrizeApi::join);
        server.route("prize/join_list", r -> users(r, "prize_joins"));
        server.route("prize/views", r -> users(r, "prize_views"));
        server.route("prize/codes", PrizeApi::codes);
        server.route("prize/reward_code", PrizeApi::rewardCode);
        server.route("prize/ranking", PrizeApi::ranking);
        server.route("prize/hit", PrizeApi::hit);
        server.route("prize/hit_users", PrizeApi::hitUsers);
        server.route("prize/hit_list", PrizeApi::hitList);
        server.route("prize/my_joins", PrizeApi::myJoins);
        server.route("prize/my_hits", PrizeApi::myHits);
        server.route("prize/share_bg", r -> r.store().findBy("share_bgs", "status", "1"));
        server.route("prize/order_detail", PrizeApi::orderDetail);
        server.route("prize/exchange", PrizeApi::exchange);
        server.route("address/list", PrizeApi::addresses);
        server.route("address/save", PrizeApi::saveAddress);
        server.route("address/set_default", r -> setDefault(r.store(), address(r), r.required("is_default")));
        server.route("address/delete", PrizeApi::deleteAddress);
    }

    public static String now() {
        return LocalDateTime.now().format(TIME);
    }

    // ---- draws ----

    /** The draw, drawn first if its time has come. */
    public static Map<String, Object> draw(Store store, String id) {
        Map<String, Object> draw = store.get("prize_draws", id);
        settle(store, draw);
        return draw;
    }

    /** Draws a running draw whose time has come or whose participants reached the count. */
    public static void settle(Store store, Map<String, Object> draw) {
        if (num(draw.get("status")) != 1) return;
        boolean due = num(draw.get("draw_type")) == 1
                ? !LocalDateTime.parse((String) draw.get("draw_time"), TIME).isAfter(LocalDateTime.now())
                : store.whereEq("prize_joins", "task_id", draw.get("id")).size() >= num(draw.get("draw_count"));
        if (!due) return;
        List<Map<String, Object>> codes = store.whereEq("prize_codes", "task_id", draw.get("id"));
        Collections.shuffle(codes, RANDOM);
        Map<String, Object> merchant = store.get("users", (String) draw.get("merchant_id"));
        String drawn = now();
        for (Map<String, Object> tier : tiers(draw)) {
            for (int i = num(tier.get("prize_number")); i > 0 && !codes.isEmpty(); i--) {
                store.insert("prize_orders", order(store, draw, tier, codes.remove(0), merchant, drawn));
            }
        }
        draw.put("status", 2);
        draw.put("open_time", drawn);
    }

    private static Map<String, Object> order(Store store, Map<String, Object> draw, Map<String, Object> tier,
                                             Map<String, Object> code, Map<String, Object> merchant, String drawn) {
        Map<String, Object> winner = store.get("users", (String) code.get("user_id"));
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", store.newId());
        order.put("order_number", "DJ" + drawn.replaceAll("\\D", "") + order.get("id"));
        order.put("task_id", draw.get("id"));
        order.put("task_number", draw.get("number"));
        order.put("lottery_awards_id", tier.get("id"));
        for (String key : new String[]{"prize_grade", "prize_name", "cover_img"}) order.put(key, tier.get(key));
        order.put("prize_number", "1");
        order.put("type", String.valueOf(tier.get("collar_prize")));
        order.put("code", code.get("code"));
        order.put("user_id", winner.get("user_id"));
        order.put("user_nickname", winner.get("nickname"));
        order.put("user_head_img", winner.get("head_img"));
        order.put("user_wx", joinOf(store, draw.get("id"), winner.get("user_id")).get("wx"));
        order.put("user_tel", winner.get("tel"));
        order.put("user_qq", winner.get("qq"));
        order.put("merchant_id", merchant.get("user_id"));
        order.put("merchant_nickname", merchant.get("nickname"));
        order.put("merchant_head_img", merchant.get("head_img"));
        order.put("merchant_wx", merchant.get("wx"));
        order.put("merchant_tel", merchant.get("tel"));
        order.put("merchant_qq", merchant.get("qq"));
        order.put("create_time", draw.get("create_time"));
        order.put("draw_time", drawn);
        order.put("invalid_time", LocalDateTime.parse(drawn, TIME).plusDays(REDEEM_DAYS).format(TIME));
        order.put("exchange_prize_status", 0);
        return order;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> tiers(Map<String, Object> draw) {
        return (List<Map<String, Object>>) draw.get("prize");
    }

    /** The draw as the app's Prize reads it, with the publisher and the counts for this viewer. */
    public static Map<String, Object> drawView(Store store, Map<String, Object> draw, Map<String, Object> viewer) {
        Map<String, Object> view = new LinkedHashMap<>(draw);
        Object merchantId = draw.get("merchant_id");
        Map<String, Object> merchant = store.get("users", String.valueOf(merchantId));
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", merchantId);
        for (String key : new String[]{"nickname", "head_img", "sign", "wx", "tel", "qq"}) user.put(key, merchant.get(key));
        int following = FollowApi.isFollowing(store, viewer, merchantId);
        user.put("is_attention", following);
        view.put("user", user);
        view.put("nickname", merchant.get("nickname"));
        view.put("head_img", merchant.get("head_img"));
        view.put("is_attention", following);
        view.put("join_num", store.whereEq("prize_joins", "task_id", draw.get("id")).size());
        view.put("join_count", store.whereEq("prize_codes", "task_id", draw.get("id")).size());
        view.put("release_num", store.where("prize_draws", d -> String.valueOf(merchantId).equals(String.valueOf(d.get("merchant_id")))
                && num(d.get("save_type")) == 1).size());
        view.put("attention_num", FollowApi.followers(store, merchantId));
        List<Map<String, Object>> running = store.where("prize_draws", d -> num(d.get("status")) == 1);
        int at = running.indexOf(draw);
        view.put("next_id", at >= 0 && at + 1 < running.size() ? running.get(at + 1).get("id") : "");
        return view;
    }

    /** A draw; a draft only for its merchant. A signed-in viewer other than the merchant is counted. */
    private static Object detail(Request r) {
        Map<String, Object> viewer = r.userOrNull();
        Map<String, Object> draw = draw(r.store(), r.required("id"));
        boolean own = viewer != null && String.valueOf(viewer.get("user_id")).equals(String.valueOf(draw.get("merchant_id")));
        if (num(draw.get("save_type")) != 1 && !own) throw new ApiError("404", "数据不存在或已删除");
        if (viewer != null && !own) {
            Map<String, Object> view = rowOf(r.store(), "prize_views", draw.get("id"), viewer.get("user_id"));
            if (view == null) {
                view = row(draw.get("id"), viewer.get("user_id"));
                r.store().insert("prize_views", view);
            }
            view.put("create_time", now());
        }
        return drawView(r.store(), draw, viewer);
    }

    /** Published draws, drawn first where due: one merchant's ("user_id"), else those still running. */
    private static Object list(Request r) {
        String merchantId = r.param("user_id", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> draw : r.store().where("prize_draws", d -> num(d.get("save_type")) == 1)) {
            settle(r.store(), draw);
            if (merchantId.isEmpty() ? num(draw.get("status")) == 1 : merchantId.equals(String.valueOf(draw.get("merchant_id")))) {
                rows.add(new LinkedHashMap<>(draw));
            }
        }
        return page(r, rows);
    }

    /**
     * Saves a draft (save_type 0) or publishes (1) a draw from the merchant's tier goods, intro
     * template and rule; task_id names the merchant's draft to replace. An expired account is
     * refused (10009), and a publish counts against the month's draw quota (10008).
     */
    private static Object submit(Request r) {
        Store store = r.store();
        Map<String, Object> user = r.user();
        Object end = user.get("end_time");
        if (end != null && !String.valueOf(end).isEmpty() && LocalDateTime.parse(String.valueOf(end), TIME).isBefore(LocalDateTime.now())) {
            throw new ApiError("10009", "您的账号已到期,请联系客服续费");
        }
        Map<String, Object> draw = r.param("task_id") == null ? new LinkedHashMap<>() : store.get("prize_draws", r.param("task_id"));
        if (!draw.isEmpty() && (num(draw.get("save_type")) == 1 || !user.get("user_id").equals(draw.get("merchant_id")))) {
            throw new ApiError("400", "抽奖发布后，将不能修改");
        }
        List<Map<String, Object>> tiers = new ArrayList<>();
        String[] keys = {"one_prize_id", "two_prize_id", "three_prize_id"};
        for (int grade = 1; grade <= 3; grade++) {
            String goodsId = grade == 1 ? r.required(keys[0]) : r.param(keys[grade - 1], "0");
            draw.put(keys[grade - 1], goodsId);
            if ("0".equals(goodsId)) continue;
            Map<String, Object> tier = new LinkedHashMap<>(store.get("prize_goods", goodsId));
            tier.put("prize_grade", grade);
            tiers.add(tier);
        }
        draw.put("merchant_id", user.get("user_id"));
        draw.put("prize", tiers);
        draw.put("template_id", r.param("template_id", ""));
        draw.put("template_title", "");
        draw.put("template", new ArrayList<>());
        if (!r.param("template_id", "").isEmpty()) {
            Map<String, Object> template = store.get("prize_templates", r.param("template_id"));
            draw.put("template_title", template.get("title"));
            draw.put("template", blocks(template));
        }
        int drawType = r.intParam("draw_type", 1);
        draw.put("draw_type", drawType);
        draw.put("draw_time", drawType == 1 ? r.required("draw_time") : "");
        draw.put("draw_count", drawType == 1 ? 0 : r.intParam("draw_count", 0));
        int saveType = r.intParam("save_type", 0);
        if (saveType == 1) Quotas.use(store, user, Quotas.DRAW, 1);
        draw.put("save_type", saveType);
        draw.put("status", saveType);
        draw.put("create_time", now());
        if (draw.get("id") == null) store.insert("prize_draws", draw);
        draw.put("number", "CJ" + draw.get("id"));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("id", draw.get("id"));
        return result;
    }

    private static Object templateDetail(Request r) {
        return blocks(r.store().get("prize_templates", r.required("id")));
    }

    /** A template's blocks as {type, data}. */
    private static List<Map<String, Object>> blocks(Map<String, Object> template) {
        List<Map<String, Object>> blocks = new ArrayList<>();
        try {
            for (Map<String, Object> block : JSON.readValue(String.valueOf(template.get("data")),
                    new TypeReference<List<Map<String, Object>>>() {
                    })) {
                Map<String, Object> kept = new LinkedHashMap<>();
                kept.put("type", block.get("type"));
                kept.put("data", block.get("data"));
                blocks.add(kept);
            }
        } catch (IOException e) {
            throw new ApiError("500", "模板数据有误");
        }
        return blocks;
    }

    /** Joins a running draw once with a WeChat id: a fresh code (type 1). */
    private static Object join(Request r) {
        Store store = r.store();
        Map<String, Object> user = r.user();
        Map<String, Object> draw = running(store, r.required("task_id"));
        if (joinOf(store, draw.get("id"), user.get("user_id")) != null) throw new ApiError("400", "您已参与该抽奖");
        Map<String, Object> join = row(draw.get("id"), user.get("user_id"));
        join.put("wx", r.required("wx"));
        store.insert("prize_joins", join);
        Map<String, Object> code = addCode(store, draw, user, 1);
        settle(store, draw);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code.get("code"));
        return result;
    }

    /** A verified reward video of a participant: {@link #VIDEO_CODES} more codes (type 2). */
    private static Object rewardCode(Request r) {
        Store store = r.store();
        Map<String, Object> user = r.user();
        Map<String, Object> draw = running(store, r.required("task_id"));
        if (joinOf(store, draw.get("id"), user.get("user_id")) == null) throw new ApiError("400", "请先参与抽奖");
        for (int i = 0; i < VIDEO_CODES; i++) addCode(store, draw, user, 2);
        return VIDEO_CODES;
    }

    private static Map<String, Object> running(Store store, String id) {
        Map<String, Object> draw = draw(store, id);
        if (num(draw.get("status")) != 1) throw new ApiError("400", num(draw.get("status")) == 2 ? "抽奖已开奖" : "抽奖未开始");
        return draw;
    }

    /** The draw's next code: 100001, 100002, ... */
    private static Map<String, Object> addCode(Store store, Map<String, Object> draw, Map<String, Object> user, int type) {
        Map<String, Object> code = row(draw.get("id"), user.get("user_id"));
        code.put("code", String.valueOf(100001 + store.whereEq("prize_codes", "task_id", draw.get("id")).size()));
        code.put("type", type);
        return store.insert("prize_codes", code);
    }

    /** The signed-in user's codes in a draw, each with the total (count). */
    private static Object codes(Request r) {
        Map<String, Object> user = r.user();
        Map<String, Object> draw = draw(r.store(), r.required("task_id"));
        List<Map<String, Object>> codes = new ArrayList<>();
        for (Map<String, Object> code : mine(r.store(), "prize_codes", draw.get("id"), user.get("user_id"))) codes.add(new LinkedHashMap<>(code));
        for (Map<String, Object> code : codes) code.put("count", codes.size());
        return page(r, codes);
    }

    /** A draw's participants or viewers, latest first, with the codes each holds (count). */
    private static Object users(Request r, String table) {
        Map<String, Object> draw = draw(r.store(), r.required("task_id"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : r.store().whereEq(table, "task_id", draw.get("id"))) {
            Map<String, Object> user = r.store().get("users", (String) row.get("user_id"));
            Map<String, Object> view = new LinkedHashMap<>(row);
            view.put("nickname", user.get("nickname"));
            view.put("head_img", user.get("head_img"));
            view.put("count", mine(r.store(), "prize_codes", draw.get("id"), row.get("user_id")).size());
            rows.add(view);
        }
        rows.sort(Comparator.comparing((Map<String, Object> row) -> (String) row.get("create_time")).reversed());
        return page(r, rows);
    }

    /** Participants by codes held (most first, the earlier first on a tie), and the viewer's place. */
    private static Object ranking(Request r) {
        Store store = r.store();
        Map<String, Object> viewer = r.userOrNull();
        Map<String, Object> draw = draw(store, r.required("task_id"));
        List<Map<String, Object>> ranked = new ArrayList<>();
        for (Map<String, Object> join : store.whereEq("prize_joins", "task_id", draw.get("id"))) {
            Map<String, Object> user = store.get("users", (String) join.get("user_id"));
            Map<String, Object> rank = new LinkedHashMap<>();
            rank.put("user_id", user.get("user_id"));
            rank.put("nickname", user.get("nickname"));
            rank.put("head_img", user.get("head_img"));
            rank.put("count", String.valueOf(mine(store, "prize_codes", draw.get("id"), user.get("user_id")).size()));
            ranked.add(rank);
        }
        ranked.sort(Comparator.comparing((Map<String, Object> rank) -> Integer.parseInt((String) rank.get("count"))).reversed());
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("my_data", null);
        for (int i = 0; i < ranked.size(); i++) {
            ranked.get(i).put("ranking", i + 1);
            if (viewer != null && viewer.get("user_id").equals(ranked.get(i).get("user_id"))) {
                Map<String, Object> mine = new LinkedHashMap<>(ranked.get(i));
                mine.put("ranking", String.valueOf(i + 1));
                result.put("my_data", mine);
            }
        }
        result.put("data", page(r, ranked));
        return result;
    }

    /** A drawn draw: the viewer's winning codes and each tier's first nine winners. */
    private static Object hit(Request r) {
        Map<String, Object> viewer = r.userOrNull();
        Map<String, Object> draw = draw(r.store(), r.required("task_id"));
        List<Map<String, Object>> orders = r.store().whereEq("prize_orders", "task_id", draw.get("id"));
        Map<String, Object> result = new LinkedHashMap<>();
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> order : orders) {
            if (viewer == null || !viewer.get("user_id").equals(order.get("user_id"))) continue;
            Map<String, Object> won = new LinkedHashMap<>();
            for (String key : new String[]{"code", "cover_img", "prize_name"}) won.put(key, order.get(key));
            won.put("prize_grade", String.valueOf(order.get("prize_grade")));
            mine.add(won);
        }
        result.put("is_prize", mine);
        String[] names = {"one_prize", "two_prize", "three_prize"};
        for (int grade = 1; grade <= 3; grade++) {
            List<Map<String, Object>> winners = winners(orders, grade);
            result.put(names[grade - 1], winners.subList(0, Math.min(9, winners.size())));
        }
        return result;
    }

    private static Object hitUsers(Request r) {
        Map<String, Object> draw = draw(r.store(), r.required("task_id"));
        return page(r, winners(r.store().whereEq("prize_orders", "task_id", draw.get("id")), r.intParam("prize_grade", 1)));
    }

    /** A tier's winners as the app's Prize reads them. */
    private static List<Map<String, Object>> winners(List<Map<String, Object>> orders, int grade) {
        List<Map<String, Object>> winners = new ArrayList<>();
        for (Map<String, Object> order : orders) {
            if (num(order.get("prize_grade")) != grade) continue;
            Map<String, Object> winner = new LinkedHashMap<>();
            for (String key : new String[]{"user_id", "prize_grade", "prize_name", "code", "cover_img"}) winner.put(key, order.get(key));
            winner.put("nickname", order.get("user_nickname"));
            winner.put("head_img", order.get("user_head_img"));
            winner.put("wx", order.get("user_wx"));
            winners.add(winner);
        }
        return winners;
    }

    /** All winners of a draw by tier, with the WeChat id they joined with. */
    private static Object hitList(Request r) {
        Map<String, Object> draw = draw(r.store(), r.required("task_id"));
        List<Map<String, Object>> orders = r.store().whereEq("prize_orders", "task_id", draw.get("id"));
        List<Map<String, Object>> all = new ArrayList<>();
        for (int grade = 1; grade <= 3; grade++) all.addAll(winners(orders, grade));
        return page(r, all);
    }

    /** The draws the user joined, latest join first; task_id names the draw. */
    private static Object myJoins(Request r) {
        Map<String, Object> user = r.user();
        List<Map<String, Object>> joins = new ArrayList<>(r.store().whereEq("prize_joins", "user_id", user.get("user_id")));
        Collections.reverse(joins);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> join : joins) {
            Map<String, Object> view = drawView(r.store(), draw(r.store(), (String) join.get("task_id")), user);
            view.put("task_id", view.get("id"));
            rows.add(view);
        }
        return page(r, rows);
    }

    /** The user's won prizes (orders), newest first: id the order, task_id the draw, status its state. */
    private static Object myHits(Request r) {
        Map<String, Object> user = r.user();
        for (Map<String, Object> draw : r.store().where("prize_draws", d -> num(d.get("status")) == 1)) settle(r.store(), draw);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> order : r.store().whereEq("prize_orders", "user_id", user.get("user_id"))) {
            expire(order);
            Map<String, Object> row = new LinkedHashMap<>();
            for (String key : new String[]{"id", "task_id", "prize_name", "prize_grade", "cover_img", "code", "draw_time"}) row.put(key, order.get(key));
            row.put("status", order.get("exchange_prize_status"));
            row.put("collar_prize", num(order.get("type")));
            rows.add(0, row);
        }
        return page(r, rows);
    }

    // ---- orders ----

    /** An unredeemed order past its invalid_time turns expired (9). */
    public static void expire(Map<String, Object> order) {
        if (num(order.get("exchange_prize_status")) == 0
                && LocalDateTime.parse((String) order.get("invalid_time"), TIME).isBefore(LocalDateTime.now())) {
            order.put("exchange_prize_status", 9);
        }
    }

    /** An order, for its winner or its merchant. */
    public static Map<String, Object> order(Request r) {
        Map<String, Object> user = r.user();
        Map<String, Object> order = r.store().get("prize_orders", r.required("id"));
        if (!user.get("user_id").equals(order.get("user_id")) && !user.get("user_id").equals(order.get("merchant_id"))) {
            throw new ApiError("403", "无权查看该订单");
        }
        expire(order);
        return order;
    }

    private static Object orderDetail(Request r) {
        return new LinkedHashMap<>(order(r));
    }

    /** The winner redeems with a delivery address; the order then waits for the merchant (2). */
    private static Object exchange(Request r) {
        Map<String, Object> order = order(r);
        if (!r.user().get("user_id").equals(order.get("user_id"))) throw new ApiError("403", "只有中奖人可以兑奖");
        int status = num(order.get("exchange_prize_status"));
        if (status != 0) throw new ApiError("400", status == 9 ? "超过兑奖时间，中奖码已失效" : "该奖品已兑奖");
        order.put("address", r.required("address"));
        order.put("remarks", r.param("remarks", ""));
        order.put("exchange_prize_status", 2);
        order.put("exchange_prize_time", now());
        return null;
    }

    // ---- addresses ----

    private static Object addresses(Request r) {
        return page(r, r.store().whereEq("addresses", "user_id", r.userId()));
    }

    /** Adds (empty id) or changes an address; a default one takes the mark from the others. */
    private static Object saveAddress(Request r) {
        Map<String, Object> address = r.param("id", "").isEmpty() ? new LinkedHashMap<>() : address(r);
        address.put("user_id", r.userId());
        for (String key : new String[]{"name", "phone", "area", "address"}) address.put(key, r.required(key));
        if (address.get("id") == null) r.store().insert("addresses", address);
        setDefault(r.store(), address, r.param("is_default", "0"));
        return address;
    }

    private static Object deleteAddress(Request r) {
        r.store().delete("addresses", (String) address(r).get("id"));
        return null;
    }

    private static Object setDefault(Store store, Map<String, Object> address, String isDefault) {
        if ("1".equals(isDefault)) {
            for (Map<String, Object> other : store.whereEq("addresses", "user_id", address.get("user_id"))) other.put("is_default", "0");
        }
        address.put("is_default", "1".equals(isDefault) ? "1" : "0");
        return null;
    }

    /** The signed-in user's address "id". */
    private static Map<String, Object> address(Request r) {
        Map<String, Object> address = r.store().get("addresses", r.required("id"));
        if (!r.userId().equals(address.get("user_id"))) throw new ApiError("404", "数据不存在或已删除");
        return address;
    }

    // ---- helpers ----

    private static Map<String, Object> row(Object taskId, Object userId) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("task_id", taskId);
        row.put("user_id", userId);
        row.put("create_time", now());
        return row;
    }

    private static Map<String, Object> joinOf(Store store, Object taskId, Object userId) {
        return rowOf(store, "prize_joins", taskId, userId);
    }

    private static Map<String, Object> rowOf(Store store, String table, Object taskId, Object userId) {
        List<Map<String, Object>> rows = mine(store, table, taskId, userId);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static List<Map<String, Object>> mine(Store store, String table, Object taskId, Object userId) {
        return store.where(table, row -> String.valueOf(taskId).equals(String.valueOf(row.get("task_id")))
                && String.valueOf(userId).equals(String.valueOf(row.get("user_id"))));
    }

    private static <T> List<T> page(Request r, List<T> rows) {
        return Store.page(rows, r.intParam("page", 1), r.intParam("limit", 10));
    }

    static int num(Object value) {
        return value == null || String.valueOf(value).isEmpty() ? 0 : Integer.parseInt(String.valueOf(value));
    }
}
