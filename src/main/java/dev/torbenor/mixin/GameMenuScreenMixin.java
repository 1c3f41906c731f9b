/*
 * Reworks the targeted screen class_433. It suppresses method_60873 entirely and, after init,
 * removes feedback and bug-report buttons. When field_22787 is set and its method_1542 returns
 * false, it also removes the advancements, stats and reporting buttons, moves the options button
 * into the freed row and adds a macros button beside it. On each render it then draws the player
 * to the right of the centre column if there is room. Buttons are found by translation key or by a
 * lowercase substring of their shown text in English or Russian.
 */
package dev.torbenor.mixin;

import dev.torbenor.TorbeNor;
import dev.torbenor.ui.MacroScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_490;
import net.minecraft.class_7845;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_433.class)
public abstract class GameMenuScreenMixin extends class_437 {
	protected GameMenuScreenMixin(class_2561 title) {
		super(title);
	}

	@Inject(method = "method_60873", at = @At("HEAD"), cancellable = true)
	private static void removeFeedbackAndBugs(class_437 screen, class_7845.class_7939 adder, CallbackInfo ci) {
		ci.cancel();
	}

	@Inject(method = "method_25426", at = @At("TAIL"))
	private void customizeGameMenu(CallbackInfo ci) {
		// Matches are collected first and removed after the loop, so the children list is not
		// changed while it is being iterated.
		List<class_339> toRemove = new ArrayList<>();
		for (class_364 el : this.method_25396()) {
			if (el instanceof class_339 widget) {
				class_2561 msg = widget.method_25369();
				if (msg != null) {
					boolean isFeedbackOrBug = false;
					if (msg.method_10851() instanceof class_2588 ttc) {
						String k = ttc.method_11022();
						if ("menu.sendFeedback".equals(k) || "menu.reportBugs".equals(k)) {
							isFeedbackOrBug = true;
						}
					}
					if (!isFeedbackOrBug) {
						String str = msg.getString();
						if (str != null) {
							String lower = str.toLowerCase(Locale.ROOT);
							// Text matching is the fallback for buttons without a translatable
							// key. It is broad, so any widget whose text contains words such as
							// "bugs" or "feedback" is removed too.
							if (lower.contains("нашли ошибку") || lower.contains("оставить отзыв") || lower.contains("отзыв") || lower.contains("feedback") || lower.contains("bugs") || lower.contains("report bug")) {
								isFeedbackOrBug = true;
							}
						}
					}
					if (isFeedbackOrBug) {
						toRemove.add(widget);
					}
				}
			}
		}
		for (class_339 w : toRemove) {
			this.method_37066(w);
		}

		boolean isServer = this.field_22787 != null && !this.field_22787.method_1542();
		if (!isServer) return;

		class_339 returnBtn = null;
		class_339 advBtn = null;
		class_339 statsBtn = null;
		class_339 optionsBtn = null;
		class_339 reportsBtn = null;

		// The loop runs over a copy of the children list. Checks run in order, so a widget
		// matching several categories goes to the first one, and the last widget matching a
		// category wins.
		for (class_364 el : new ArrayList<>(this.method_25396())) {
			if (el instanceof class_339 widget) {
				class_2561 msg = widget.method_25369();
				String text = msg != null ? msg.getString().toLowerCase(Locale.ROOT) : "";
				String key = (msg != null && msg.method_10851() instanceof class_2588 ttc) ? ttc.method_11022() : "";

				if (key.equals("menu.returnToGame") || text.contains("вернуться в игру") || text.contains("вернуться к игре") || text.contains("return to game")) {
					returnBtn = widget;
				} else if (key.equals("gui.advancements") || text.contains("достижения") || text.contains("advancement")) {
					advBtn = widget;
				} else if (key.equals("gui.stats") || text.contains("статистика") || text.contains("statistic") || text.contains("stats")) {
					statsBtn = widget;
				} else if (key.equals("menu.options") || text.contains("настройки") || text.contains("options")) {
					optionsBtn = widget;
				} else if (key.equals("menu.playerReporting") || text.contains("жалобы") || text.contains("отчет") || text.contains("player reporting")) {
					reportsBtn = widget;
				}
			}
		}

		if (advBtn != null) this.method_37066(advBtn);
		if (statsBtn != null) this.method_37066(statsBtn);
		if (reportsBtn != null) this.method_37066(reportsBtn);

		int centerX = this.field_22789 / 2;
		int row0Y = returnBtn != null ? returnBtn.method_46427() : this.field_22790 / 4 + 8;
		int row1Y = advBtn != null ? advBtn.method_46427() : row0Y + 24;

		int buttonW = 98;
		int buttonH = 20;

		// The options button moves to centerX - 102 on the second row, and the 98-wide macros
		// button starts at centerX + 4. On a 240-wide screen, options starts at 18 and macros
		// spans 124 to 222.
		if (optionsBtn != null) {
			optionsBtn.method_46421(centerX - 102);
			optionsBtn.method_46419(row1Y);
		}

		class_4185 macrosBtn = class_4185.method_46430(class_2561.method_43471("torbenor.gui.macros"), b -> {
			if (this.field_22787 != null) {
				this.field_22787.method_1507(new MacroScreen(this));
			}
		}).method_46434(centerX + 4, row1Y, buttonW, buttonH).method_46431();
		this.method_37063(macrosBtn);
	}

	@Inject(method = "method_25394", at = @At("TAIL"))
	private void torbenor$renderPlayerModel(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
		if (this.field_22787 == null || this.field_22787.field_1724 == null) return;

		int centerX = this.field_22789 / 2;
		int rightStart = centerX + 104;
		int availW = this.field_22789 - rightStart;
		if (availW < 50) return;

		// For a 480 by 270 screen: rightStart is 344 and availW is 136, so modelCenterX = 344 +
		// max(76, 65) = 420 and modelCenterY is 109. Size becomes 59, making the box 88 wide and
		// 141 tall, from x 376 to 464 and y 39 to 179.
		int modelCenterX = rightStart + Math.max(76, (int)(availW * 0.48f));
		int modelCenterY = this.field_22790 / 2 - 26;

		int size = Math.min(65, Math.max(45, (int)(this.field_22790 * 0.22f)));
		int modelW = (int) (size * 1.5f);
		int modelH = (int) (size * 2.4f);

		int x1 = modelCenterX - modelW / 2;
		int x2 = modelCenterX + modelW / 2;
		int y1 = modelCenterY - modelH / 2;
		int y2 = modelCenterY + modelH / 2;

		try {
			class_490.method_2486(context, x1, y1, x2, y2, size, 0.0625f, mouseX, mouseY, this.field_22787.field_1724);
		} catch (Throwable t) {
			TorbeNor.LOGGER.debug("GameMenu player preview draw failed: {}", t.getMessage());
		}
	}
}
