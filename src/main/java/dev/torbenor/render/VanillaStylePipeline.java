/*
 * Draws buttons, sliders, backgrounds and borders from the widgets.png strip, and picks an icon
 * for a button from its label text. The widget overload of renderButton reads position, size,
 * hover state and label from a class_339. It asks getIconFor for an IconRef, decides whether the
 * label is hidden, and passes everything to the coordinate overload. That overload draws the two
 * halves of the strip, then centres the icon and label together and shrinks them when they do not
 * fit. renderSlider reuses the same two-half background with a thumb on top, and both background
 * methods call PanoramaManager before adding shading.
 */
package dev.torbenor.render;

import dev.torbenor.TorbeNor;

import java.util.Locale;

import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_442;

import org.joml.Matrix3x2fStack;

public final class VanillaStylePipeline {

    // Текстуры виджетов и фона в ресурсах мода
    public static final class_2960 WIDGETS = TorbeNor.id("textures/gui/vanilla/widgets.png");
    public static final class_2960 SLIDER = TorbeNor.id("textures/gui/vanilla/slider.png");
    
    public static final class_2960 OPTIONS_BG = TorbeNor.id("textures/gui/vanilla/options_background.png");
    public static final class_2960 DIRT_BG = class_2960.method_60656("textures/block/dirt.png");
    public static final class_2960 LIGHT_DIRT_BG = TorbeNor.id("textures/gui/vanilla/light_dirt_background.png");
    public static final class_2960 HEADER_SEP = TorbeNor.id("textures/gui/vanilla/header_separator.png");
    public static final class_2960 FOOTER_SEP = TorbeNor.id("textures/gui/vanilla/footer_separator.png");

    // Ссылки на спрайт-сетки иконок
    public static final class_2960 ICONS_MAIN          = TorbeNor.id("textures/gui/vanilla/main_menu.png");
    public static final class_2960 ICONS_OPTIONS       = TorbeNor.id("textures/gui/vanilla/options.png");
    public static final class_2960 ICONS_ESCAPE        = TorbeNor.id("textures/gui/vanilla/escape_menu.png");
    public static final class_2960 ICONS_SINGLEPLAYER  = TorbeNor.id("textures/gui/vanilla/singleplayer.png");
    public static final class_2960 ICONS_MULTIPLAYER   = TorbeNor.id("textures/gui/vanilla/multiplayer.png");
    public static final class_2960 ICONS_VIDEO         = TorbeNor.id("textures/gui/vanilla/video_settings.png");
    public static final class_2960 ICONS_MODS          = TorbeNor.id("textures/gui/vanilla/modded.png");
    public static final class_2960 ICONS_CONTROLS      = TorbeNor.id("textures/gui/vanilla/controls.png");
    public static final class_2960 ICONS_MACROS        = TorbeNor.id("textures/gui/vanilla/macros.png");
    public static final class_2960 ICONS_BACK          = TorbeNor.id("textures/gui/vanilla/back.png");
    public static final class_2960 ICONS_DIRECT        = TorbeNor.id("textures/gui/vanilla/direct_connect.png");
    public static final class_2960 ICONS_RECREATE      = TorbeNor.id("textures/gui/vanilla/recreate.png");

    /**
     * Not instantiable; every member is static.
     */
    private VanillaStylePipeline() {}

    /**
     * u and v locate a region of width by height inside a sheet of sheetW by sheetH. For example,
     * ICONS_MAIN is 80 by 16, so its five 16-pixel cells sit at u 0, 16, 32, 48 and 64, and
     * ICONS_OPTIONS is 240 by 20, holding twelve 20-pixel cells.
     */
    public record IconRef(class_2960 texture, int u, int v, int width, int height, int sheetW, int sheetH) {}

