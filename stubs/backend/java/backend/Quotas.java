package backend;

import java.time.YearMonth;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A merchant's monthly quotas of post publishes ("release"), post refreshes ("refresh") and prize
 * draws ("draw"): the month's total (the seed's "quota" config, or the user's own
 * month_*_number) and what this month has used. Using past the total is refused with the code
 * the app shows: 10007 for refreshes, 10008 for publishes and draws.
 */
public final class Quotas {
    public static final String RELEASE = "release";
    public static final String REFRESH = "refresh";
    public static final String DRAW = "draw";

    private Quotas() {
    }

    public static int total(Store store, Map<String, Object> user, String kind) {
        Object own = user.get("month_" + kind + "_number");
        Object seeded = own != null ? own : store.get("config", "quota").get(kind);
        return ((Number) seeded).intValue();
    }

    public static int used(Store store, Map<String, Object> user, String kind) {
        Map<String, Object> row = store.find("quota_usage", key(user, kind));
        return row == null ? 0 : ((Number) row.get("used")).intValue();
    }

    /** Counts {@code count} uses, or refuses all of them when they don't fit. */
    public static void use(Store store, Map<String, Object> user, String kind, int count) {
        int used = used(store, user, kind);
        if (used + count > total(store, user, kind)) {
            throw REFRESH.equals(kind) ? new ApiError("10007", "本月刷新次数已用完")
                    : new ApiError("10008", DRAW.equals(kind) ? "本月发布抽奖次数已用完" : "本月发布次数已用完");
        }
        Map<String, Object> row = store.find("quota_usage", key(user, kind));
        if (row == null) {
            row = new LinkedHashMap<>();
            row.put("id", key(user, kind));
            store.insert("quota_usage", row);
        }
        row.put("used", used + count);
    }

    /** The quotas as the app's PublishAndRefreshBean reads them. */
    public static Map<String, Object> view(Store store, Map<String, Object> user) {
        Map<String, Object> bean = new LinkedHashMap<>();
        for (String kind : new String[]{RELEASE, REFRESH, DRAW}) {
            bean.put("month_" + kind + "_number", total(store, user, kind));
            bean.put(kind + "_number", used(store, user, kind));
        }
        return bean;
    }

    private static String key(Map<String, Object> user, String kind) {
        return user.get("user_id") + "/" + kind + "/" + YearMonth.now();
    }
}
