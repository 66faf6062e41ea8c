package backend;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Payments, a billing service the stand-in doesn't have: an order is made unpaid and stays so.
 * Table "orders": {id, user_id, kind (what is bought, as the app's PayDialog pay type names it:
 * "3" a year of membership, "2" the shop's guarantee service), amount (yuan, as text), status (0 unpaid, 1 paid), applied (1 once
 * what was bought has been given), create_time}. Only a test's own write may set status 1; the
 * next read of the order then gives what was bought ({@link #apply}).
 */
final class OrderApi {
    static final String MEMBER = "3";
    static final String GUARANTEE = "2";

    private OrderApi() {
    }

    static void register(Server server) {
        server.route("order/create", OrderApi::create);
        server.route("order/detail", OrderApi::detail);
    }

    /**
     * A new unpaid order of the kind; a membership costs the configured member_price, the
     * guarantee the configured guarantee price.
     */
    private static Object create(Request r) {
        Map<String, Object> user = r.user();
        String kind = r.required("kind");
        String amount = MEMBER.equals(kind) ? String.valueOf(r.store().get("config", "index_img").get("member_price"))
                : GUARANTEE.equals(kind) ? String.valueOf(r.store().get("config", "guarantee").get("price"))
                : r.required("amount");
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("user_id", user.get("user_id"));
        order.put("kind", kind);
        order.put("amount", amount);
        order.put("status", 0);
        order.put("applied", 0);
        order.put("create_time", BrowseApi.now());
        return r.store().insert("orders", order);
    }

    private static Object detail(Request r) {
        Map<String, Object> user = r.user();
        Map<String, Object> order = r.store().get("orders", r.required("order_id"));
        if (!BrowseApi.str(user.get("user_id")).equals(BrowseApi.str(order.get("user_id")))) {
            throw new ApiError("404", "订单不存在");
        }
        if (BrowseApi.num(order.get("status")) == 1 && BrowseApi.num(order.get("applied")) == 0) {
            apply(r.store(), order);
            order.put("applied", 1);
        }
        return order;
    }

    /** Gives the buyer of a paid order what it bought. */
    private static void apply(Store store, Map<String, Object> order) {
        Map<String, Object> user = store.get("users", BrowseApi.str(order.get("user_id")));
        if (MEMBER.equals(order.get("kind"))) {
            LocalDate today = LocalDate.now();
            LocalDate from = today;
            String end = BrowseApi.str(user.get("member_end_time"));
            if (BrowseApi.num(user.get("is_member")) == 1 && end.length() >= 10) {
                LocalDate current = LocalDate.parse(end.substring(0, 10));
                if (current.isAfter(today)) from = current;
            }
            user.put("is_member", 1);
            user.put("member_end_time", from.plusYears(1).format(DateTimeFormatter.ISO_LOCAL_DATE));
        } else if (GUARANTEE.equals(order.get("kind"))) {
            user.put("guarantee_status", "1");
        }
    }
}