    /**
     * Многоуровневый семантический поиск иконки для кнопки
     */
    public static IconRef getIconFor(String lower) {
        // Null comes back for null or blank input and also when no rule matches, so a null result
        // means no icon.
        if (lower == null || lower.isBlank()) return null;
        // Lowering runs before the formatting-code strip, so an uppercase code such as §L is
        // lowered and then removed by the regex. Dropping "..." lets "Options..." match the same
        // way as "Options".
        lower = lower.toLowerCase(Locale.ROOT).trim();
        // Очистка от лишних символов (текстовых пробелов "...", стилей "§")
        lower = lower.replaceAll("§[0-9a-fk-or]", "").replace("...", "").trim();

        // 1. Одиночная игра (Single Player)
        if (lower.contains("singleplayer") || lower.contains("одиночн") || lower.contains("одиночна") || lower.contains("single")) {
            // Rules are tried top to bottom and the first match wins, so the numbers in the
            // comments do not give the order. For example, "Save and Quit to Title" stops at the
            // disconnect rule before it can reach the quit or save rules.
            return new IconRef(ICONS_MAIN, 0, 0, 16, 16, 80, 16);
        }
        // 2. Сетевая игра (Multiplayer)
        if (lower.contains("multiplayer") || lower.contains("сетев") || lower.contains("мережев") || lower.contains("multi")) {
            return new IconRef(ICONS_MAIN, 16, 0, 16, 16, 80, 16);
        }
        // 3. Реалмс и Аккаунт (Alt Account)
        if (lower.contains("realms") || lower.contains("alt") || lower.contains("account") || lower.contains("аккаунт") || lower.contains("акаунт")) {
            return new IconRef(ICONS_MAIN, 32, 0, 16, 16, 80, 16);
        }
        // 16. Настройки мыши (Mouse Settings)
        if (lower.contains("mouse settings") || lower.contains("настройки мыши") || lower.contains("налаштування миші")) {
            // This rule has to come before rules 20 and 4, because "mouse settings" also contains
            // "setting" and would otherwise get the general options icon.
            return new IconRef(ICONS_CONTROLS, 0, 0, 20, 20, 40, 20);
        }
        // 20. Видео настройки (Video Settings / Graphics)
        if (lower.contains("video") || lower.contains("график") || lower.contains("відео")) {
            // This rule sits ahead of the options rule for the same reason: "Video Settings..."
            // cleans to "video settings" and stops here.
            return new IconRef(ICONS_OPTIONS, 80, 0, 20, 20, 240, 20);
        }
        // 4. Настройки (Options). Chat and accessibility settings say "settings" too, so their
        // labels are left to their own checks (23 and 25).
        if ((lower.contains("option") || lower.contains("setting") || lower.contains("настройк") || lower.contains("налаштуван"))
                && !lower.contains("chat") && !lower.contains("чат") && !lower.contains("accessibility") && !lower.contains("доступн")) {
            // Example: "chat settings" fails the exclusion here, falls through the rules below and
            // lands on rule 23, which gives ICONS_OPTIONS at u 140.
            return new IconRef(ICONS_MAIN, 48, 0, 16, 16, 80, 16);
        }
        // 13. Отключиться (Disconnect)
        if (lower.contains("disconnect") || lower.contains("отключ") || lower.contains("від'єдн") || lower.contains("save and quit") || lower.contains("сохранить и выйти")) {
            return new IconRef(ICONS_ESCAPE, 96, 0, 16, 16, 112, 16);
        }
        // 5. Выход (Quit)
        if (lower.contains("quit") || lower.contains("выйти") || lower.contains("вийти") || lower.contains("exit")) {
            return new IconRef(ICONS_MAIN, 64, 0, 16, 16, 80, 16);
        }
        // 6. Моды (Mods / Modded)
        if (lower.contains("mod") || lower.contains("мод")) {
            // Every label containing "mod" stops here, so the rules below never see such labels.
            return new IconRef(ICONS_MODS, 0, 0, 16, 16, 16, 16);
        }
        // 7. Вернуться в игру (Back to Game)
        if (lower.contains("back to game") || lower.contains("вернуться в игру") || lower.contains("повернутися до гри") || lower.equals("return to game") || lower.equals("return")) {
            // "return to game" and "return" need an exact match, while every other test in this
            // method is a substring test.
            return new IconRef(ICONS_ESCAPE, 0, 0, 16, 16, 112, 16);
        }
        // 8. Достижения (Advancements)
        if (lower.contains("advancement") || lower.contains("достижен") || lower.contains("досягнен")) {
            return new IconRef(ICONS_ESCAPE, 16, 0, 16, 16, 112, 16);
        }
        // 9. Статистика (Statistics)
        if (lower.contains("statistic") || lower.contains("статистик")) {
            return new IconRef(ICONS_ESCAPE, 32, 0, 16, 16, 112, 16);
        }
        // 10. Отзыв (Give Feedback)
        if (lower.contains("feedback") || lower.contains("отзыв") || lower.contains("відгук")) {
            return new IconRef(ICONS_ESCAPE, 48, 0, 16, 16, 112, 16);
        }
        // 11. Сообщить об ошибке (Bug Report)
        if (lower.contains("bug") || lower.contains("ошибк") || lower.contains("помилк")) {
            return new IconRef(ICONS_ESCAPE, 64, 0, 16, 16, 112, 16);
        }
        // 22. Язык (Language)
        if (lower.contains("language") || lower.contains("язык") || lower.contains("мова")) {
            // This rule must stay ahead of rule 12, because "language" contains "lan" and would
            // otherwise get the Open to LAN icon.
            return new IconRef(ICONS_OPTIONS, 120, 0, 20, 20, 240, 20);
        }
        // 12. Открыть для сети (Open to LAN)
        if (lower.contains("lan") || lower.contains("сеть") || lower.contains("мереж")) {
            return new IconRef(ICONS_ESCAPE, 80, 0, 16, 16, 112, 16);
        }
        // 15. Бинды клавиш (Keybinds)
        if (lower.contains("keybind") || lower.contains("key bind") || lower.contains("клавиш")) {
            // "keybind" contains "bind", so this rule has to precede rule 14, which also tests for
            // "bind".
            return new IconRef(ICONS_CONTROLS, 20, 0, 20, 20, 40, 20);
        }
        // 14. Менеджер макросов (Macro Manager)
        if (lower.contains("macro") || lower.contains("макрос") || lower.contains("bind") || lower.contains("бинд")) {
            return new IconRef(ICONS_MACROS, 0, 0, 16, 16, 16, 16);
        }
        // 17. Вертикальный обзор (FOV)
        if (lower.contains("fov") || lower.contains("поле зрения") || lower.contains("кут огляду")) {
            return new IconRef(ICONS_OPTIONS, 0, 0, 20, 20, 240, 20);
        }
        // 18. Скины игрока (Skin Customization)
        if (lower.contains("skin") || lower.contains("скин") || lower.contains("шкір")) {
            return new IconRef(ICONS_OPTIONS, 40, 0, 20, 20, 240, 20);
        }
        // 19. Звук и музыка (Music & Sounds)
        if (lower.contains("sound") || lower.contains("music") || lower.contains("звук") || lower.contains("музык") || lower.contains("музик")) {
            return new IconRef(ICONS_OPTIONS, 60, 0, 20, 20, 240, 20);
        }
        // 21. Управление (Controls)
        if (lower.contains("control") || lower.contains("управлен") || lower.contains("керуван") || lower.contains("mouse") || lower.contains("мышь") || lower.contains("миш")) {
            return new IconRef(ICONS_OPTIONS, 100, 0, 20, 20, 240, 20);
        }
        // 23. Чат (Chat)
        if (lower.contains("chat") || lower.contains("чат")) {
            return new IconRef(ICONS_OPTIONS, 140, 0, 20, 20, 240, 20);
        }
        // 24. Ресурс-паки (Resource Packs)
        if (lower.contains("resource") || lower.contains("pack") || lower.contains("ресурс") || lower.contains("пакет")) {
            return new IconRef(ICONS_OPTIONS, 160, 0, 20, 20, 240, 20);
        }
        // 25. Универсальный доступ (Accessibility Settings)
        if (lower.contains("accessibility") || lower.contains("доступн")) {
            return new IconRef(ICONS_OPTIONS, 180, 0, 20, 20, 240, 20);
        }
        // 26. Телеметрия (Telemetry)
        if (lower.contains("telemetry") || lower.contains("телеметр")) {
            return new IconRef(ICONS_OPTIONS, 200, 0, 20, 20, 240, 20);
        }
        // 27. Авторы (Credits)
        if (lower.contains("credit") || lower.contains("автор") || lower.contains("титр")) {
            return new IconRef(ICONS_OPTIONS, 220, 0, 20, 20, 240, 20);
        }

        // 28. Мультиплеер по адресу (Direct Connect)
        if (lower.contains("direct") || lower.contains("по адресу") || lower.contains("по адрессу") || lower.contains("по адресі") || lower.contains("прямое") || lower.contains("пряме")) {
            return new IconRef(ICONS_DIRECT, 0, 0, 16, 16, 16, 16);
        }
        // 29. Играть (Play / Select World)
        if (lower.contains("play") || lower.contains("играть") || lower.contains("грати")) {
            return new IconRef(ICONS_SINGLEPLAYER, 0, 0, 16, 16, 64, 16);
        }
        // 30. Подключиться (Join Server)
        if (lower.contains("join") || lower.contains("подключ") || lower.contains("підключ")) {
            return new IconRef(ICONS_SINGLEPLAYER, 0, 0, 16, 16, 64, 16);
        }
        // 31. Пересоздать мир (Recreate World) — без иконки
        if (lower.contains("re-create") || lower.contains("recreate") || lower.contains("пересоздать") || lower.contains("перестворити")) {
            // The explicit null keeps "recreate" and "re-create" labels, which contain "create",
            // from reaching rule 32 and getting the add icon.
            return null;
        }
        // 32. Добавить сервер (Add Server / Create World)
        if (lower.contains("add") || lower.contains("добавить") || lower.contains("додати") || lower.contains("create") || lower.contains("создать") || lower.contains("створити") || lower.contains("new world") || lower.contains("новый мир")) {
            return new IconRef(ICONS_MULTIPLAYER, 0, 0, 16, 16, 32, 16);
        }
        // 33. Редактировать мир / сервер (Edit)
        if (lower.contains("edit") || lower.contains("настроить") || lower.contains("редакт") || lower.contains("змінити") || lower.contains("налаштувати")) {
            return new IconRef(ICONS_SINGLEPLAYER, 32, 0, 16, 16, 64, 16);
        }
        // 34. Удалить мир / сервер (Delete)
        if (lower.contains("delete") || lower.contains("удал") || lower.contains("видал")) {
            return new IconRef(ICONS_SINGLEPLAYER, 48, 0, 16, 16, 64, 16);
        }
        // 35. Обновить сервер (Refresh)
        if (lower.contains("refresh") || lower.contains("обнов") || lower.contains("онов")) {
            return new IconRef(ICONS_MULTIPLAYER, 16, 0, 16, 16, 32, 16);
        }
        // 36. Сохранить / Применить (Done / Apply)
        if (lower.contains("save") || lower.contains("сохран") || lower.contains("збереж") || lower.contains("done") || lower.contains("готово") || lower.contains("apply") || lower.contains("применить")) {
            // ICONS_VIDEO is a 240 by 60 sheet, and v 40 selects its third 20-pixel row.
            return new IconRef(ICONS_VIDEO, 0, 40, 20, 20, 240, 60);
        }
        // 37. Отмена / Назад (Cancel / Back to previous menu)
        if (lower.contains("cancel") || lower.contains("отмена") || lower.contains("скасувати") || lower.contains("back") || lower.contains("назад")) {
            // A plain "back" reaches this rule only because "back to game" was already taken by
            // rule 7.
            return new IconRef(ICONS_BACK, 0, 0, 16, 16, 16, 16);
        }
        // 38. Открыть папку / конфиг (Open Folder)
        if (lower.contains("open") || lower.contains("открыть") || lower.contains("відкрити") || lower.contains("folder") || lower.contains("папк")) {
            // This rule reuses the same cell as rule 24, u 160 on ICONS_OPTIONS.
            return new IconRef(ICONS_OPTIONS, 160, 0, 20, 20, 240, 20);
        }

        return null;
    }

