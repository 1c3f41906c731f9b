// Stand-in for the host (Minecraft): Text, literal or translatable, with a style.
package net.minecraft;

import java.util.Optional;

public interface class_2561 {
    static class_5250 method_43470(String literal) {
        return new class_5250(new Literal(literal), class_2583.field_24360);
    }

    static class_5250 method_43471(String key) {
        return new class_5250(new class_2588(key, new Object[0]), class_2583.field_24360);
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(new class_2588(key, args), class_2583.field_24360);
    }

    static class_5250 method_43473() {
        return method_43470("");
    }

    Content method_10851();

    class_2583 method_10866();

    /** The plain string, translated through the language manager. */
    String getString();

    /** Visits this text's one styled part with its style merged over the given one. */
    default <T> Optional<T> method_27658(StyledVisitor<T> visitor, class_2583 style) {
        return visitor.accept(method_10866().withParent(style), getString());
    }

    /** The host's text content; the tree only tests it for the translatable kind. */
    interface Content {
        String resolve();
    }

    /** The host's styled string visitor, used through lambdas only. */
    @FunctionalInterface
    interface StyledVisitor<T> {
        Optional<T> accept(class_2583 style, String part);
    }

    record Literal(String text) implements Content {
        @Override
        public String resolve() {
            return text;
        }
    }
}
