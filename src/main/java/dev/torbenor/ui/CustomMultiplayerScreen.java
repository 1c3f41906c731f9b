/*
 * Shows a paged grid of saved servers with a header, a bottom toolbar and a modal dialog for
 * direct connect, add, edit and delete, all drawn by hand through the render pipelines. Init loads
 * the server list and fonts and builds two shared text fields, then refreshEntries wraps each
 * saved server in a ServerEntry and starts a ping for it on a background executor. Each frame
 * draws the background, header, grid, toolbar and then any open modal. Mouse, key, character and
 * scroll handlers repeat the same layout numbers to hit-test, so they must change together with
 * the render code. The activeModal value gates every hover and input path: while it is not NONE,
 * only the modal reacts.
 */
package dev.torbenor.ui;

import dev.torbenor.TorbeNor;
import dev.torbenor.i18n.I18n;
import dev.torbenor.render.BackgroundPipeline;
import dev.torbenor.render.CirclePipeline;
import dev.torbenor.render.GlowPipeline;
import dev.torbenor.render.GlyphAtlas;
import dev.torbenor.render.MsdfText;
import dev.torbenor.render.NeonEdge;
import dev.torbenor.render.PanelPipeline;
import dev.torbenor.render.PanoramaManager;
import dev.torbenor.render.RoundedRectPipeline;
import dev.torbenor.render.VanillaStylePipeline;
import dev.torbenor.render.WidgetStylePipeline;
import dev.torbenor.ui.style.MenuStyle;
import dev.torbenor.ui.style.StyleManager;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1109;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_12239;
import net.minecraft.class_155;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_342;
import net.minecraft.class_412;
import net.minecraft.class_437;
import net.minecraft.class_5481;
import net.minecraft.class_639;
import net.minecraft.class_641;
import net.minecraft.class_642;
import net.minecraft.class_644;

/**
 * Holds all of its layout as constants inside each method, so the render and click methods each
 * recompute the same rectangles from the screen width field_22789 and height field_22790.
 */
public final class CustomMultiplayerScreen extends class_437 {
  /**
   * Each font is a data and atlas pair passed together to GlyphAtlas.load in init; when a loaded
   * atlas is null or cannot render a string, drawing falls back to field_22793.
   */
  private static final class_2960 TITLE_FONT_DATA = TorbeNor.id("fonts/msdf/sf_bold.json");
  private static final class_2960 TITLE_FONT_ATLAS = TorbeNor.id("fonts/msdf/sf_bold.png");
  private static final class_2960 TEXT_FONT_DATA = TorbeNor.id("fonts/msdf/sf_regular.json");
  private static final class_2960 TEXT_FONT_ATLAS =
      TorbeNor.id("fonts/msdf/sf_regular.png");
  private static final class_2960 ICON_DATA = TorbeNor.id("fonts/msdf/wtmico.json");
  private static final class_2960 ICON_ATLAS = TorbeNor.id("fonts/msdf/wtmico.png");

  /**
   * Icons for the header back button and the two pager buttons, drawn only by the styled button
   * pipeline.
   */
  private static final class_2960 ARROW_BACK =
      TorbeNor.id("textures/gui/arrow_back.png");
  private static final class_2960 CHEVRON_LEFT =
      TorbeNor.id("textures/gui/chevron_left.png");
  private static final class_2960 CHEVRON_RIGHT =
      TorbeNor.id("textures/gui/chevron_right.png");

  /**
   * Screen shown again by method_25419 when this one closes.
   */
  private final class_437 parent;
  private GlyphAtlas titleFont, textFont, icons;
  /**
   * Stays null when field_22787 is null during init; refreshEntries then leaves the grid empty,
   * and add, edit and delete only close the modal.
   */
  private class_641 serverList;
  /**
   * Receives one ping request per entry from refreshEntries; method_3004 is called before each new
   * round and when the screen closes.
   */
  private final class_644 pinger = new class_644();
  /**
   * Rebuilt from serverList by refreshEntries in the same order, so an index here is also the
   * index of that server in serverList.
   */
  private final List<ServerEntry> entries = new ArrayList<>();

  /**
   * Absolute index into entries rather than a slot on the current page; -1 means nothing is
   * selected, and Join, Edit and Delete check it against entries.size() before use.
   */
  private int selectedIndex = -1;

  /**
   * Zero-based page; refreshEntries clamps it to the last page when the list shrinks.
   */
  private int currentPage = 0;
  
  /**
   * Timestamp of the previous render, used to derive the per-frame delta for hover smoothing.
   */
  private long lastFrame = System.nanoTime();
  /**
   * Start of the opening fade measured by visibility().
   */
  private long openedAt;
  /**
   * Time of the last click that selected a card; a second click on the same card within 350 units
   * of class_156.method_658 joins it.
   */
  private long lastClickTime = 0L;

  // Hover progress (0..1)
  private float backHover = 0f;
  private float prevHover = 0f;
  private float nextHover = 0f;
  private final float[] toolbarHover = new float[6]; // Join, Direct, Add, Edit, Delete, Refresh
  private float modalCancelHover = 0f;
  private float modalConfirmHover = 0f;
  private float modalCloseHover = 0f;

  // Exponential hover smoothing toward 0 or 1.
  private static float lerpHover(float current, boolean hovered, double deltaSeconds) {
    float target = hovered ? 1f : 0f;
    // The delta is raised to at least 0.016 and the fraction capped at 1, so at 0.016 s a value
    // rises from 0 to 0.224 in one frame, and at the render cap of 0.05 s it moves 70% of the way.
    return current + (target - current) * Math.min(1f, (float) Math.max(0.016, deltaSeconds) * 14f);
  }

  /**
   * NONE means no dialog; the other values choose the modal height, title, fields and what
   * confirmModal does.
   */
  private enum Modal { NONE, DIRECT_CONNECT, ADD_SERVER, EDIT_SERVER, DELETE_CONFIRM }
  private Modal activeModal = Modal.NONE;
  /**
   * One name field and one address field are shared by all modals; each open method shows, moves
   * and refills them.
   */
  private class_342 nameField;
  private class_342 addressField;

  public CustomMultiplayerScreen(class_437 parent) {
    super(class_2561.method_43470("Multiplayer"));
    this.parent = parent;
  }

  @Override
  protected void method_25426() {
    // Fonts are reloaded on every init, including the one a window resize triggers.
    titleFont = GlyphAtlas.load(TITLE_FONT_DATA, TITLE_FONT_ATLAS);
    textFont = GlyphAtlas.load(TEXT_FONT_DATA, TEXT_FONT_ATLAS);
    icons = GlyphAtlas.load(ICON_DATA, ICON_ATLAS);
    openedAt = class_156.method_658();
    // The open sound plays only when both field_22787 and its method_1483 result are present.
    if (field_22787 != null && field_22787.method_1483() != null) {
      field_22787.method_1483()
          .method_4873(
              class_1109.method_4757(TorbeNor.OPEN_SOUND, 0.9f, 1.0f));
    }

    if (field_22787 != null) {
      // Created and filled through method_2981 here, so entries reflect the stored list on every
      // init.
      serverList = new class_641(field_22787);
      serverList.method_2981();
    }

    // Runs before the fields exist, and it only touches entries, serverList and the pinger.
    refreshEntries();

    // Initialize modal text fields (positioned relative to modal origin)
    int mw = getModalWidth();
    // getModalY uses the open modal's height (232 for NONE). Each open*Modal method moves the
    // fields again for its own modal.
    int mx = getModalX();
    int my = getModalY();

    class_342 oldName = nameField;
    class_342 oldAddress = addressField;
    // The 61 and 113 offsets only hold until a modal opens; the open methods place the fields
    // again at their own offsets.
    nameField = new class_342(field_22793, mx + 27, my + 61, mw - 54, 18, class_2561.method_43470("Server Name"));
    // Names are capped at 32 characters and addresses at 128.
    nameField.method_1880(32);
    nameField.method_1858(false);

    addressField = new class_342(field_22793, mx + 27, my + 113, mw - 54, 18, class_2561.method_43470("Server IP Address"));
    addressField.method_1880(128);
    addressField.method_1858(false);

    // Both start hidden so that nothing shows until a modal calls method_1862(true).
    nameField.method_1862(false);
    addressField.method_1862(false);

    // Added through method_37063 here; after this the modal methods only show, hide, move, focus
    // and refill them.
    method_37063(nameField);
    method_37063(addressField);

    // A window resize runs init again with a modal still open: it shows and places the new fields
    // again, and they keep what was typed, so its confirm does not write two blank hidden fields.
    if (oldName != null) {
      switch (activeModal) {
        case DIRECT_CONNECT -> openDirectConnectModal();
        case ADD_SERVER -> openAddServerModal();
        case EDIT_SERVER -> openEditServerModal();
        default -> { }
      }
      // The reopen above resets the text, for example to "Minecraft Server" in the add modal, so
      // the old text is copied back afterwards.
      nameField.method_1852(oldName.method_1882());
      addressField.method_1852(oldAddress.method_1882());
    }
  }

