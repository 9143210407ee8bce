package stub;

// Stand-in for the match-event push of the messaging server (see README): once a second it reads the
// clock of each football match of the data (AppApi.clock) and, for each of the match's goals that the
// clock has passed since its last look, sends the alert to every user logged in to the messaging side,
// as MsgNotifyContent reads it: {"data": {match_id, match_type, home_name, away_name, home_score,
// away_score, title, time}}, the score as it stood after that goal. A match's first look only notes its
// minute (goals before the stand-in saw them are not news).

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class GoalAlerts {
    /** match id -> the minute of its clock at the last look. */
    static final Map<String, Integer> seen = new HashMap<>();

    static void start(Consumer<String> send) {
        Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "goal-alerts");
            t.setDaemon(true);
            return t;
        }).scheduleWithFixedDelay(() -> {
            try {
                look().forEach(send);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    /** The alerts of the goals passed since the last look. */
    static List<String> look() {
        List<String> alerts = new ArrayList<>();
        synchronized (AppApi.class) {   // as /_test/reset and /_test/set change the data
            for (JsonObject m : AppApi.items("matches")) {
                if (m.get("type").getAsInt() != 1) continue;
                int minute = AppApi.clock(m)[1];
                Integer last = seen.put(AppApi.s(m, "id"), minute);
                for (JsonArray goal : last == null ? List.<JsonArray>of() : AppApi.events(m, minute)) {
                    if (goal.get(2).getAsInt() == 1 && goal.get(0).getAsInt() > last) alerts.add(alert(m, goal));
                }
            }
        }
        return alerts;
    }

    static String alert(JsonObject m, JsonArray goal) {
        int at = goal.get(0).getAsInt();
        List<JsonArray> upTo = AppApi.events(m, at);
        JsonObject teams = AppApi.data.getAsJsonObject("teams");
        return AppApi.obj("data", AppApi.obj("match_id", AppApi.s(m, "id"), "match_type", 1,
                "home_name", AppApi.s(teams.getAsJsonObject(AppApi.s(m, "home")), "name"),
                "away_name", AppApi.s(teams.getAsJsonObject(AppApi.s(m, "away")), "name"),
                "home_score", AppApi.count(upTo, 1, 1, 90), "away_score", AppApi.count(upTo, 2, 1, 90),
                "title", "Goal: " + goal.get(3).getAsString(), "time", at + "'")).toString();
    }
}
