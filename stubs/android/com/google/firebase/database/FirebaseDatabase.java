package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Stand-in for the Firebase Realtime Database (not served): an in-memory tree in this process,
 * seeded from seed.json beside this file, with the members the app calls. Values read back as the
 * real client gives them: HashMap, ArrayList, Long, Double, String or Boolean.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private Object root;

    /**
     * Data comes from seed.json, not a server; the real getInstance() throws unless a default
     * FirebaseApp is initialised.
     */
    private FirebaseDatabase() {
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream("seed.json")) {
            root = copy(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<>());
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return copy(node);
    }

    @SuppressWarnings("unchecked")
    synchronized void write(List<String> path, Object value) {
        if (path.isEmpty()) {
            root = copy(value);
            return;
        }
        if (!(root instanceof Map)) {
            root = new HashMap<String, Object>();
        }
        Map<String, Object> node = (Map<String, Object>) root;
        for (String key : path.subList(0, path.size() - 1)) {
            if (!(node.get(key) instanceof Map)) {
                node.put(key, new HashMap<String, Object>());
            }
            node = (Map<String, Object>) node.get(key);
        }
        Object copied = copy(value);
        if (copied == null) {
            node.remove(path.get(path.size() - 1));
        } else {
            node.put(path.get(path.size() - 1), copied);
        }
    }

    private static Object copy(Object value) {
        if (value instanceof Map || value instanceof JSONObject) {
            HashMap<String, Object> map = new HashMap<>();
            if (value instanceof JSONObject) {
                JSONObject json = (JSONObject) value;
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    putCopy(map, key, json.opt(key));
                }
            } else {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    putCopy(map, String.valueOf(entry.getKey()), entry.getValue());
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof List || value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            int size = value instanceof List ? ((List<?>) value).size() : ((JSONArray) value).length();
            for (int i = 0; i < size; i++) {
                list.add(copy(value instanceof List ? ((List<?>) value).get(i) : ((JSONArray) value).opt(i)));
            }
            // An empty list is kept and read back as an empty list; the Firebase client stores
            // nothing for it, so a read gives null.
            return list;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        // Other objects are stored as the same reference; the Firebase client would turn a bean
        // into a map of its properties.
        return value == JSONObject.NULL ? null : value;
    }

    private static void putCopy(Map<String, Object> map, String key, Object value) {
        Object copied = copy(value);
        if (copied != null) {
            map.put(key, copied);
        }
    }
}
