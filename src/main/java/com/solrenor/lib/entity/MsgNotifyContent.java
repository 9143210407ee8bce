package com.solrenor.lib.entity;

/**
 * A match event push: the match and its score.
 */
public class MsgNotifyContent {
    public Data data;

    public static class Data {
        public String match_id;
        public int match_type;
        public String home_name;
        public String away_name;
        public int home_score;
        public int away_score;
        public String title;
        public String time;
    }
}
