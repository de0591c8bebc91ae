/*
 * Stands in for the WuTong HTTP-to-RPC JSON gateway (address_http_torpc): the Discover feed and its
 * article and device lists, the network guides, a product's commands and user feedback, answered
 * from the small data file data/rpc.json. Lists are paged by the minId and size the client posts.
 */
package com.mivato.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Gateway {
    private final JsonObject data;
    /** Feedback received, newest last. */
    final List<JsonObject> feedbacks = new ArrayList<>();

    Gateway(File dataDir) throws IOException {
        data = JsonParser.parseString(Files.readString(new File(dataDir, "rpc.json").toPath(), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    /** The JSON answer to a call, or null for a call it does not know. */
    JsonObject answer(String call, Map<String, String> p) {
        JsonObject out = new JsonObject();
        int size = number(p, "size", 10);
        switch (call) {
            case "discovers/index":
                out.add("buttonModelInfoList", data.get("buttonModelInfoList"));
                out.add("indexBannerInfoList", data.get("indexBannerInfoList"));
                out.add("recommendArticleInfoList", slice(data.getAsJsonArray("recommendArticles"), 0, size));
                return out;
            case "discovers/getArticleList": {
                // The next page starts after the article whose id the client last showed.
                JsonArray all = data.getAsJsonArray("recommendArticles");
                long last = number(p, "minId", 0);
                int from = all.size();
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i).getAsJsonObject().get("articleId").getAsLong() == last) {
                        from = i + 1;
                    }
                }
                out.add("articleList", slice(all, from, size));
                return out;
            }
            case "articles/getPlaySpace":
                out.add("articleList", page(data.getAsJsonArray("playSpace"), p, size));
                return out;
            case "articles/getUseSkill":
                out.add("articleList", page(data.getAsJsonArray("useSkill"), p, size));
                return out;
            case "machines/getMachineList":
                out.add("machineList", page(data.getAsJsonArray("machineList"), p, size));
                return out;
            case "init/getNetWorkGuide":
                out.add("guideList", data.get("guideList"));
                return out;
            case "splicingProductCommands": {
                // A device's id carries its product in the digits above the lower seven.
                String product = String.valueOf(number(p, "machineCode", 0) / 10_000_000);
                JsonArray products = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("products")) {
                    if (product.equals(e.getAsJsonObject().get("productId").getAsString())) {
                        products.add(e);
                    }
                }
                out.add("products", products);
                return out;
            }
            case "feedbacks/saveFeedBacks": {
                JsonObject f = new JsonObject();
                p.forEach(f::addProperty);
                synchronized (feedbacks) {
                    feedbacks.add(f);
                }
                System.out.println("Feedback: " + f);
                out.addProperty("result", 1);
                return out;
            }
            default:
                return null;
        }
    }

    /** Page minId (from 1) of the list. */
    private static JsonArray page(JsonArray all, Map<String, String> p, int size) {
        return slice(all, (Math.max(1, number(p, "minId", 1)) - 1) * size, size);
    }

    private static JsonArray slice(JsonArray all, int from, int size) {
        JsonArray out = new JsonArray();
        for (int i = from; i < all.size() && i < from + size; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static long number(Map<String, String> p, String name, long orElse) {
        try {
            return p.containsKey(name) ? (long) Double.parseDouble(p.get(name)) : orElse;
        } catch (NumberFormatException e) {
            return orElse;
        }
    }

    private static int number(Map<String, String> p, String name, int orElse) {
        return (int) number(p, name, (long) orElse);
    }

    /** The posted parameters: a JSON object body, or a form body. */
    static void params(byte[] body, Map<String, String> into) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                into.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else if (!text.isEmpty()) {
            into.putAll(HttpFront.query(text));
        }
    }
}
