// Stand-in for Minecraft's MutableText (net.minecraft.class_5250): literal or translatable text with formatting and siblings.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class class_5250 implements class_2561 {
    private final String literal;   // null for translatable text
    private final String key;       // null for literal text
    private final Object[] args;
    private final List<class_124> formatting = new ArrayList<>();
    private final List<class_2561> siblings = new ArrayList<>();

    private class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    static class_5250 literal(String text) {
        return new class_5250(text, null, new Object[0]);
    }

    static class_5250 translatable(String key, Object[] args) {
        return new class_5250(null, key, args.clone());
    }

    /** formatted(formatting): adds one formatting to this text's style. */
    public class_5250 method_27692(class_124 f) {
        formatting.add(f);
        return this;
    }

    /** formatted(formattings...). */
    public class_5250 method_27695(class_124... fs) {
        formatting.addAll(Arrays.asList(fs));
        return this;
    }

    /** append(text): a sibling, read after this text's own content. */
    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(ownString());
        for (class_2561 s : siblings) {
            out.append(s.getString());
        }
        return out.toString();
    }

    /** Host-side: the translation key, or null for a literal. */
    public String translationKey() {
        return key;
    }

    /** Host-side: the literal text, or null for a translatable. */
    public String literalText() {
        return literal;
    }

    /** Host-side: the translation arguments as given. */
    public List<Object> arguments() {
        return Collections.unmodifiableList(Arrays.asList(args));
    }

    /** Host-side: the formattings applied to this text (not its siblings), in order. */
    public List<class_124> formattings() {
        return Collections.unmodifiableList(formatting);
    }

    /** Host-side: appended texts. */
    public List<class_2561> siblings() {
        return Collections.unmodifiableList(siblings);
    }

    @Override
    public String toString() {
        return getString();
    }

    private String ownString() {
        if (key == null) {
            return literal;
        }
        // This stub always reads en_us; the game uses the selected language. A missing key shows
        // the key itself in both.
        String pattern = Lang.get(key);
        return pattern == null ? key : format(pattern);
    }

    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");

    // Like the game: %s takes the next argument, %n$s the n-th, %% is a percent sign; a broken pattern prints as is.
    private String format(String pattern) {
        Matcher m = ARG.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        int last = 0;
        while (m.find()) {
            out.append(pattern, last, m.start());
            last = m.end();
            if (m.group(2).equals("%") && m.group(1) == null) {
                out.append('%');
                continue;
            }
            if (!m.group(2).equals("s")) {
                return pattern;
            }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (index < 0 || index >= args.length) {
                return pattern;
            }
            Object arg = args[index];
            out.append(arg instanceof class_2561 t ? t.getString() : String.valueOf(arg));
        }
        out.append(pattern.substring(last));
        return out.toString();
    }

    /** The en_us translations of every assets/&lt;namespace&gt;/lang/en_us.json on the class path, read once. */
    static final class Lang {
        private static final Pattern FILE = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
        private static Map<String, String> table;

        static synchronized String get(String key) {
            if (table == null) {
                table = load();
            }
            return table.get(key);
        }

        private static Map<String, String> load() {
            Map<String, String> map = new HashMap<>();
            for (String text : class_1863.scan("assets", FILE).values()) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    map.put(e.getKey(), e.getValue().getAsString());
                }
            }
            return map;
        }
    }
}
