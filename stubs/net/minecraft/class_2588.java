// Stand-in for the host (Minecraft): TranslatableTextContent, a key and its arguments.
package net.minecraft;

public final class class_2588 implements class_2561.Content {
    private final String key;
    private final Object[] args;

    public class_2588(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String method_11022() {
        return key;
    }

    @Override
    public String resolve() {
        // Text arguments are turned into plain strings here, so their styles are lost, unlike the
        // game's translatable content.
        Object[] plain = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            plain[i] = args[i] instanceof class_2561 text ? text.getString() : args[i];
        }
        return class_1074.method_4662(key, plain);
    }
}