  @Override
  public void method_25393() {
    super.method_25393();
    // Calls pinger.method_3000 once on every call of this override, after the parent's own work.
    pinger.method_3000();
  }

  private int getModalWidth() {
    // At most 380 wide with at least 20 px free on each side; a 300 px wide screen gives a 260 px
    // modal.
    return Math.min(380, field_22789 - 40);
  }

  private int getModalHeight() {
    // NONE shares the add and edit height, so positions computed with no modal open, as in init,
    // use 232.
    return switch (activeModal) {
      case DIRECT_CONNECT -> 176;
      case ADD_SERVER, EDIT_SERVER, NONE -> 232;
      case DELETE_CONFIRM -> 155;
    };
  }

  private int getModalX() {
    // Centers the modal: a 1000 px wide screen and a 380 px modal give x = 310.
    return (field_22789 - getModalWidth()) / 2;
  }

  private int getModalY() {
    // With a 480 px tall screen the 176 px direct connect modal starts at y = 152.
    return (field_22790 - getModalHeight()) / 2;
  }

  /**
   * Rebuilds entries from serverList and starts a fresh ping round; it is called on init, on
   * Refresh and after add, edit and delete.
   */
  private void refreshEntries() {
    entries.clear();
    // Called before the early return, so the previous ping round goes through method_3004 even
    // when there is no list.
    pinger.method_3004();
    // Leaves entries empty, which the grid draws as the no-servers message, with one page.
    if (serverList == null) return;

    for (int i = 0; i < serverList.method_2984(); i++) {
      class_642 info = serverList.method_2982(i);
      entries.add(new ServerEntry(info));

      class_642 target = info;
      // Every entry gets status field_47880 before its ping is queued.
      target.method_55824(class_642.class_9083.field_47880);

      // The ping runs as a task on the class_156.method_27958 executor, so the loop only queues
      // work and returns right away.
      class_156.method_27958()
          .execute(
              () -> {
                try {
                  // The argument to class_12239.method_75867 is the method_1639 value from
                  // field_22787.field_1690 when both exist, otherwise false.
                  class_12239 backend = field_22787 != null && field_22787.field_1690 != null
                      ? class_12239.method_75867(field_22787.field_1690.method_1639())
                      : class_12239.method_75867(false);
                  pinger
                      .method_3003(
                          target,
                          () -> {
                            if (field_22787 != null) {
                              // Both callbacks set the status through field_22787.execute, and do
                              // nothing when field_22787 is null.
                              field_22787.execute(
                                  () ->
                                      target.method_55824(
                                          target.field_3756
                                                  == class_155.method_16673()
                                                      .comp_4027()
                                              ? class_642.class_9083.field_47884
                                              : class_642.class_9083.field_47883));
                            }
                          },
                          () -> {
                            if (field_22787 != null) {
                              field_22787.execute(
                                  () ->
                                      target.method_55824(class_642.class_9083.field_47882));
                            }
                          },
                          backend);
                } catch (UnknownHostException e) {
                  // A resolve failure and any other exception both set status field_47882; they
                  // differ only in the red translated message stored in field_3757, which the card
                  // then shows as its MOTD.
                  target.method_55824(class_642.class_9083.field_47882);
                  target.field_3757 =
                      class_2561.method_43471("multiplayer.status.cannot_resolve")
                          .method_54663(0xFFFF5555);
                } catch (Exception e) {
                  target.method_55824(class_642.class_9083.field_47882);
                  target.field_3757 =
                      class_2561.method_43471("multiplayer.status.cannot_connect")
                          .method_54663(0xFFFF5555);
                }
              });
    }

    // Keeps the page in range after the list shrinks: with 18 cards per page, dropping from 40 to
    // 30 entries gives 2 pages, so a current page of 2 becomes 1.
    int totalPages = getTotalPages();
    if (currentPage >= totalPages) {
      currentPage = Math.max(0, totalPages - 1);
    }
  }

  /**
   * Four columns once the grid, the screen width minus 48, reaches 760, so from a width of 808;
   * otherwise three.
   */
  public int getGridCols() {
    float gridW = field_22789 - 48f;
    return gridW >= 760f ? 4 : 3;
  }

  public int getGridRows() {
    float gridH = field_22790 - 46f - 48f;
    float gapY = 8f;
    // A row is a 56 px card plus an 8 px gap; adding one gap to the grid height counts the last
    // row without its gap. A 480 px tall screen gives a grid of 386, and floor(394 / 64) = 6 rows;
    // short screens still get 3.
    return Math.max(3, (int) Math.floor((gridH + gapY) / (56f + gapY)));
  }

  public int getCardsPerPage() {
    return getGridCols() * getGridRows();
  }

  private int getTotalPages() {
    int perPage = getCardsPerPage();
    // Ceiling division with at least one page: 19 entries at 18 per page give (19 + 17) / 18 = 2,
    // and 0 entries give 1.
    return Math.max(1, (entries.size() + perPage - 1) / perPage);
  }

  @Override
  public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    long now = System.nanoTime();
    // The delta is capped at 0.05 s, so a stall or the first frame cannot make the hover
    // animations jump.
    double deltaSeconds = Math.min((now - lastFrame) / 1_000_000_000.0, 0.05);
    lastFrame = now;

    float visible = visibility();

    MenuStyle style = StyleManager.getStyle();
    // VANILLA draws the panorama under a dark vertical gradient; the other styles use
    // BackgroundPipeline, and BETA adds a glow centered at 85% of the width and 70% of the height.
    if (style == MenuStyle.VANILLA) {
      PanoramaManager.render(context, PanoramaManager.PanoramaType.MULTIPLAYER, field_22789, field_22790, 0f);
      context.method_25296(0, 0, field_22789, field_22790, 0x66000000, 0x88000000);
    } else {
      BackgroundPipeline.draw(visible);
      if (style == MenuStyle.BETA) {
        float cx = field_22789 * 0.85f;
        float cy = field_22790 * 0.7f;
        GlowPipeline.radial(
            context,
            cx,
            cy,
            140f,
            withAlpha(NeonEdge.cool(), Math.round(30f * visible)));
      }
    }

