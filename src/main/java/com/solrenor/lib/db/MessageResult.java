package com.solrenor.lib.db;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrenor.lib.entity.Message;

/**
 * A result message (type 10008) arrives as the server's JSON {"ret": code, "msg": text}; parse
 * leaves the text to show as its content. Content that is no such JSON stays as it is.
 */
public class MessageResult {
    public static void parse(Message message) {
        try {
            JsonElement json = JsonParser.parseString(message.getContent());
            if (json.isJsonObject()) {
                JsonObject result = json.getAsJsonObject();
                if (result.has("msg") && result.get("msg").isJsonPrimitive()) {
                    message.setContent(result.get("msg").getAsString());
                }
            }
        } catch (Exception e) {
            // plain text already
        }
    }
}