    /**
     * Returns true once the widget has been drawn. Returns false, with nothing drawn, for a button
     * 24 pixels wide or less whose label finds no icon.
     */
    public static boolean renderButton(class_332 context, class_339 widget, int mouseX, int mouseY, float delta) {
        int x = widget.method_46426();
        int y = widget.method_46427();
        int w = widget.method_25368();
        int h = widget.method_25364();
        // Hover holds if either widget flag is set or the mouse lies inside the box. The bounds
        // test includes the far edges x + w and y + h.
        boolean hovered = widget.method_25367() || widget.method_49606() || (mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h);
        class_2561 msg = widget.method_25369();
        // A null message becomes the empty string, which getIconFor maps to null, so a narrow
        // button with no label is left unhandled.
        String originalStr = msg != null ? msg.getString() : "";
        
        IconRef icon = getIconFor(originalStr);
        if (w <= 24 && icon == null) {
            return false;
        }

        class_310 mc = class_310.method_1551();
        
        // Очищенная строка для распознавания кнопки языка
        String clean = originalStr.toLowerCase(Locale.ROOT).replaceAll("§[0-9a-fk-or]", "").trim();
        // Language is tested again here because getIconFor returns only the IconRef, not which
        // rule matched.
        boolean isLanguage = clean.contains("language") || clean.contains("язык") || clean.contains("мова");

        // Скрываем текст, если кнопка узкая, или это кнопка языка на узкой кнопке либо на главном экране
        String str = originalStr;
        // Labels are dropped on buttons 28 pixels wide or less, leaving only the icon. A language
        // label is also dropped up to 36 pixels, or at any width while mc.field_1755 is a
        // class_442. Example: a 32-pixel language button shows its icon alone, while a 32-pixel
        // Done button keeps its text.
        if (w <= 28 || (isLanguage && (w <= 36 || (mc != null && mc.field_1755 instanceof class_442)))) {
            str = "";
        }
        
        // widget.field_22763 is passed as the active flag, which selects the strip row and the
        // colours.
        renderButton(context, x, y, w, h, str, icon, widget.field_22763, hovered);
        return true;
    }