    // Draw order matters: the modal comes last, so its dimming overlay covers the header, grid and
    // toolbar.
    renderHeader(context, mouseX, mouseY, deltaSeconds, visible);
    renderServerGrid(context, mouseX, mouseY, deltaSeconds, visible);
    renderBottomToolbar(context, mouseX, mouseY, deltaSeconds, visible);
    if (activeModal != Modal.NONE) {
      renderModal(context, mouseX, mouseY, deltaSeconds, visible);
    }
  }

  private float visibility() {
    long now = class_156.method_658();
    // Linear progress over 340 units of class_156.method_658, clamped at 1.
    float t = (float) Math.min((now - openedAt) / 340.0f, 1.0);
    // Ease-out curve: at t = 0.5 visibility is 1 - 0.25 = 0.75, and it stays at 1 after the fade
    // ends.
    return 1f - (1f - t) * (1f - t);
  }

  private void renderHeader(
      class_332 context,
      int mouseX,
      int mouseY,
      double deltaSeconds,
      float visible) {
    float headerY = 14f;
    float backX = 24f;
    float backW = 68f;
    float backH = 24f;

    // Hover only counts with no modal open, so controls behind a dialog do not light up.
    boolean backHovered =
        activeModal == Modal.NONE
            && mouseX >= backX
            && mouseX <= backX + backW
            && mouseY >= headerY
            && mouseY <= headerY + backH;
    backHover = lerpHover(backHover, backHovered, deltaSeconds);

    if (StyleManager.getStyle() == MenuStyle.VANILLA) {
      VanillaStylePipeline.renderButton(
          context, Math.round(backX), Math.round(headerY), Math.round(backW), Math.round(backH),
          I18n.get("multiplayer.back"), VanillaStylePipeline.getIconFor("return"), true, backHover > 0.5f);
    } else {
      WidgetStylePipeline.drawStyledButton(
          context, backX, headerY, backW, backH, I18n.get("multiplayer.back"), ARROW_BACK, true, backHover, visible, 0);
    }

    // Title in white
    float titleX = backX + backW + 16f;
    if (titleFont != null) {
      MsdfText.draw(
          context,
          titleFont,
          I18n.get("multiplayer.title"),
          titleX,
          headerY + 4f,
          10.0f,
          withAlpha(0xFFFFFF, Math.round(240f * visible)));
    }

    // Page Indicator & Pager Buttons
    int totalPages = getTotalPages();
    float pageControlW = 140f;
    // The pager block is 140 wide and ends 24 px from the right edge; prev sits at its left end
    // and next 118 px further, with the page text centered between them.
    float pageX = field_22789 - 24f - pageControlW;
    
    float prevBtnX = pageX;
    float nextBtnX = pageX + pageControlW - 22f;
    float btnH = 22f;
    float btnW = 22f;

    boolean canPrev = currentPage > 0;
    // Next is disabled on the last page, and with the single page of an empty list both buttons
    // are disabled.
    boolean canNext = currentPage < totalPages - 1;

    boolean prevHov =
        activeModal == Modal.NONE
            && canPrev
            && mouseX >= prevBtnX
            && mouseX <= prevBtnX + btnW
            && mouseY >= headerY
            && mouseY <= headerY + btnH;
    boolean nextHov =
        activeModal == Modal.NONE
            && canNext
            && mouseX >= nextBtnX
            && mouseX <= nextBtnX + btnW
            && mouseY >= headerY
            && mouseY <= headerY + btnH;

    prevHover = lerpHover(prevHover, prevHov, deltaSeconds);
    nextHover = lerpHover(nextHover, nextHov, deltaSeconds);

    WidgetStylePipeline.drawStyledButton(context, prevBtnX, headerY, btnW, btnH, "", CHEVRON_LEFT, canPrev, prevHover, visible, 0);

    // Shown one-based, for example "1 / 3" on page 0 of three.
    String pageStr = (currentPage + 1) + " / " + totalPages;
    if (titleFont != null) {
      MsdfText.drawCenteredOn(
          context,
          titleFont,
          pageStr,
          pageX + pageControlW * 0.5f,
          headerY + btnH * 0.5f,
          7.5f,
          withAlpha(0xD8E0EE, Math.round(230f * visible)));
    } else {
      context.method_25300(
          field_22793,
          pageStr,
          Math.round(pageX + pageControlW * 0.5f),
          Math.round(headerY + 6f),
          withAlpha(0xD8E0EE, Math.round(230f * visible)));
    }

    WidgetStylePipeline.drawStyledButton(context, nextBtnX, headerY, btnW, btnH, "", CHEVRON_RIGHT, canNext, nextHover, visible, 0);
  }

  private void renderServerGrid(
      class_332 context,
      int mouseX,
      int mouseY,
      double deltaSeconds,
      float visible) {
    float gridX = 24f;
    float gridY = 46f;
    float gridW = field_22789 - 48f;
    float gridH = field_22790 - gridY - 48f;

    // The grid is skipped entirely when empty; the two prompt lines are drawn only when both MSDF
    // fonts loaded.
    if (entries.isEmpty()) {
      if (titleFont != null && textFont != null) {
        MsdfText.drawCenteredOn(context, titleFont, I18n.get("multiplayer.no_servers"), field_22789 * 0.5f, gridY + gridH * 0.45f, 9.5f, withAlpha(0x6A758A, Math.round(180f * visible)));
        MsdfText.drawCenteredOn(context, textFont, I18n.get("multiplayer.prompt_add"), field_22789 * 0.5f, gridY + gridH * 0.45f + 16f, 7.0f, withAlpha(0x4B5568, Math.round(160f * visible)));
      }
      return;
    }

    int cols = getGridCols();
    int rows = getGridRows();
    int cardsPerPage = cols * rows;
    
    float gapX = 10f;
    float gapY = 8f;
    // Cards stretch to fill the grid: with a grid 752 wide and 3 columns, each card is (752 - 20)
    // / 3 = 244 wide.
    float cardW = (gridW - gapX * (cols - 1)) / cols;
    float cardH = (gridH - gapY * (rows - 1)) / rows;

    // The page shows entries startIndex up to endIndex, and slot numbers fill each row left to
    // right before moving down.
    int startIndex = currentPage * cardsPerPage;
    int endIndex = Math.min(entries.size(), startIndex + cardsPerPage);

    for (int i = startIndex; i < endIndex; i++) {
      int slot = i - startIndex;
      int col = slot % cols;
      int row = slot / cols;
      
      float cx = gridX + col * (cardW + gapX);
      float cy = gridY + row * (cardH + gapY);
      ServerEntry entry = entries.get(i);

      boolean hovered =
          activeModal == Modal.NONE
              && mouseX >= cx
              && mouseX <= cx + cardW
              && mouseY >= cy
              && mouseY <= cy + cardH;
      // The per-card Spring is stepped toward 1 or 0 every frame and its value drives the fill,
      // border and accent bar below.
      entry.hover.step(hovered ? 1.0 : 0.0, deltaSeconds);
      float hov = (float) entry.hover.get();
      boolean isSelected = (i == selectedIndex);

      // 1. Draw card background
      int fillAlpha = Math.round((isSelected ? 230f : (150f + hov * 45f)) * visible);
      int fillColor = isSelected ? 0x141C2B : 0x0C0E14;
      RoundedRectPipeline.draw(context, cx, cy, cardW, cardH, withAlpha(fillColor, fillAlpha));

      // 2. Draw Outlines & Glow Overlays
      int borderAlpha = Math.round((isSelected ? 255f : (25f + hov * 85f)) * visible);
      // The selected card uses the accent color at full alpha; others switch to the lighter border
      // once hover passes 0.05.
      int borderColor = isSelected ? NeonEdge.cool() : (hov > 0.05f ? 0x6080A8 : 0x242A38);
      RoundedRectPipeline.drawOutline(context, cx, cy, cardW, cardH, withAlpha(borderColor, borderAlpha));

      // Left accent bar for selected or hovered items
      if (isSelected || hov > 0.05f) {
        float barAlpha = isSelected ? 240f : (hov * 180f);
        RoundedRectPipeline.draw(context, cx + 2f, cy + 4f, 2.5f, cardH - 8f, withAlpha(NeonEdge.cool(), Math.round(barAlpha * visible)));
      }

      // Draw Card contents
      renderCardContent(context, entry.info, cx, cy, cardW, cardH, visible);
    }
  }

  private void renderCardContent(
      class_332 context,
      class_642 info,
      float cx,
      float cy,
      float cw,
      float ch,
      float visible) {
    // 1. Signal Strength Glowing Dot
    int pingCol;
    // The dot color comes from field_3758: a negative value shows grey, under 120 grey-green,
    // under 260 yellow, and anything higher red.
    if (info.field_3758 < 0) {
      pingCol = 0xFF64748B; // Pinging grey/blue
    } else if (info.field_3758 < 120) {
      pingCol = 0xFF34D399; // Flawless green
    } else if (info.field_3758 < 260) {
      pingCol = 0xFFFBBF24; // Lag yellow/orange
    } else {
      pingCol = 0xFFF87171; // High latency glowing red
    }
    
    CirclePipeline.draw(context, cx + 12f, cy + 9f, 3.0f, withAlpha(pingCol, Math.round(240f * visible)));

    // 2. Server Name (Bold pure white, truncated by character count)
    String sName = info.field_3752 != null ? info.field_3752 : "Server";
    // The character budget grows with card width at about 7 px per character, with a minimum of
    // 10: a 244 px card allows round(22.7) = 23, so a longer name becomes its first 21 characters
    // plus "...".
    int maxNameChars = Math.max(10, Math.round((cw - 85f) / 7f));
    if (sName.length() > maxNameChars) {
      sName = sName.substring(0, maxNameChars - 2) + "...";
    }

    if (titleFont != null && titleFont.canRender(sName)) {
      MsdfText.draw(context, titleFont, sName, cx + 20f, cy + 4f, 8.0f, withAlpha(0xFFFFFF, Math.round(245f * visible)));
    } else {
      context.method_25303(
          field_22793,
          sName,
          Math.round(cx + 20f),
          Math.round(cy + 5f),
          withAlpha(0xFFFFFF, Math.round(245f * visible)));
    }

    // Server ping indicator text (right aligned)
    String pingText;
    int pingTextCol;
    if (info.field_3758 < 0) {
      pingText = "• • •";
      pingTextCol = 0x758298; // scanning grey
    } else {
      pingText = info.field_3758 + " ms";
      pingTextCol = 0x88CCAA; // soft green
    }
    // Each text item uses the MSDF font only when the atlas is loaded and can render that exact
    // string; otherwise field_22793 draws it, which keeps names with unsupported characters
    // visible.
    if (textFont != null && textFont.canRender(pingText)) {
      MsdfText.drawRightOn(context, textFont, pingText, cx + cw - 10f, cy + 9f, 6.5f, withAlpha(pingTextCol, Math.round(220f * visible)));
    } else {
      context.method_25303(
          field_22793,
          pingText,
          Math.round(cx + cw - field_22793.method_1727(pingText) - 10f),
          Math.round(cy + 5f),
          withAlpha(pingTextCol, Math.round(220f * visible)));
    }

    // 3. MOTD description (up to two lines)
    if (info.field_3757 != null) {
      // field_3757 is wrapped to the card width minus 22 px and at most two lines are drawn, 10 px
      // apart; with no MOTD and a negative field_3758, the pinging label is shown instead.
      int motdWidth = Math.round(cw - 22f);
      List<class_5481> lines = field_22793.method_1728(info.field_3757, motdWidth);
      for (int l = 0; l < Math.min(2, lines.size()); l++) {
        context.method_35720(
            field_22793,
            lines.get(l),
            Math.round(cx + 12f),
            Math.round(cy + 17f + l * 10f),
            withAlpha(0xFFFFFF, Math.round(230f * visible)));
      }
    } else if (info.field_3758 < 0) {
      String pingingStr = I18n.get("multiplayer.pinging");
      context.method_25303(
          field_22793,
          pingingStr,
          Math.round(cx + 12f),
          Math.round(cy + 17f),
          withAlpha(0x758298, Math.round(190f * visible)));
    }

    // 4. IP Address at bottom left in muted bluish slate
    if (textFont != null && textFont.canRender(info.field_3761)) {
      MsdfText.draw(context, textFont, info.field_3761, cx + 12f, cy + ch - 14f, 6.8f, withAlpha(0x566278, Math.round(180f * visible)));
    } else {
      context.method_25303(
          field_22793,
          info.field_3761,
          Math.round(cx + 12f),
          Math.round(cy + ch - 14f),
          withAlpha(0x566278, Math.round(180f * visible)));
    }

    // 5. Players count label (bubble badge aligned bottom-right)
    String players = info.field_3753 != null ? info.field_3753.getString() : "";
    if (!players.isEmpty()) {
      int pw = (textFont != null && textFont.canRender(players)) 
          ? Math.round(textFont.width(players, 6.8f)) 
          : field_22793.method_1727(players);
      
      // The pill is the text width plus 10 px, placed so its right edge sits 8 px inside the card:
      // x = cx + cw - pw - 18.
      float pillX = cx + cw - pw - 18f;
      float pillY = cy + ch - 16f;
      float pillW = pw + 10f;
      
      RoundedRectPipeline.draw(context, pillX, pillY, pillW, 12f, withAlpha(0x111624, Math.round(180f * visible)));
      RoundedRectPipeline.drawOutline(context, pillX, pillY, pillW, 12f, withAlpha(0x283850, Math.round(200f * visible)));
      
      if (textFont != null && textFont.canRender(players)) {
        MsdfText.drawCenteredOn(context, textFont, players, pillX + pillW * 0.5f, pillY + 6f, 6.5f, withAlpha(0x8A98B0, Math.round(220f * visible)));
      } else {
        context.method_25300(field_22793, players, Math.round(pillX + pillW * 0.5f), Math.round(pillY + 2f), withAlpha(0x8A98B0, Math.round(220f * visible)));
      }
    }
  }

  private void renderBottomToolbar(
      class_332 context,
      int mouseX,
      int mouseY,
      double deltaSeconds,
      float visible) {
    // Bottom toolbar buttons
    float barY = field_22790 - 38f;
    float startX = 24f;
    float btnH = 26f;
    // Join, Edit and Delete are enabled only while selectedIndex points at an existing entry.
    boolean canJoin = selectedIndex >= 0 && selectedIndex < entries.size();

    // The vanilla branch passes hover as a flag that turns on above 0.5; the smoothed value is
    // still updated, so switching styles keeps the animation state.
    if (StyleManager.getStyle() == MenuStyle.VANILLA) {
      float joinW = 108f;
      boolean joinHov = canJoin && activeModal == Modal.NONE && mouseX >= startX && mouseX <= startX + joinW && mouseY >= barY && mouseY <= barY + btnH;
      toolbarHover[0] = lerpHover(toolbarHover[0], joinHov, deltaSeconds);
      VanillaStylePipeline.renderButton(context, Math.round(startX), Math.round(barY), Math.round(joinW), Math.round(btnH), I18n.get("multiplayer.join"), VanillaStylePipeline.getIconFor("join"), canJoin, toolbarHover[0] > 0.5f);

      // Buttons are laid out left to right with 8 px gaps; the click handler repeats these widths
      // and gaps, so a change here must be copied there.
      float curX = startX + joinW + 8f;
      float dirW = 114f;
      boolean dirHov = activeModal == Modal.NONE && mouseX >= curX && mouseX <= curX + dirW && mouseY >= barY && mouseY <= barY + btnH;
      toolbarHover[1] = lerpHover(toolbarHover[1], dirHov, deltaSeconds);
      VanillaStylePipeline.renderButton(context, Math.round(curX), Math.round(barY), Math.round(dirW), Math.round(btnH), I18n.get("multiplayer.direct"), VanillaStylePipeline.getIconFor("multiplayer"), true, toolbarHover[1] > 0.5f);

      curX += dirW + 8f;
      float addW = 96f;
      boolean addHov = activeModal == Modal.NONE && mouseX >= curX && mouseX <= curX + addW && mouseY >= barY && mouseY <= barY + btnH;
      toolbarHover[2] = lerpHover(toolbarHover[2], addHov, deltaSeconds);
      VanillaStylePipeline.renderButton(context, Math.round(curX), Math.round(barY), Math.round(addW), Math.round(btnH), I18n.get("multiplayer.add"), VanillaStylePipeline.getIconFor("add"), true, toolbarHover[2] > 0.5f);

      curX += addW + 8f;
      float editW = 60f;
      boolean editHov = canJoin && activeModal == Modal.NONE && mouseX >= curX && mouseX <= curX + editW && mouseY >= barY && mouseY <= barY + btnH;
      toolbarHover[3] = lerpHover(toolbarHover[3], editHov, deltaSeconds);
      VanillaStylePipeline.renderButton(context, Math.round(curX), Math.round(barY), Math.round(editW), Math.round(btnH), I18n.get("multiplayer.edit"), VanillaStylePipeline.getIconFor("edit"), canJoin, toolbarHover[3] > 0.5f);

      curX += editW + 8f;
      float delW = 68f;
      boolean delHov = canJoin && activeModal == Modal.NONE && mouseX >= curX && mouseX <= curX + delW && mouseY >= barY && mouseY <= barY + btnH;
      toolbarHover[4] = lerpHover(toolbarHover[4], delHov, deltaSeconds);
      VanillaStylePipeline.renderButton(context, Math.round(curX), Math.round(barY), Math.round(delW), Math.round(btnH), I18n.get("multiplayer.delete"), VanillaStylePipeline.getIconFor("delete"), canJoin, toolbarHover[4] > 0.5f);

      curX += delW + 8f;
      float refW = 74f;
      boolean refHov = activeModal == Modal.NONE && mouseX >= curX && mouseX <= curX + refW && mouseY >= barY && mouseY <= barY + btnH;
      toolbarHover[5] = lerpHover(toolbarHover[5], refHov, deltaSeconds);
      VanillaStylePipeline.renderButton(context, Math.round(curX), Math.round(barY), Math.round(refW), Math.round(btnH), I18n.get("multiplayer.refresh"), VanillaStylePipeline.getIconFor("refresh"), true, toolbarHover[5] > 0.5f);
      return;
    }

    // The styled branch gives only Join an accent border from NeonEdge.cool(); the others pass 0.
    float joinW = 108f;
    boolean joinHov = canJoin && activeModal == Modal.NONE && mouseX >= startX && mouseX <= startX + joinW && mouseY >= barY && mouseY <= barY + btnH;
    toolbarHover[0] = lerpHover(toolbarHover[0], joinHov, deltaSeconds);
    WidgetStylePipeline.drawStyledButton(context, startX, barY, joinW, btnH, I18n.get("multiplayer.join"), 0, null, canJoin, toolbarHover[0], visible, NeonEdge.cool());

    float curX = startX + joinW + 8f;
    float dirW = 114f;
    boolean dirHov = activeModal == Modal.NONE && mouseX >= curX && mouseX <= curX + dirW && mouseY >= barY && mouseY <= barY + btnH;
    toolbarHover[1] = lerpHover(toolbarHover[1], dirHov, deltaSeconds);
    WidgetStylePipeline.drawStyledButton(context, curX, barY, dirW, btnH, I18n.get("multiplayer.direct"), 0, null, true, toolbarHover[1], visible, 0);

    curX += dirW + 8f;
    float addW = 96f;
    boolean addHov = activeModal == Modal.NONE && mouseX >= curX && mouseX <= curX + addW && mouseY >= barY && mouseY <= barY + btnH;
    toolbarHover[2] = lerpHover(toolbarHover[2], addHov, deltaSeconds);
    WidgetStylePipeline.drawStyledButton(context, curX, barY, addW, btnH, I18n.get("multiplayer.add"), 0, null, true, toolbarHover[2], visible, 0);

    curX += addW + 8f;
    float editW = 60f;
    boolean editHov = canJoin && activeModal == Modal.NONE && mouseX >= curX && mouseX <= curX + editW && mouseY >= barY && mouseY <= barY + btnH;
    toolbarHover[3] = lerpHover(toolbarHover[3], editHov, deltaSeconds);
    WidgetStylePipeline.drawStyledButton(context, curX, barY, editW, btnH, I18n.get("multiplayer.edit"), 0, null, canJoin, toolbarHover[3], visible, 0);

    curX += editW + 8f;
    float delW = 68f;
    boolean delHov = canJoin && activeModal == Modal.NONE && mouseX >= curX && mouseX <= curX + delW && mouseY >= barY && mouseY <= barY + btnH;
    toolbarHover[4] = lerpHover(toolbarHover[4], delHov, deltaSeconds);
    WidgetStylePipeline.drawStyledButton(context, curX, barY, delW, btnH, I18n.get("multiplayer.delete"), 0, null, canJoin, toolbarHover[4], visible, 0);

    curX += delW + 8f;
    float refW = 74f;
    boolean refHov = activeModal == Modal.NONE && mouseX >= curX && mouseX <= curX + refW && mouseY >= barY && mouseY <= barY + btnH;
    toolbarHover[5] = lerpHover(toolbarHover[5], refHov, deltaSeconds);
    WidgetStylePipeline.drawStyledButton(context, curX, barY, refW, btnH, I18n.get("multiplayer.refresh"), 0, null, true, toolbarHover[5], visible, 0);
  }

  private void renderModal(
      class_332 context,
      int mouseX,
      int mouseY,
      double deltaSeconds,
      float visible) {
    // Dark modal screen dim overlay
    context.method_25296(0, 0, field_22789, field_22790, 0xB8020408, 0xD003050C);

    int mw = getModalWidth();
    int mh = getModalHeight();
    int mx = getModalX();
    int my = getModalY();

    // Neon Glass Modal Panel
    GlowPipeline.radial(context, mx + mw * 0.5f, my + mh * 0.5f, mw * 0.7f, withAlpha(NeonEdge.cool(), 36));
    RoundedRectPipeline.draw(context, mx, my, mw, mh, 0xFA0B0E15);
    RoundedRectPipeline.drawOutline(context, mx, my, mw, mh, 0xFF243044);

    // Accent top line
    PanelPipeline.draw(context, mx + 16f, my + 1.2f, mw - 32f, 1.4f, withAlpha(NeonEdge.cool(), 180));
    // Header separator line
    PanelPipeline.draw(context, mx + 16f, my + 34f, mw - 32f, 1.0f, 0x1E3A4D68);

    // Modal Close X Button
    float closeX = mx + mw - 28f;
    float closeY = my + 9f;
    float closeSize = 18f;
    // Unlike the controls behind it, the close, cancel and confirm hovers skip the activeModal
    // check, because this method only runs while a modal is open.
    boolean closeHov = mouseX >= closeX && mouseX <= closeX + closeSize && mouseY >= closeY && mouseY <= closeY + closeSize;
    modalCloseHover = lerpHover(modalCloseHover, closeHov, deltaSeconds);
    if (modalCloseHover > 0.01f) {
      RoundedRectPipeline.draw(context, closeX, closeY, closeSize, closeSize, withAlpha(0x242F42, Math.round(180f * modalCloseHover)));
      RoundedRectPipeline.drawOutline(context, closeX, closeY, closeSize, closeSize, withAlpha(NeonEdge.cool(), Math.round(200f * modalCloseHover)));
    }
    int closeColor = WidgetStylePipeline.mix(0x8A96AA, 0xFFFFFF, modalCloseHover);
    context.method_25300(field_22793, "✕", Math.round(closeX + closeSize * 0.5f), Math.round(closeY + 5f), closeColor);

    // Title text
    String title = switch (activeModal) {
      case DIRECT_CONNECT -> I18n.get("multiplayer.modal_direct_title");
      case ADD_SERVER -> I18n.get("multiplayer.modal_add_title");
      case EDIT_SERVER -> I18n.get("multiplayer.modal_edit_title");
      case DELETE_CONFIRM -> I18n.get("multiplayer.modal_delete_title");
      default -> "";
    };
    if (titleFont != null && titleFont.canRender(title)) {
      MsdfText.draw(context, titleFont, title, mx + 20f, my + 13f, 9.2f, 0xFFFFFFFF);
    } else {
      context.method_25303(field_22793, title, mx + 20, my + 13, 0xFFFFFFFF);
    }

    // Input Fields & Label Text
    float fieldX = mx + 20f;
    float fieldW = mw - 40f;
    // The input boxes are drawn at the same offsets that handleModalClick tests; each field sits 3
    // px inside its 24 px box, for example the direct connect address at my + 65 in the box at my
    // + 62.
    if (activeModal == Modal.DIRECT_CONNECT) {
      // Label
      String addrLabel = I18n.get("multiplayer.server_address");
      if (textFont != null && textFont.canRender(addrLabel)) {
        MsdfText.draw(context, textFont, addrLabel, fieldX + 2f, my + 48f, 7.0f, 0xFF94A3B8); // muted blue/slate
      } else {
        context.method_25303(field_22793, addrLabel, Math.round(fieldX + 2f), my + 48, 0xFF94A3B8);
      }

      // Input rectangle
      boolean afFoc = addressField.method_25370();
      RoundedRectPipeline.draw(context, fieldX, my + 62f, fieldW, 24f, afFoc ? 0xF0090D14 : 0xCC0B0F17);
      RoundedRectPipeline.drawOutline(context, fieldX, my + 62f, fieldW, 24f, afFoc ? NeonEdge.cool() : 0xFF242E40);
      if (afFoc) {
        PanelPipeline.draw(context, fieldX + 2f, my + 65f, 1.6f, 18f, NeonEdge.cool());
      }
      addressField.method_25394(context, mouseX, mouseY, 0);
    } else if (activeModal == Modal.DELETE_CONFIRM) {
      String prompt = I18n.get("multiplayer.modal_delete_prompt");
      if (textFont != null && textFont.canRender(prompt)) {
        MsdfText.drawCenteredOn(context, textFont, prompt, mx + mw * 0.5f, my + 52f, 7.5f, 0xFFCCD5E4);
      } else {
        context.method_25300(field_22793, prompt, mx + mw / 2, my + 52, 0xFFCCD5E4);
      }
      
      // The server name appears only while the selection is still valid, for example after a
      // refresh.
      if (selectedIndex >= 0 && selectedIndex < entries.size()) {
        String delName = entries.get(selectedIndex).info.field_3752;
        if (titleFont != null && titleFont.canRender(delName)) {
          MsdfText.drawCenteredOn(context, titleFont, delName, mx + mw * 0.5f, my + 72f, 8.8f, NeonEdge.cool());
        } else {
          context.method_25300(field_22793, delName, mx + mw / 2, my + 72, NeonEdge.cool());
        }
      }
    } else {
      // Name
      String nameLabel = I18n.get("multiplayer.server_name");
      if (textFont != null && textFont.canRender(nameLabel)) {
        MsdfText.draw(context, textFont, nameLabel, fieldX + 2f, my + 42f, 7.0f, 0xFF94A3B8);
      } else {
        context.method_25303(field_22793, nameLabel, Math.round(fieldX + 2f), my + 42, 0xFF94A3B8);
      }

      boolean nfFoc = nameField.method_25370();
      RoundedRectPipeline.draw(context, fieldX, my + 56f, fieldW, 24f, nfFoc ? 0xF0090D14 : 0xCC0B0F17);
      RoundedRectPipeline.drawOutline(context, fieldX, my + 56f, fieldW, 24f, nfFoc ? NeonEdge.cool() : 0xFF242E40);
      if (nfFoc) {
        PanelPipeline.draw(context, fieldX + 2f, my + 59f, 1.6f, 18f, NeonEdge.cool());
      }
      nameField.method_25394(context, mouseX, mouseY, 0);

      // Address
      String addrLabel = I18n.get("multiplayer.server_address");
      if (textFont != null && textFont.canRender(addrLabel)) {
        MsdfText.draw(context, textFont, addrLabel, fieldX + 2f, my + 92f, 7.0f, 0xFF94A3B8);
      } else {
        context.method_25303(field_22793, addrLabel, Math.round(fieldX + 2f), my + 92, 0xFF94A3B8);
      }

      boolean afFoc = addressField.method_25370();
      RoundedRectPipeline.draw(context, fieldX, my + 106f, fieldW, 24f, afFoc ? 0xF0090D14 : 0xCC0B0F17);
      RoundedRectPipeline.drawOutline(context, fieldX, my + 106f, fieldW, 24f, afFoc ? NeonEdge.cool() : 0xFF242E40);
      if (afFoc) {
        PanelPipeline.draw(context, fieldX + 2f, my + 109f, 1.6f, 18f, NeonEdge.cool());
      }
      addressField.method_25394(context, mouseX, mouseY, 0);
    }

    // Modal Bottom Cancel & Confirm Buttons
    float btnY = my + mh - 36f;
    float btnW = (mw - 50f) * 0.5f;
    float btnH = 26f;
    float cancX = fieldX;
    float confX = fieldX + btnW + 10f;

    boolean cancHov = mouseX >= cancX && mouseX <= cancX + btnW && mouseY >= btnY && mouseY <= btnY + btnH;
    boolean confHov = mouseX >= confX && mouseX <= confX + btnW && mouseY >= btnY && mouseY <= btnY + btnH;

    modalCancelHover = lerpHover(modalCancelHover, cancHov, deltaSeconds);
    modalConfirmHover = lerpHover(modalConfirmHover, confHov, deltaSeconds);

    WidgetStylePipeline.drawStyledButton(context, cancX, btnY, btnW, btnH, I18n.get("multiplayer.cancel"), 0, null, true, modalCancelHover, visible, 0);
    
    String confirmLabel = switch (activeModal) {
      case DIRECT_CONNECT -> I18n.get("multiplayer.connect");
      case DELETE_CONFIRM -> I18n.get("multiplayer.delete_confirm");
      default -> I18n.get("multiplayer.save");
    };
    // Delete confirms with a red border; the other modals use green.
    int confBorder = activeModal == Modal.DELETE_CONFIRM ? 0xFFF87171 : 0xFF34D399;
    WidgetStylePipeline.drawStyledButton(context, confX, btnY, btnW, btnH, confirmLabel, 0, null, true, modalConfirmHover, visible, confBorder);
  }

  @Override
  public boolean method_25402(class_11909 click, boolean doubleClick) {
    // While a dialog is open, every click goes to the modal handler and nothing behind it reacts.
    if (activeModal != Modal.NONE) {
      return handleModalClick(click);
    }

    // 1. Header Controls
    float headerY = 14f;
    float backX = 24f;
    float backW = 68f;
    float backH = 24f;
    // Header rectangles repeat the numbers used in renderHeader.
    if (inRect(click.comp_4798(), click.comp_4799(), backX, headerY, backW, backH)) {
      playClick();
      method_25419();
      return true;
    }

    int totalPages = getTotalPages();
    float pageControlW = 140f;
    float pageX = field_22789 - 24f - pageControlW;
    float prevBtnX = pageX;
    float nextBtnX = pageX + pageControlW - 22f;
    float btnH = 22f;
    float btnW = 22f;

    // Prev and next clicks change the page only when the button was drawn enabled, matching
    // canPrev and canNext.
    if (inRect(click.comp_4798(), click.comp_4799(), prevBtnX, headerY, btnW, btnH) && currentPage > 0) {
      currentPage--;
      playClick();
      return true;
    }
    if (inRect(click.comp_4798(), click.comp_4799(), nextBtnX, headerY, btnW, btnH) && currentPage < totalPages - 1) {
      currentPage++;
      playClick();
      return true;
    }

    // 2. Server Grid cards clicks
    float gridX = 24f;
    float gridY = 46f;
    float gridW = field_22789 - 48f;
    float gridH = field_22790 - gridY - 48f;
    int cols = getGridCols();
    int rows = getGridRows();
    int cardsPerPage = cols * rows;
    float gapX = 10f;
    float gapY = 8f;
    float cardW = (gridW - gapX * (cols - 1)) / cols;
    float cardH = (gridH - gapY * (rows - 1)) / rows;

    int startIndex = currentPage * cardsPerPage;
    int endIndex = Math.min(entries.size(), startIndex + cardsPerPage);

    // Hit-tests with the same grid geometry as renderServerGrid, so only cards on the current page
    // can be clicked.
    for (int i = startIndex; i < endIndex; i++) {
      int slot = i - startIndex;
      int col = slot % cols;
      int row = slot / cols;
      float cx = gridX + col * (cardW + gapX);
      float cy = gridY + row * (cardH + gapY);

      if (inRect(click.comp_4798(), click.comp_4799(), cx, cy, cardW, cardH)) {
        playClick();
        long now = class_156.method_658();
        // The second click joins only when it lands on the already selected card in time; any
        // other click selects and restarts the timer.
        if (selectedIndex == i && now - lastClickTime < 350) {
          joinSelectedServer();
        } else {
          selectedIndex = i;
          lastClickTime = now;
        }
        return true;
      }
    }

    // 3. Toolbar operations
    float barY = field_22790 - 38f;
    float startX = 24f;
    float tBtnH = 26f;
    // Same enablement rule as the toolbar rendering, so clicks on disabled Join, Edit or Delete
    // fall through.
    boolean canJoin = selectedIndex >= 0 && selectedIndex < entries.size();

    float joinW = 108f;
    if (canJoin && inRect(click.comp_4798(), click.comp_4799(), startX, barY, joinW, tBtnH)) {
      playClick();
      joinSelectedServer();
      return true;
    }

    float curX = startX + joinW + 8f;
    float bW = 96f;
    // bW + 18 gives the 114 px Direct button drawn by the render code.
    if (inRect(click.comp_4798(), click.comp_4799(), curX, barY, bW + 18f, tBtnH)) {
      playClick();
      openDirectConnectModal();
      return true;
    }

    // Advances past Direct plus the gap: 96 + 26 = 114 + 8, so Add starts where it is drawn.
    curX += bW + 26f;
    if (inRect(click.comp_4798(), click.comp_4799(), curX, barY, bW, tBtnH)) {
      playClick();
      openAddServerModal();
      return true;
    }

    curX += bW + 8f;
    if (canJoin && inRect(click.comp_4798(), click.comp_4799(), curX, barY, 60f, tBtnH)) {
      playClick();
      openEditServerModal();
      return true;
    }

    // 68 = the 60 px Edit button plus the 8 px gap; the next step of 76 is the 68 px Delete button
    // plus 8.
    curX += 68f;
    if (canJoin && inRect(click.comp_4798(), click.comp_4799(), curX, barY, 68f, tBtnH)) {
      playClick();
      openDeleteModal();
      return true;
    }

    curX += 76f;
    if (inRect(click.comp_4798(), click.comp_4799(), curX, barY, 74f, tBtnH)) {
      playClick();
      refreshEntries();
      return true;
    }

    // Clicks that miss every control go to the parent implementation.
    return super.method_25402(click, doubleClick);
  }

  /**
   * Closes on the X or Cancel, confirms on Confirm, and otherwise moves focus to the field
   * clicked; it returns true in every case.
   */
  private boolean handleModalClick(class_11909 click) {
    int mw = getModalWidth();
    int mh = getModalHeight();
    int mx = getModalX();
    int my = getModalY();

    // Modal Close X Button
    float closeX = mx + mw - 28f;
    float closeY = my + 9f;
    float closeSize = 18f;
    // The X is tested first, and its rectangle matches the one drawn in renderModal.
    if (inRect(click.comp_4798(), click.comp_4799(), closeX, closeY, closeSize, closeSize)) {
      playClick();
      closeModal();
      return true;
    }

    // Bottom Buttons
    float btnY = my + mh - 36f;
    float btnW = (mw - 50f) * 0.5f;
    float btnH = 26f;
    float fieldX = mx + 20f;
    float cancX = fieldX;
    float confX = fieldX + btnW + 10f;

    if (inRect(click.comp_4798(), click.comp_4799(), cancX, btnY, btnW, btnH)) {
      playClick();
      closeModal();
      return true;
    }
    if (inRect(click.comp_4798(), click.comp_4799(), confX, btnY, btnW, btnH)) {
      playClick();
      confirmModal();
      return true;
    }

    // Click on text field inputs to focus
    float fieldW = mw - 40f;
    float fieldH = 24f;
    // Focusing takes three steps: set the field's own focus, make it the screen's focused element
    // through method_25395, then pass the click on so the field can place its cursor.
    if (activeModal == Modal.DIRECT_CONNECT) {
      if (inRect(click.comp_4798(), click.comp_4799(), fieldX, my + 62f, fieldW, fieldH)) {
        addressField.method_25365(true);
        method_25395(addressField);
        addressField.method_25402(click, false);
        return true;
      }
    } else if (activeModal == Modal.ADD_SERVER || activeModal == Modal.EDIT_SERVER) {
      if (inRect(click.comp_4798(), click.comp_4799(), fieldX, my + 56f, fieldW, fieldH)) {
        addressField.method_25365(false);
        nameField.method_25365(true);
        method_25395(nameField);
        nameField.method_25402(click, false);
        return true;
      } else if (inRect(click.comp_4798(), click.comp_4799(), fieldX, my + 106f, fieldW, fieldH)) {
        nameField.method_25365(false);
        addressField.method_25365(true);
        method_25395(addressField);
        addressField.method_25402(click, false);
        return true;
      }
    }

    return true; // Consume click to stop pass-through
  }

  @Override
  public boolean method_25400(class_11905 input) {
    // Typed characters go to whichever shared field holds focus; with no modal open, or no focused
    // field, the parent handles them.
    if (activeModal != Modal.NONE) {
      if (nameField != null && nameField.method_25370()) {
        return nameField.method_25400(input);
      }
      if (addressField != null && addressField.method_25370()) {
        return addressField.method_25400(input);
      }
    }
    return super.method_25400(input);
  }

  @Override
  public boolean method_25404(class_11908 input) {
    // The numeric codes are GLFW key codes, as the inline comments label them.
    int keyCode = input.comp_4795();
    if (activeModal != Modal.NONE) {
      if (keyCode == 256) { // Escape
        playClick();
        closeModal();
        return true;
      }
      if (keyCode == 257 || keyCode == 335) { // Enter
        playClick();
        confirmModal();
        return true;
      }
      // Tab only toggles between the two fields in add and edit, since the other modals have at
      // most one visible field.
      if (keyCode == 258 && activeModal != Modal.DIRECT_CONNECT && activeModal != Modal.DELETE_CONFIRM) { // Tab
        if (nameField.method_25370()) {
          nameField.method_25365(false);
          addressField.method_25365(true);
          method_25395(addressField);
        } else {
          addressField.method_25365(false);
          nameField.method_25365(true);
          method_25395(nameField);
        }
        return true;
      }
      // Other keys in a modal, such as text editing keys, go to the parent.
      return super.method_25404(input);
    }

    // Global Grid keyboard shortcuts
    if (keyCode == 256) { // Esc
      method_25419();
      return true;
    }
    // Navigate page keys
    if (keyCode == 263 && currentPage > 0) { // Left Arrow
      currentPage--;
      playClick();
      return true;
    }
    if (keyCode == 262 && currentPage < getTotalPages() - 1) { // Right Arrow
      currentPage++;
      playClick();
      return true;
    }
    
    // Navigate grid selection keys
    int cols = getGridCols();
    // Up and down move one full row by adding or subtracting the column count, then switch the
    // page if the selection left it; left and right only change pages.
    if (keyCode == 265 && selectedIndex >= cols) { // Up Arrow
      selectedIndex -= cols;
      updatePageForSelection();
      return true;
    }
    if (keyCode == 264 && selectedIndex + cols < entries.size()) { // Down Arrow
      selectedIndex += cols;
      updatePageForSelection();
      return true;
    }

    // Enter and both delete keys need a valid selection, just like the matching toolbar buttons.
    if ((keyCode == 257 || keyCode == 335) && selectedIndex >= 0 && selectedIndex < entries.size()) { // Enter
      joinSelectedServer();
      return true;
    }
    if ((keyCode == 261 || keyCode == 259) && selectedIndex >= 0 && selectedIndex < entries.size()) { // Delete
      playClick();
      openDeleteModal();
      return true;
    }

    return super.method_25404(input);
  }

  /**
   * Shows the page holding the selection: index 20 with 18 cards per page gives page 1.
   */
  private void updatePageForSelection() {
    if (selectedIndex >= 0) {
      currentPage = selectedIndex / getCardsPerPage();
    }
  }

  @Override
  public boolean method_25401(
      double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
    // Scrolling is swallowed while a modal is open so the page cannot change behind it.
    if (activeModal != Modal.NONE) {
      return true;
    }
    if (verticalAmount > 0 && currentPage > 0) {
      currentPage--;
      playClick();
      return true;
    }
    if (verticalAmount < 0 && currentPage < getTotalPages() - 1) {
      currentPage++;
      playClick();
      return true;
    }
    // Returns true even when no page change was possible, so scroll events never reach the parent.
    return true;
  }

  /**
   * Does nothing without field_22787 or a valid selection; otherwise it hands the entry's parsed
   * address to class_412.method_36877.
   */
  private void joinSelectedServer() {
    if (field_22787 == null || selectedIndex < 0 || selectedIndex >= entries.size()) return;
    class_642 info = entries.get(selectedIndex).info;
    class_412.method_36877(this, field_22787, class_639.method_2950(info.field_3761), info, false, null);
  }

  /**
   * Shows only the address field, clears it and focuses it; getModalY now uses the 176 px direct
   * connect height.
   */
  private void openDirectConnectModal() {
    activeModal = Modal.DIRECT_CONNECT;
    int mx = getModalX();
    int my = getModalY();
    int mw = getModalWidth();
    
    // Position address field
    nameField.method_1862(false);
    nameField.method_25365(false);
    addressField.method_1862(true);
    // Moved to match the address box drawn at my + 62.
    addressField.method_55444(mw - 54, 18, mx + 27, my + 65);
    addressField.method_1852("");
    method_25395(addressField);
    addressField.method_25365(true);
  }

  /**
   * Both fields are shown and placed inside the 24 px boxes drawn at my + 56 and my + 106.
   */
  private void openAddServerModal() {
    activeModal = Modal.ADD_SERVER;
    int mx = getModalX();
    int my = getModalY();
    int mw = getModalWidth();
    
    nameField.method_1862(true);
    addressField.method_1862(true);
    nameField.method_55444(mw - 54, 18, mx + 27, my + 59);
    addressField.method_55444(mw - 54, 18, mx + 27, my + 109);
    
    // The name gets a default while the address starts empty and takes focus, since confirm needs
    // an address.
    nameField.method_1852("Minecraft Server");
    addressField.method_1852("");
    method_25395(addressField);
    nameField.method_25365(false);
    addressField.method_25365(true);
  }

  /**
   * Refuses without a valid selection, so the modal opens only with an entry to prefill from.
   */
  private void openEditServerModal() {
    if (selectedIndex < 0 || selectedIndex >= entries.size()) return;
    activeModal = Modal.EDIT_SERVER;
    int mx = getModalX();
    int my = getModalY();
    int mw = getModalWidth();
    
    class_642 info = entries.get(selectedIndex).info;
    nameField.method_1862(true);
    addressField.method_1862(true);
    nameField.method_55444(mw - 54, 18, mx + 27, my + 59);
    addressField.method_55444(mw - 54, 18, mx + 27, my + 109);
    
    nameField.method_1852(info.field_3752);
    addressField.method_1852(info.field_3761);
    method_25395(nameField);
    nameField.method_25365(true);
    addressField.method_25365(false);
  }

  /**
   * Hides both fields and clears focus, because this modal only shows text and buttons.
   */
  private void openDeleteModal() {
    if (selectedIndex < 0 || selectedIndex >= entries.size()) return;
    activeModal = Modal.DELETE_CONFIRM;
    nameField.method_1862(false);
    addressField.method_1862(false);
    method_25395(null);
  }

  /**
   * Acts on whichever modal is open, then always closes it; a blank address in direct connect, add
   * or edit just closes the modal with no change.
   */
  private void confirmModal() {
    if (activeModal == Modal.DIRECT_CONNECT && field_22787 != null) {
      String ip = addressField.method_1882().trim();
      if (!ip.isEmpty()) {
        class_642 direct = new class_642("Direct Connection", ip, class_642.class_8678.field_45611);
        // The modal closes first, so the shared fields are hidden before class_412.method_36877 is
        // called.
        closeModal();
        class_412.method_36877(this, field_22787, class_639.method_2950(ip), direct, false, null);
        return;
      }
    } else if (activeModal == Modal.ADD_SERVER && serverList != null) {
      String name = nameField.method_1882().trim();
      String ip = addressField.method_1882().trim();
      if (!ip.isEmpty()) {
        // A blank name is stored as "Server".
        class_642 info = new class_642(name.isEmpty() ? "Server" : name, ip, class_642.class_8678.field_45611);
        // The new server is passed to method_2988 and the list is written through method_2987,
        // then entries are rebuilt so the grid shows it at once.
        serverList.method_2988(info, false);
        serverList.method_2987();
        refreshEntries();
      }
    } else if (activeModal == Modal.EDIT_SERVER && serverList != null) {
      if (selectedIndex >= 0 && selectedIndex < entries.size()) {
        class_642 info = entries.get(selectedIndex).info;
        String ip = addressField.method_1882().trim();
        // Edits the shared object in place, then writes the list through the same call used by add
        // and delete. As in add, a blank address changes nothing.
        if (!ip.isEmpty()) {
          info.field_3752 = nameField.method_1882().trim();
          info.field_3761 = ip;
          serverList.method_2987();
          refreshEntries();
        }
      }
    } else if (activeModal == Modal.DELETE_CONFIRM && serverList != null) {
      if (selectedIndex >= 0 && selectedIndex < entries.size()) {
        // Removes the object itself rather than an index, clears the selection since it no longer
        // exists, then writes the list and rebuilds entries.
        serverList.method_2983(entries.get(selectedIndex).info);
        serverList.method_2987();
        selectedIndex = -1;
        refreshEntries();
      }
    }
    // Reached by every path except a successful direct connect, which returned after closing.
    closeModal();
  }

  /**
   * Hides both fields and clears screen focus so no later keystrokes reach them.
   */
  private void closeModal() {
    activeModal = Modal.NONE;
    nameField.method_1862(false);
    addressField.method_1862(false);
    method_25395(null);
  }

  /**
   * Edges count as inside, matching the inclusive comparisons the render methods use for hover.
   */
  private boolean inRect(double x, double y, float rx, float ry, float rw, float rh) {
    return x >= rx && x <= rx + rw && y >= ry && y <= ry + rh;
  }

  /**
   * Plays field_15015 at full volume and pitch; unlike the open and back sounds, there is no check
   * on method_1483 here.
   */
  private void playClick() {
    if (field_22787 != null) {
      field_22787.method_1483()
          .method_4873(class_1109.method_4757(class_3417.field_15015.comp_349(), 1.0f, 1.0f));
    }
  }

  /**
   * Gives other code the screen this one returns to.
   */
  public class_437 getParentScreen() {
    return parent;
  }

  @Override
  public void method_25419() {
    // Calls pinger.method_3004, plays the back sound, then switches field_22787 to the parent
    // screen.
    pinger.method_3004();
    if (field_22787 != null && field_22787.method_1483() != null) {
      field_22787.method_1483()
          .method_4873(
              class_1109.method_4757(TorbeNor.BACK_SOUND, 0.9f, 1.0f));
    }
    if (field_22787 != null) {
      field_22787.method_1507(parent);
    }
  }

  /**
   * Clamps alpha to 0..255 and puts it in the top byte over the low 24 bits: withAlpha(0xFFFFFF,
   * 300) gives 0xFFFFFFFF, and any input top byte is discarded.
   */
  private static int withAlpha(int rgb, int alpha) {
    return (Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0xFFFFFF);
  }

  /**
   * Pairs a saved server with its own hover Spring, so each card animates on its own.
   */
  private static final class ServerEntry {
    final class_642 info;
    final Spring hover = new Spring(0.0, 260.0, 20.0);

    ServerEntry(class_642 info) {
      this.info = info;
    }
  }
}
