package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Prize orders after the draw, on {@link PrizeApi}'s prize_orders: the merchant's and
 * the winner's lists by status and keyword, shipping (status 2 to 3 with delivery_type "name:code",
 * delivery_no, deliver_remarks and send_time; a shipped order's shipment can be changed), the
 * winner's receipt (3 to 10 with sign_time) and the logistics steps.
 * <ul>
 * <li>couriers (WuLiuType): id, name, code; the companies a prize can be shipped with (seed).</li>
 * <li>logistics_steps (WuLiuInfo): id, order_id, context, time; the steps the courier gave for a
 * shipped order.</li>
 * </ul>
 */
final class OrdersApi {
    /** The fields a keyword is looked for in. */
    private static final String[] SEARCHED = {"prize_name", "order_number", "code", "user_id", "user_nickname",
            "merchant_nickname", "task_number"};

    private OrdersApi() {
    }

    static void register(Server server) {
        server.route("prize/shop_orders", r -> orders(r, "merchant_id"));
        server.route("prize/user_orders", r -> orders(r, "user_id"));
        server.route("prize/delivery_list", r -> r.store().table("couriers"));
        server.route("prize/add_logistics", OrdersApi::ship);
        server.route("prize/receive", OrdersApi::receive);
        server.route("prize/logistics", OrdersApi::logistics);
    }

    /**
     * The signed-in user's orders as the merchant ({@code side} merchant_id) or the winner
     * (user_id), newest first: of one "status" (-1 all) and holding "keywords" (empty: all).
     */
    private static Object orders(Request r, String side) {
        Store store = r.store();
        String userId = r.userId();
        for (Map<String, Object> draw : store.where("prize_draws", d -> PrizeApi.num(d.get("status")) == 1)) {
            PrizeApi.settle(store, draw);
        }
        int status = r.intParam("status", -1);
        String keywords = r.param("keywords", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> order : store.whereEq("prize_orders", side, userId)) {
            PrizeApi.expire(order);
            if (status != -1 && PrizeApi.num(order.get("exchange_prize_status")) != status) continue;
            if (!keywords.isEmpty() && !matches(order, keywords)) continue;
            rows.add(0, new LinkedHashMap<>(order));
        }
        rows.sort(Comparator.comparing((Map<String, Object> row) -> String.valueOf(row.get("draw_time"))).reversed());
        return Store.page(rows, r.intParam("page", 1), r.intParam("limit", 10));
    }

    private static boolean matches(Map<String, Object> order, String keywords) {
        for (String key : SEARCHED) {
            if (order.get(key) != null && String.valueOf(order.get(key)).contains(keywords)) return true;
        }
        return false;
    }

    /** The merchant ships a redeemed order (2 to 3) or changes a shipped one's shipment. */
    private static Object ship(Request r) {
        Map<String, Object> order = PrizeApi.order(r);
        if (!r.userId().equals(order.get("merchant_id"))) throw new ApiError("403", "只有发起人可以发货");
        int status = PrizeApi.num(order.get("exchange_prize_status"));
        if (status != 2 && status != 3) throw new ApiError("400", "该奖品当前不能发货");
        order.put("delivery_type", r.required("delivery_type"));
        order.put("delivery_no", r.required("delivery_no"));
        order.put("deliver_remarks", r.param("deliver_remarks", ""));
        if (status == 2) {
            order.put("send_time", PrizeApi.now());
            order.put("exchange_prize_status", 3);
        }
        return null;
    }

    /** The winner confirms a shipped prize has arrived (3 to 10). */
    private static Object receive(Request r) {
        Map<String, Object> order = PrizeApi.order(r);
        if (!r.userId().equals(order.get("user_id"))) throw new ApiError("403", "只有中奖人可以确认收货");
        if (PrizeApi.num(order.get("exchange_prize_status")) != 3) throw new ApiError("400", "该奖品当前不能确认收货");
        order.put("exchange_prize_status", 10);
        order.put("sign_time", PrizeApi.now());
        return null;
    }

    /** A shipped order's steps, the latest first; none yet is an error as the app expects. */
    private static Object logistics(Request r) {
        Map<String, Object> order = PrizeApi.order(r);
        List<Map<String, Object>> steps = new ArrayList<>();
        for (Map<String, Object> step : r.store().whereEq("logistics_steps", "order_id", order.get("id"))) {
            Map<String, Object> view = new LinkedHashMap<>();
            view.put("context", step.get("context"));
            view.put("time", step.get("time"));
            steps.add(view);
        }
        if (steps.isEmpty()) throw new ApiError("400", "暂无物流信息");
        steps.sort(Comparator.comparing((Map<String, Object> step) -> String.valueOf(step.get("time"))).reversed());
        return steps;
    }
}