    /**
     * vBase picks the strip row: 46 when inactive, 86 when hovered, otherwise 66.
     */
    public static void renderButton(class_332 context, int x, int y, int w, int h, String text, IconRef icon, boolean active, boolean hovered) {
        // Неактивная = v 46, обычная = v 66, наведённая = v 86 в widgets.png
        float vBase = !active ? 46.0f : hovered ? 86.0f : 66.0f;
        
        // Универсальное масштабирование для кастомных ширин
        int halfW = w / 2;
        // Any width is built from the two ends of a 200-wide strip. For example, w 151 gives halfW
        // 75 taken from u 0 and restW 76 taken from u 124, so the strip's right edge at 200 is
        // always kept.
        int restW = w - halfW;
        int renderH = Math.min(20, h);
        // Height is capped at the 20-pixel strip row and the strip is centred: h 24 gives renderH
        // 20 drawn at y + 2.
        int renderY = y + (h - renderH) / 2;
        
        // Левая половина кнопки
        context.method_25293(class_10799.field_56883,
            WIDGETS,
            x, renderY,
            0.0f, vBase,
            halfW, renderH,
            halfW, renderH,
            256, 256, -1);

        // Правая половина кнопки
        context.method_25293(class_10799.field_56883,
            WIDGETS,
            x + halfW, renderY,
            200.0f - restW, vBase,
            restW, renderH,
            restW, renderH,
            256, 256, -1);

        class_310 client = class_310.method_1551();
        class_327 tr = client.field_1772;
        // The label colour is grey when inactive, pale yellow when hovered and white otherwise.
        int textColor = !active ? 0xFFA0A0A0 : hovered ? 0xFFFFFFA0 : 0xFFFFFFFF;

        if (icon != null) {
            // Уменьшаем иконку, если кнопка узкая или текст не помещается
            int isz = Math.min(16, Math.min(w - 4, h - 4));
            int textW = (text != null && !text.isBlank()) ? tr.method_1727(text) : 0;
            int gap = 4;
            int totalContentW = isz + (textW > 0 ? gap + textW : 0);
            // With text present, the icon drops to at most 12 pixels and the gap to 3 when icon,
            // gap and text exceed w - 8, or when the button is 80 wide or less. Example: w 60, h
            // 20 and textW 50 give 70 > 52, so isz becomes 12 and gap 3.
            if (textW > 0 && (totalContentW > w - 8 || w <= 80)) {
                isz = Math.min(12, h - 4);
                gap = 3;
            }

            // --- Автоматическое уменьшение масштаба текста ---
            int availTextW = Math.max(10, w - 8 - isz - gap);
            // Continuing that example, availTextW is 60 - 8 - 12 - 3 = 37 and textScale is 37 / 50
            // = 0.74. The scale never goes below 0.65, so text more than about 1.54 times the
            // space still runs over.
            float textScale = (textW > availTextW) ? Math.max(0.65f, (float) availTextW / textW) : 1.0f;
            float scaledTextW = textW * textScale;
            float scaledTotalW = isz + (scaledTextW > 0 ? gap + scaledTextW : 0);

            // Content is centred when it fits in w - 8 and otherwise starts 4 pixels in. In the
            // example, scaledTotalW is 12 + 3 + 37 = 52, which fits and also gives x + 4.
            float startX = (scaledTotalW <= w - 8) ? x + (w - scaledTotalW) * 0.5f : x + 4;
            float ix = startX;
            // The icon is centred on the full h, not on renderH, so on buttons taller than 20 it
            // stays in the middle of the whole box.
            float iy = y + (h - isz) * 0.5f;
            
            // Coordinates are rounded only at draw time, and the colour argument drops to 0x88
            // alpha while inactive.
            context.method_25293(class_10799.field_56883,
                icon.texture,
                Math.round(ix), Math.round(iy),
                icon.u, icon.v,
                isz, isz,
                icon.width, icon.height,
                icon.sheetW, icon.sheetH,
                active ? 0xFFFFFFFF : 0x88FFFFFF);

            if (text != null && !text.isBlank()) {
                float tx = ix + isz + gap;
                // 8.0f is the text height used for centring, scaled along with the text, so h 20
                // at scale 1 gives ty = y + 6.
                float ty = y + (h - 8.0f * textScale) * 0.5f;
                // Below 0.999 the text is drawn at the origin of a pushed, translated and scaled
                // matrix, so it shrinks about its own top-left corner. popMatrix must follow, or
                // every later draw would stay scaled. At full scale the matrix is skipped and the
                // position is rounded instead.
                if (textScale < 0.999f) {
                    Matrix3x2fStack matrices = context.method_51448();
                    matrices.pushMatrix();
                    matrices.translate(tx, ty);
                    matrices.scale(textScale, textScale);
                    context.method_25303(tr, text, 0, 0, textColor);
                    matrices.popMatrix();
                } else {
                    context.method_25303(tr, text, Math.round(tx), Math.round(ty), textColor);
                }
            }
        }
        else if (text != null && !text.isBlank()) {
            int textW = tr.method_1727(text);
            
            // --- Автоматическое уменьшение масштаба текста (если слишком длинный) ---
            int availTextW = Math.max(10, w - 6);
            float textScale = (textW > availTextW) ? Math.max(0.65f, (float) availTextW / textW) : 1.0f;
            float scaledTextW = textW * textScale;
            
            // Centring uses the scaled width, so shrunken text stays in the middle.
            float tx = x + (w - scaledTextW) * 0.5f;
            float ty = y + (h - 8.0f * textScale) * 0.5f;
            if (textScale < 0.999f) {
                Matrix3x2fStack matrices = context.method_51448();
                matrices.pushMatrix();
                matrices.translate(tx, ty);
                matrices.scale(textScale, textScale);
                context.method_25303(tr, text, 0, 0, textColor);
                matrices.popMatrix();
            } else {
                context.method_25303(tr, text, Math.round(tx), Math.round(ty), textColor);
            }
        }
    }

