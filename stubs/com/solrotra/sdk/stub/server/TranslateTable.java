/*
 * Answers translate, detect and languages in the JSON shape of Cloud Translation v2, but
 * translation swaps only the words of a ten-word table and leaves all other words unchanged,
 * unlike the real service, which translates whole text.
 */
package com.solrotra.sdk.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Stand-in for Google's Cloud Translation API v2 (translate, detect, languages), answered by
 * BackendServer on 127.0.0.1: translation by the small word table below (unknown words stay as
 * they are), detection by Unicode script, and a short language list. Bodies are in the v2 JSON form.
 */
class TranslateTable {

    static final String[] LANGS = {"en", "zh-CN", "ko", "ja", "fr", "es"};

    // one row per word, in the order of LANGS
    static final String[][] WORDS = {
            {"hello", "你好", "안녕하세요", "こんにちは", "bonjour", "hola"},
            {"world", "世界", "세계", "世界", "monde", "mundo"},
            {"thanks", "谢谢", "감사합니다", "ありがとう", "merci", "gracias"},
            {"yes", "是", "네", "はい", "oui", "sí"},
            {"no", "不", "아니요", "いいえ", "non", "no"},
            {"friend", "朋友", "친구", "友達", "ami", "amigo"},
            {"game", "游戏", "게임", "ゲーム", "jeu", "juego"},
            {"good", "好", "좋아요", "良い", "bon", "bueno"},
            {"team", "队伍", "팀", "チーム", "équipe", "equipo"},
            {"attack", "攻击", "공격", "攻撃", "attaque", "ataque"},
    };

    /** {"data":{"translations":[{"translatedText":..,"detectedSourceLanguage":..}]}} */
    static JsonObject translate(String q, String source, String target) {
        int from = column(source);
        int to = column(target);
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < q.length()) {
            String[] row = null;
            int len = 0;
            for (String[] r : WORDS) {
                for (int c = 0; c < LANGS.length; c++) {
                    String w = r[c];
                    if ((from < 0 || from == c) && w.length() > len && q.regionMatches(true, i, w, 0, w.length())
                            && (!latin(w.charAt(0)) || (!letterAt(q, i - 1) && !letterAt(q, i + w.length())))) {
                        row = r;
                        len = w.length();
                    }
                }
            }
            if (row != null) {
                String word = to < 0 ? q.substring(i, i + len) : row[to];
                if (Character.isUpperCase(q.charAt(i)) && Character.isLowerCase(word.charAt(0))) {
                    word = Character.toUpperCase(word.charAt(0)) + word.substring(1);
                }
                // words out of a script without spaces get one between them
                if (latin(word.charAt(0)) && out.length() > 0 && Character.isLetterOrDigit(out.charAt(out.length() - 1))) {
                    out.append(' ');
                }
                out.append(word);
                i += len;
            } else if (latin(q.charAt(i))) {
                int end = i;
                while (letterAt(q, end)) {
                    end++;
                }
                out.append(q, i, end);
                i = end;
            } else {
                out.append(q.charAt(i));
                i++;
            }
        }
        JsonObject t = new JsonObject();
        t.addProperty("translatedText", out.toString());
        if (source == null || source.isEmpty()) {
            t.addProperty("detectedSourceLanguage", detectLanguage(q)[0]);
        }
        JsonArray list = new JsonArray();
        list.add(t);
        return data("translations", list);
    }

    /** {"data":{"detections":[[{"language":..,"isReliable":..,"confidence":..}]]}} */
    static JsonObject detect(String q) {
        String[] found = detectLanguage(q);
        JsonObject d = new JsonObject();
        d.addProperty("language", found[0]);
        d.addProperty("isReliable", "1.0".equals(found[1]));
        d.addProperty("confidence", Float.parseFloat(found[1]));
        JsonArray inner = new JsonArray();
        inner.add(d);
        JsonArray outer = new JsonArray();
        outer.add(inner);
        return data("detections", outer);
    }

    /** {"data":{"languages":[{"language":"en"},..]}} */
    static JsonObject languages() {
        JsonArray list = new JsonArray();
        // This is a fixed list of nine codes, while the real endpoint lists far more languages.
        for (String l : new String[]{"en", "zh-CN", "zh-TW", "ko", "ja", "fr", "es", "de", "ru"}) {
            JsonObject o = new JsonObject();
            o.addProperty("language", l);
            list.add(o);
        }
        return data("languages", list);
    }

    /** language by the script most letters are in (kana makes Han text Japanese); confidence = its share */
    private static String[] detectLanguage(String q) {
        int hangul = 0, kana = 0, han = 0, cyrillic = 0, latin = 0, total = 0;
        for (int i = 0; i < q.length(); ) {
            int cp = q.codePointAt(i);
            i += Character.charCount(cp);
            if (!Character.isLetter(cp)) {
                continue;
            }
            total++;
            // Detection here goes only by script, so any Latin text is "en" and any text with kana
            // is "ja", whereas the real service tells apart languages that share a script, such as
            // French and Spanish.
            switch (Character.UnicodeScript.of(cp)) {
                case HANGUL: hangul++; break;
                case HIRAGANA: case KATAKANA: kana++; break;
                case HAN: han++; break;
                case CYRILLIC: cyrillic++; break;
                case LATIN: latin++; break;
                default: break;
            }
        }
        String lang = "und";
        int best = 0;
        if (kana > 0) {
            lang = "ja";
            best = kana + han;
        } else {
            int[] counts = {hangul, han, cyrillic, latin};
            String[] names = {"ko", "zh-CN", "ru", "en"};
            for (int k = 0; k < counts.length; k++) {
                if (counts[k] > best) {
                    best = counts[k];
                    lang = names[k];
                }
            }
        }
        return new String[]{lang, String.valueOf(total == 0 ? 0f : (float) best / total)};
    }

    // column of a language code: exact, else by the part before '-' (zh -> zh-CN); -1 = none
    private static int column(String lang) {
        if (lang == null || lang.isEmpty()) {
            return -1;
        }
        for (int c = 0; c < LANGS.length; c++) {
            if (LANGS[c].equalsIgnoreCase(lang)) {
                return c;
            }
        }
        for (int c = 0; c < LANGS.length; c++) {
            if (LANGS[c].split("-")[0].equalsIgnoreCase(lang.split("-")[0])) {
                return c;
            }
        }
        return -1;
    }

    private static boolean latin(char c) {
        return Character.isLetter(c) && Character.UnicodeScript.of(c) == Character.UnicodeScript.LATIN;
    }

    private static boolean letterAt(String s, int i) {
        return i >= 0 && i < s.length() && Character.isLetter(s.charAt(i));
    }

    private static JsonObject data(String key, JsonArray list) {
        JsonObject inner = new JsonObject();
        inner.add(key, list);
        JsonObject body = new JsonObject();
        body.add("data", inner);
        return body;
    }
}
