package backend;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The stand-in's data: named tables of JSON-like rows (each with a string "id"), sign-in
 * tokens, and stored files. It starts from the seed files (seed.json and the seed folder on the
 * class path) with what a user can't create from the app.
 */
public class Store {
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    public final Map<String, String> tokens = new HashMap<>();
    public final Set<String> kicked = new HashSet<>();
    public final Map<String, byte[]> files = new HashMap<>();
    private int nextId = 1000;

    /** The store with seed.json and then each file of the seed folder (one per area) loaded. */
    static Store seeded() {
        Store store = new Store();
        List<URL> seeds = new ArrayList<>();
        seeds.add(Store.class.getResource("/seed.json"));
        try {
            File folder = new File(Store.class.getResource("/seed").toURI());
            File[] files = folder.listFiles();
            if (files != null) {
                Arrays.sort(files);
                for (File file : files) seeds.add(file.toURI().toURL());
            }
            for (URL seed : seeds) {
                try (InputStream in = seed.openStream()) {
                    Map<String, List<Map<String, Object>>> tables = new ObjectMapper().readValue(in,
                            new TypeReference<LinkedHashMap<String, List<Map<String, Object>>>>() {
                            });
                    for (Map.Entry<String, List<Map<String, Object>>> table : tables.entrySet()) {
                        for (Map<String, Object> row : table.getValue()) store.insert(table.getKey(), new LinkedHashMap<>(row));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("seed", e);
        }
        return store;
    }

    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public String newId() {
        return String.valueOf(++nextId);
    }

    /** Adds the row, giving it a fresh id when it has none. */
    public Map<String, Object> insert(String table, Map<String, Object> row) {
        if (row.get("id") == null) row.put("id", newId());
        else row.put("id", String.valueOf(row.get("id")));
        table(table).add(row);
        return row;
    }

    public Map<String, Object> find(String table, String id) {
        return findBy(table, "id", id);
    }

    public Map<String, Object> findBy(String table, String key, Object value) {
        for (Map<String, Object> row : table(table)) {
            if (value != null && String.valueOf(value).equals(String.valueOf(row.get(key)))) return row;
        }
        return null;
    }

    /** The row, or the error the app shows when it is gone. */
    public Map<String, Object> get(String table, String id) {
        Map<String, Object> row = find(table, id);
        if (row == null) throw new ApiError("404", "数据不存在或已删除");
        return row;
    }

    public List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : table(table)) if (test.test(row)) rows.add(row);
        return rows;
    }

    public List<Map<String, Object>> whereEq(String table, String key, Object value) {
        return where(table, row -> String.valueOf(value).equals(String.valueOf(row.get(key))));
    }

    public boolean delete(String table, String id) {
        return table(table).removeIf(row -> id.equals(row.get("id")));
    }

    /** Stores the bytes and gives the URL they are served at. */
    public String saveFile(byte[] bytes, String name, String baseUrl) {
        String key = newId() + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(key, bytes);
        return baseUrl + "files/" + key;
    }

    /** Page {@code page} (from 1) of {@code limit} rows. */
    public static <T> List<T> page(List<T> rows, int page, int limit) {
        int from = Math.max(0, (page - 1) * limit);
        if (from >= rows.size() || limit <= 0) return Collections.emptyList();
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + limit)));
    }
}