    /**
     * The background always uses row v 46, whatever active and hovered are. Hovered only changes
     * the thumb row and the label colour, and active only changes the label colour.
     */
    public static void renderSlider(class_332 context, int x, int y, int w, int h, double value, class_2561 message, boolean active, boolean hovered) {
        // Фон слайдера из двух половин
        int halfW = w / 2;
        int restW = w - halfW;
        int renderH = Math.min(20, h);
        int renderY = y + (h - renderH) / 2;
        context.method_25293(class_10799.field_56883,
            WIDGETS,
            x, renderY,
            0.0f, 46.0f,
            halfW, renderH,
            halfW, renderH,
            256, 256, -1);
        context.method_25293(class_10799.field_56883,
            WIDGETS,
            x + halfW, renderY,
            200.0f - restW, 46.0f,
            restW, renderH,
            restW, renderH,
            256, 256, -1);

        // Ползунок
        int thumbW = 8;
        // value is clamped to 0..1 and spread over w - 8, so the 8-pixel thumb stays inside: w 150
        // and value 0.5 give thumbX = x + 71.
        int thumbX = x + (int)(Math.max(0, Math.min(1, value)) * (w - thumbW));
        float thumbV = hovered ? 86.0f : 66.0f;
        // The thumb is made of two 4-pixel slices, the left end of the strip at u 0 and its right
        // end at u 196.
        context.method_25293(class_10799.field_56883,
            WIDGETS,
            thumbX, renderY,
            0.0f, thumbV,
            4, renderH,
            4, renderH,
            256, 256, -1);
        context.method_25293(class_10799.field_56883,
            WIDGETS,
            thumbX + 4, renderY,
            196.0f, thumbV,
            4, renderH,
            4, renderH,
            256, 256, -1);

        // Текст на кнопке
        if (message != null) {
            class_310 client = class_310.method_1551();
            class_327 tr = client.field_1772;
            String text = message.getString();
            int textW = tr.method_1727(text);
            // Unlike renderButton, this label is never scaled and is centred with integer
            // division, so long text can run past the slider's edges.
            int tx = x + (w - textW) / 2;
            int ty = y + (h - 8) / 2;
            int textColor = !active ? 0xFFA0A0A0 : hovered ? 0xFFFFFFA0 : 0xFFFFFFFF;
            context.method_25303(tr, text, tx, ty, textColor);
        }
    }

