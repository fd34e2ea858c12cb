// Stand-in for Minecraft's MutableComponent: its own contents followed by appended components.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.contents.TranslatableContents;

/**
 * No Style is kept, unlike Minecraft's MutableComponent, so colour and formatting never reach the
 * text.
 */
public class MutableComponent implements Component {
    private final Object contents;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(Object contents) { this.contents = contents; }

    public MutableComponent m_130946_(String text) { return m_7220_(Component.m_237113_(text)); }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public Object getContents() { return contents; }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(contents instanceof TranslatableContents t ? t.getString() : (String) contents);
        siblings.forEach(sibling -> text.append(sibling.getString()));
        return text.toString();
    }

    @Override
    public String toString() { return getString(); }
}
