/*
 * Holds a spoken work's id with its word and sentence lists, filled by Gson from an org.json
 * object that parserBean first turns into text. The nested WordInfo and SentenceInfo carry each
 * item's text, meaning, sound links and dictation flag, and words also keep an audio link and a
 * score that can be set after parsing. All three types are Serializable, so every field type they
 * hold must stay serializable too.
 */
package net.cylalix.app.eyu.ui.work.spoken.bean;

import com.google.gson.Gson;
import java.io.Serializable;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * A spoken English work: its words and sentences.
 */
public class SpokenWorkInfo implements Serializable {
    private String id;
    /**
     * Null rather than empty when the reply has no word list, since Gson only sets fields whose
     * keys are present.
     */
    private ArrayList<SpokenWorkInfo.WordInfo> wordList;
    private ArrayList<SpokenWorkInfo.SentenceInfo> sentenceList;

    public String getId() {
        return id;
    }

    public ArrayList<SpokenWorkInfo.WordInfo> getWordList() {
        return wordList;
    }

    public ArrayList<SpokenWorkInfo.SentenceInfo> getSentenceList() {
        return sentenceList;
    }

    public static SpokenWorkInfo parserBean(JSONObject json) {
        // A null object gives null instead of an exception; the JSON is written out and parsed
        // again by Gson, so field names must match the JSON keys exactly, e.g. "sound_eng_url".
        return json == null ? null : new Gson().fromJson(json.toString(), SpokenWorkInfo.class);
    }

    public static class WordInfo implements Serializable {
        private String id;
        private String seid;
        private String word;
        private String sense1;
        /**
         * Field names keep the underscores of the JSON keys because Gson maps by field name and no
         * renaming annotation is used.
         */
        private String sound_eng_female;
        private String sound_eng_url;
        private String highFrequencyError;
        /**
         * audioUrl and score have setters, unlike the other word fields, so they can change after
         * parsing; score stays 0 when the JSON lacks it.
         */
        private String audioUrl;
        /**
         * A missing key leaves this false.
         */
        private boolean typeDictation;
        private int score;

        public String getId() {
            return id;
        }

        public String getSeid() {
            return seid;
        }

        public String getWord() {
            return word;
        }

        public String getSense1() {
            return sense1;
        }

        public String getSound_eng_female() {
            return sound_eng_female;
        }

        public String getSound_eng_url() {
            return sound_eng_url;
        }

        public String getHighFrequencyError() {
            return highFrequencyError;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }

        public boolean isTypeDictation() {
            return typeDictation;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

    }

    /**
     * Unlike WordInfo, every string field has a setter, so a sentence can also be filled by hand
     * instead of parsed; typeDictation alone stays read-only.
     */
    public static class SentenceInfo implements Serializable {
        private String id;
        private String seid;
        private String text;
        private String sense;
        private String sound_eng;
        private String sound_eng_url;
        private String highFrequencyError;
        private boolean typeDictation;
        /**
         * Gson fills this from a "word" key and leaves it false when the key is absent; setWord
         * can change it later.
         */
        private boolean word;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSeid() {
            return seid;
        }

        public void setSeid(String seid) {
            this.seid = seid;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getSense() {
            return sense;
        }

        public void setSense(String sense) {
            this.sense = sense;
        }

        public String getSound_eng() {
            return sound_eng;
        }

        public void setSound_eng(String sound_eng) {
            this.sound_eng = sound_eng;
        }

        public String getSound_eng_url() {
            return sound_eng_url;
        }

        public void setSound_eng_url(String sound_eng_url) {
            this.sound_eng_url = sound_eng_url;
        }

        public String getHighFrequencyError() {
            return highFrequencyError;
        }

        public void setHighFrequencyError(String highFrequencyError) {
            this.highFrequencyError = highFrequencyError;
        }

        public boolean isTypeDictation() {
            return typeDictation;
        }

        public boolean isWord() {
            return word;
        }

        public void setWord(boolean word) {
            this.word = word;
        }

    }
}