    public static void renderOptionsBackground(class_332 context, int width, int height) {
        // Задник настроек рисуется через PanoramaManager
        PanoramaManager.render(context, PanoramaManager.PanoramaType.SETTINGS, width, height, 0.0f);
        // Затемняющий градиент
        context.method_25296(0, 0, width, height, 0x1A000000, 0x30000000);
        // sepTiles is width divided by 32, rounded up. Width 100 gives 4 tiles, and the last one
        // is cut to 100 - 96 = 4 pixels by the min on the next line.
        int sepTiles = (width + 31) / 32;
        // Header separator
        for (int i = 0; i < sepTiles; i++) {
            int w = Math.min(32, width - i * 32);
            // Each tile draws a 2-pixel header line at y 32 and a matching footer line at height -
            // 36.
            context.method_25293(class_10799.field_56883,
                HEADER_SEP, i * 32, 32, 0.0f, 0.0f, w, 2, w, 2, 32, 2, 0xFFFFFFFF);
            // Footer separator
            context.method_25293(class_10799.field_56883,
                FOOTER_SEP, i * 32, height - 36, 0.0f, 0.0f, w, 2, w, 2, 32, 2, 0xFFFFFFFF);
        }
        // Gradient boundaries
        context.method_25296(0, 0, width, 32, 0xAA000000, 0x00000000);
        // The two edge gradients cover the same top 32 and bottom 36 pixel bands that the
        // separators bound.
        context.method_25296(0, height - 36, width, height, 0x00000000, 0xAA000000);
    }

    /**
     * Applies the same full-screen shading as renderOptionsBackground but draws no separators. The
     * panorama type comes from PanoramaManager.getProceduralLoadingType() on every call.
     */
    public static void renderDirtBackground(class_332 context, int width, int height) {
        // Делегируем отрисовку задника процедурной сцене загрузки
        PanoramaManager.render(context, PanoramaManager.getProceduralLoadingType(), width, height, 0.0f);
        context.method_25296(0, 0, width, height, 0x1A000000, 0x30000000);
    }

    /**
     * The top and bottom rows span the full width, while the side columns run from y + 1 to y + h
     * - 1, so each corner pixel is filled once. When h is 2 or less, no side columns are drawn.
     */
    public static void drawBorder(class_332 context, int x, int y, int w, int h, int color) {
        context.method_25294(x, y, x + w, y + 1, color);
        context.method_25294(x, y + h - 1, x + w, y + h, color);
        context.method_25294(x, y + 1, x + 1, y + h - 1, color);
        context.method_25294(x + w - 1, y + 1, x + w, y + h - 1, color);
    }
}
