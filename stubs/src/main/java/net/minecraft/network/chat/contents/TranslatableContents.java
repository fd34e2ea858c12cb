// Stand-in for Minecraft's TranslatableContents: a translation key, a fallback and the format arguments
// (field f_237498_); getString() fills the %s / %d / %n$s places of the language text (%% is a %).
package net.minecraft.network.chat.contents;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;

public class TranslatableContents {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?[sd]|%%");
    private final String key;
    private final String fallback;
    private final Object[] f_237498_;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.f_237498_ = args;
    }

    public Object[] getArgs() { return f_237498_; }

    public String getString() {
        String text = Language.getOrDefault(key);
        if (text.equals(key) && fallback != null) text = fallback;
        Matcher matcher = FORMAT.matcher(text);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            if (matcher.group().equals("%%")) {
                matcher.appendReplacement(out, "%");
                continue;
            }
            int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
            // An index past the arguments gives an empty string here, where Minecraft's
            // TranslatableContents raises a format error.
            Object arg = index < f_237498_.length ? f_237498_[index] : "";
            matcher.appendReplacement(out, Matcher.quoteReplacement(arg instanceof Component c ? c.getString() : String.valueOf(arg)));
        }
        matcher.appendTail(out);
        return out.toString();
    }
}
