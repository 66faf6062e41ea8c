package backend;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Following merchants (关注, also "subscribing" to a draw's publisher): table "follows", rows
 * {user_id: the follower, follow_user_id: the merchant}.
 */
public final class FollowApi {
    private FollowApi() {
    }

    static void register(Server server) {
        server.route("user/attention", FollowApi::toggle);
    }

    /** Whether the viewer (null when signed out) follows the merchant: 1 or 0, as the beans read it. */
    public static int isFollowing(Store store, Map<String, Object> viewer, Object merchantId) {
        return viewer != null && find(store, viewer.get("user_id"), merchantId) != null ? 1 : 0;
    }

    public static int followers(Store store, Object merchantId) {
        return store.whereEq("follows", "follow_user_id", merchantId).size();
    }

    private static Map<String, Object> find(Store store, Object userId, Object merchantId) {
        for (Map<String, Object> row : store.whereEq("follows", "user_id", userId)) {
            if (String.valueOf(merchantId).equals(String.valueOf(row.get("follow_user_id")))) return row;
        }
        return null;
    }

    /** Follows the merchant "user_id", or stops following if already; answers the new state. */
    private static Object toggle(Request r) {
        Map<String, Object> user = r.user();
        String merchantId = r.required("user_id");
        r.store().get("users", merchantId);
        Map<String, Object> row = find(r.store(), user.get("user_id"), merchantId);
        if (row != null) {
            r.store().delete("follows", (String) row.get("id"));
            return 0;
        }
        row = new LinkedHashMap<>();
        row.put("user_id", user.get("user_id"));
        row.put("follow_user_id", merchantId);
        r.store().insert("follows", row);
        return 1;
    }
}
