/*
 * A client-side screen for browsing the player's known copied abilities, equipping them into two
 * presets of eleven slots, and switching perk options. The ability IDs and the slot contents are
 * read from two player capabilities into local lists, and a search filter and a page index then
 * narrow them to a 7-by-4 grid. Rendering works out every on-screen position each frame and stores
 * it in fields that the mouse handlers then hit-test, so input always reflects the last drawn
 * frame. Slot changes, perk toggles and the final copy choice go to the server as packets; the
 * screen edits only its own local copies and sends each change to the server.
 */
package com.renmedor.cursedpartnersunleashed.client;

import com.renmedor.cursedpartnersunleashed.CursedPartnersUnleashedMod;
import com.renmedor.cursedpartnersunleashed.InnateAbilityTable;
import com.renmedor.cursedpartnersunleashed.config.MobKillConfig;
import com.renmedor.cursedpartnersunleashed.network.CopyMenuSelectMessage;
import com.renmedor.cursedpartnersunleashed.network.CursedPartnersUnleashedModVariables;
import com.renmedor.cursedpartnersunleashed.network.SetAbilitySlotMessage;
import com.renmedor.cursedpartnersunleashed.network.TogglePerksMessage;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;

import cursedfate.network.CursedfateModVariables;
import cursedfate.procedures.AbilityReturnDescrisionProcedure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class CopyMenuScreen extends Screen {

    // ── Textures ──────────────────────────────────────────────────────────────
    private static final ResourceLocation ATLAS =
            new ResourceLocation("cursedfate", "textures/screens/abilities.png");

    // ── Grid layout constants ─────────────────────────────────────────────────
    private static final int SLOT   = 20;
    private static final int PAD    = 4;
    private static final int COLS   = 7;
    private static final int ROWS   = 4;
    /**
     * Ability cells per page, 7 * 4 = 28; paging and every index into the grid depend on this
     * value.
     */
    private static final int PER_PAGE = COLS * ROWS;
    /**
     * Height of the grid in pixels, 4 * (20 + 4) - 4 = 92, because the last row has no padding
     * after it.
     */
    private static final int GRID_H = ROWS * (SLOT + PAD) - PAD;

    // ── Equipped panel layout ─────────────────────────────────────────────────
    private static final int EQ_SLOT  = 20;
    private static final int EQ_PAD   = 4;
    private static final int EQ_ROW1  = 7;
    private static final int EQ_ROW2  = 4;
    private static final int EQ_ROWS  = 2;  // row1 + row2
    private static final int SIDE_W   = 180;
    private static final int SIDE_GAP = 6;
    private static final int CB      = 10;
    private static final int PERKS_H = 20;
    private static final int BTN_W = 52;
    private static final int BTN_H = 12;

    // ── Panel dimensions ──────────────────────────────────────────────────────
    private static final int PANEL_W = 180;
    private static final int HEADER_H = 22;
    private static final int SEARCH_H = 20;
    private static final int PAGER_H = 18;


    private static final int DRAG_THRESHOLD = 5; // pixels before press becomes drag

    // ── Ability info table ────────────────────────────────────────────────────
    private static final Map<Integer, String[]> INFO = InnateAbilityTable.ABILITY_INFO;

    // ── State ─────────────────────────────────────────────────────────────────
    private final List<Integer> known    = new ArrayList<>();
    /**
     * The subset of known IDs that match the current search, sorted ascending; the grid, the pager
     * and the hit tests all index into this list, never into known.
     */
    private final List<Integer> filtered = new ArrayList<>();

    /**
     * Static, so the page survives closing and reopening the screen; refilter clamps it back into
     * range whenever the list shrinks.
     */
    private static int page = 0;

    /**
     * Local mirror of the 22 equipped ability slots, where 0 means empty; indices 0 to 10 make up
     * the first preset and 11 to 21 the second, seven on the top row and four below.
     */
    private final int[] slots = new int[22];
    private boolean noCooldown = false;
    private boolean noCECost = false;
    private boolean noRikaCopy = false;
    /**
     * Static like page, so the open or closed state of the slot panel carries over to the next
     * time the screen is shown.
     */
    private static boolean showSidePanel = false;
    private double innateMastery = 0;

    /**
     * Mastery thresholds copied from the config in loadData; they are compared against
     * innateMastery to lock the slot panel and the No Cooldown box.
     */
    private int slotsMastery;
    private int noCooldownMastery;

    // Drag state
    private int dragId     = -1;   // ability ID being dragged
    private int dragSrcSlot = -1;  // -1 = from memory grid, 0-21 = from equipped slot
    private int dragMouseX, dragMouseY;

    /**
     * The press position and pressed cell are recorded on mouse-down; a drag only begins once the
     * pointer moves far enough from here, so a short click stays a click.
     */
    private int pressX = -1, pressY = -1;
    private int pressedGridSlot = -1;
    private int pressedEqSlot = -1;
    private boolean dragging = false;

    // ── Double-click state ────────────────────────────────────────────────────
    private int lastClickedId = -1;
    /**
     * Time of the last plain grid click, used with lastClickedId to spot a second release on the
     * same ability within DOUBLE_CLICK_MS.
     */
    private long lastClickTime  = 0;

    private static final long DOUBLE_CLICK_MS = 400;

    private int  popupId   = -1;
    private int  popupX, popupY;
    private static final int POPUP_W   = 160;
    private static final int POPUP_PADDING  = 6;

    /**
     * Cached wrapped description for popupDescForId, so right-clicking the same ability again does
     * not run the description procedure a second time.
     */
    private List<String> popupDescLines = null;
    private int          popupDescForId = -1;

    // ── Computed positions (set in render) ───────────────────────────────────
    private int mainX, mainY;       // left panel top-left
    private int sideX, sideY;       // right panel top-left
    private int gridX0, gridY0;     // grid origin
    private int eqX0, eqY0;         // equipped slots origin

    // Pager buttons
    private int pBtnPrevX, pBtnNextX, pBtnY, pBtnH;

    // Checkboxes
    private int cbCdX, cbCdY, cbCeX, cbCeY, cbRikaX, cbRikaY;

    // Toggle side panel button
    private int toggleBtnX, toggleBtnY;

    // Tooltip target
    private int tooltipId = -1;
    /**
     * tooltipId is a per-frame code: -1 means none, -2 is the locked Slots button, -3 is a locked
     * checkbox, and a positive value is an ability ID; render methods set it and the end of the
     * frame reads it and resets it.
     */
    private int tooltipMouseX, tooltipMouseY;

    /**
     * Total height of the main panel: checkboxes 10+2+10+6 = 28, grid section 20+3+92+7+18+28+10 =
     * 178, giving 22+2+178 = 202 pixels.
     */
    private int mainH() {
        int checkboxes = CB + 2 + CB + 6;
        int grid       = SEARCH_H + 3 + GRID_H + 7 + PAGER_H + checkboxes + 10;
        return HEADER_H + 2 + grid;
    }

    /**
     * Comes to 142 pixels; the 67 per preset must match onePresetH in renderSidePanel and
     * hitEqSlot.
     */
    private int sideH() {
        // two presets of 67px each plus padding
        return 67 * 2 + 8;
    }

    // ── Widgets ───────────────────────────────────────────────────────────────
    private EditBox search;
    /**
     * The current query; the empty string shows every known ID and also selects the "No copies
     * known." message over "No results.".
     */
    private String  lastSearch = "";

    public CopyMenuScreen() { super(Component.m_237113_("Copy Menu")); }

    /**
     * Reloads the player data and rebuilds the search box each time it runs, placing it under the
     * header of the centered main panel.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        loadData();

        int px = computeMainX();
        // Uses the same vertical centering as render, so the box lines up on the first frame
        // before render moves it.
        int py = (this.f_96544_ - mainH()) / 2;

        search = new EditBox(this.f_96547_, px + 8, py + HEADER_H + 4, PANEL_W - 16, SEARCH_H - 4,
                Component.m_237113_("Search..."));
        search.m_94199_(40);
        search.m_257771_(Component.m_237113_("Search ID, name or technique..."));
        search.m_94182_(true);
        // The callback keeps the query, goes back to the first page and rebuilds the filtered
        // list, so a new search never leaves the view on a page past the end.
        search.m_94151_(t -> { lastSearch = t; page = 0; refilter(); });
        m_142416_(search);
    }

    /**
     * Centers the combined width: 180 alone, or 180 + 6 + 180 = 366 when the slot panel is shown.
     */
    private int computeMainX() {
        int totalW = showSidePanel ? PANEL_W + SIDE_GAP + SIDE_W : PANEL_W;
        return (this.f_96543_ - totalW) / 2;
    }


    /**
     * Clears the lists first so a repeat call does not pile up duplicate entries; if the player or
     * a capability is absent, the lists and slots stay empty and zero.
     */
    private void loadData() {
        known.clear();
        Arrays.fill(slots, 0);

        Minecraft mc = Minecraft.m_91087_();
        // With no player there is nothing to read; refilter and the mastery thresholds are then
        // skipped too.
        if (mc.f_91074_ == null) return;

        mc.f_91074_.getCapability(CursedPartnersUnleashedModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(v -> {

            noCooldown = v.NoCooldown;
            noCECost = v.NoCECost;
            noRikaCopy = v.NoRikaCopy;

            // Parses a comma-separated ID list, so "3, 12,x,-1" gives [3, 12]; entries that do not
            // parse are skipped, values of zero or below are dropped, and duplicates are kept.
            String raw = v.KnownCopies;
            if (raw != null && !raw.isBlank()) {
                for (String s : raw.split(",")) {
                    try { int id = Integer.parseInt(s.trim()); if (id > 0) known.add(id); }
                    catch (Exception ignored) {}
                }
            }
        });

        mc.f_91074_.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY).ifPresent(cap -> {
            innateMastery = cap.InnateMastery;

            // The capability fields do not map to slots in numeric order: slots 0 to 6 take
            // AbilityNum1 to 7, slots 7 to 10 take 15 to 18, slots 11 to 17 take 8 to 14, and
            // slots 18 to 21 take 19 to 22.
            slots[0]  = (int) cap.AbilityNum1;
            slots[1]  = (int) cap.AbilityNum2;
            slots[2]  = (int) cap.AbilityNum3;
            slots[3]  = (int) cap.AbilityNum4;
            slots[4]  = (int) cap.AbilityNum5;
            slots[5]  = (int) cap.AbilityNum6;
            slots[6]  = (int) cap.AbilityNum7;
            slots[7]  = (int) cap.AbilityNum15;
            slots[8]  = (int) cap.AbilityNum16;
            slots[9]  = (int) cap.AbilityNum17;
            slots[10] = (int) cap.AbilityNum18;
            slots[11] = (int) cap.AbilityNum8;
            slots[12] = (int) cap.AbilityNum9;
            slots[13] = (int) cap.AbilityNum10;
            slots[14] = (int) cap.AbilityNum11;
            slots[15] = (int) cap.AbilityNum12;
            slots[16] = (int) cap.AbilityNum13;
            slots[17] = (int) cap.AbilityNum14;
            slots[18] = (int) cap.AbilityNum19;
            slots[19] = (int) cap.AbilityNum20;
            slots[20] = (int) cap.AbilityNum21;
            slots[21] = (int) cap.AbilityNum22;

        });

        // The thresholds are read once when the data loads, so a config change shows up only on
        // the next load.
        slotsMastery      = MobKillConfig.slotsMastery;
        noCooldownMastery = MobKillConfig.noCooldownMastery;

        // Runs last so the filtered list reflects the freshly loaded known list.
        refilter();
    }

    /**
     * Keeps an ID if the query is empty, if the decimal ID contains it (for example "12" matches
     * 12, 112 and 120), or if the first or second INFO entry contains it without regard to case.
     */
    private void refilter() {
        filtered.clear();
        String q = lastSearch.trim().toLowerCase(Locale.ROOT);
        for (int id : known) {
            if (q.isEmpty()) { filtered.add(id); continue; }
            if (String.valueOf(id).contains(q)) { filtered.add(id); continue; }
            String[] inf = INFO.get(id);
            if (inf != null && (inf[0].toLowerCase(Locale.ROOT).contains(q)
                    || inf[1].toLowerCase(Locale.ROOT).contains(q)))
                filtered.add(id);
        }
        Collections.sort(filtered);
        // Clamps the page to the last page that exists: 29 results give (29 - 1) / 28 = 1, and 0
        // results give -1 / 28 = 0 through Java truncation, so the page becomes 0.
        page = Math.min(page, Math.max(0, (filtered.size() - 1) / PER_PAGE));
    }

    /**
     * Rounds up with at least one page, so 29 IDs give 2 pages and an empty list still shows "1 /
     * 1".
     */
    private int totalPages() { return Math.max(1, (filtered.size() + PER_PAGE - 1) / PER_PAGE); }

    // ══════════════════════════════════════════════════════════════════════════
    // RENDER
    // ══════════════════════════════════════════════════════════════════════════

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        this.m_280273_(g);

        // Recompute positions
        int totalW = showSidePanel ? PANEL_W + SIDE_GAP + SIDE_W : PANEL_W;
        // Positions are recomputed every frame because they depend on the window size and on
        // showSidePanel, which a click can flip between frames.
        mainX = (this.f_96543_ - totalW) / 2;
        mainY = (this.f_96544_ - mainH()) / 2;
        sideX = mainX + PANEL_W + SIDE_GAP;
        sideY = (this.f_96544_ - sideH()) / 2;

        // ── Main panel ────────────────────────────────────────────────────────
        g.m_280509_(mainX, mainY, mainX + PANEL_W, mainY + mainH(), 0xCC0D0D18);
        border(g, mainX, mainY, PANEL_W, mainH(), 0xFF7744AA);

        // Header
        String title = "§5✦ §dCopy Menu §5✦";
        g.m_280137_(this.f_96547_, title, mainX + PANEL_W / 2, mainY + 7, 0xFFFFFFFF);

        // Search bar is a widget — update its position
        search.m_252865_(mainX + 8);
        // The widget is moved each frame so it follows the main panel when the slot panel toggles
        // and the layout shifts sideways.
        search.m_253211_(mainY + HEADER_H + 4);

        // Grid
        gridX0 = mainX + 8;
        // Places the grid 10 pixels below the search row; the grid and its hit test both use
        // gridX0 and gridY0 from here.
        gridY0 = mainY + HEADER_H + SEARCH_H + 10;
        renderGrid(g, mx, my);

        // Pager
        int pagerY = gridY0 + GRID_H + 6;
        renderPager(g, mainX, pagerY, mx, my);

        int sepY = pagerY + PAGER_H + 4;
        g.m_280509_(mainX + 4, sepY, mainX + PANEL_W - 4, sepY + 1, 0xFF553388);

        int cbY = sepY + 4;
        cbCdX   = mainX + 8;
        cbCdY   = cbY;
        cbRikaX  = mainX + 8;
        cbRikaY  = cbY + CB + 4;

        // The No Cooldown box is locked until innateMastery reaches its threshold; the Rika box is
        // always unlocked, so its empty tooltip string is never shown.
        renderCheckbox(g, cbCdX, cbCdY, noCooldown,   "No Cooldown",            mx, my, innateMastery >= noCooldownMastery, "§cRequires Mastery §4" + noCooldownMastery);
        renderCheckbox(g, cbRikaX, cbRikaY, noRikaCopy,  "No Rika Copy",           mx, my, true, "");

        // The Slots button sits at the right of the checkbox row; while locked it is drawn grey
        // and gets no hover highlight.
        toggleBtnX = mainX + PANEL_W - BTN_W - 6;
        toggleBtnY = sepY + 4 + 2;
        boolean slotsUnlocked = (innateMastery >= slotsMastery);
        boolean btnHov = slotsUnlocked && inBox(mx, my, toggleBtnX, toggleBtnY, BTN_W, BTN_H);
        g.m_280509_(toggleBtnX, toggleBtnY, toggleBtnX + BTN_W, toggleBtnY + BTN_H,
                !slotsUnlocked ? 0xFF1A1A1A : (btnHov ? 0xFF7744BB : 0xFF3A2050));
        border(g, toggleBtnX, toggleBtnY, BTN_W, BTN_H,
                slotsUnlocked ? 0xFF9966CC : 0xFF333333);
        String btnLabel = !slotsUnlocked ? "§8Slots 🔒" : (showSidePanel ? "§dSlots §5◀" : "§dSlots §5▶");
        g.m_280137_(this.f_96547_, btnLabel, toggleBtnX + BTN_W / 2, toggleBtnY + BTN_H / 2 - 4, 0xFFFFFFFF);

        // Hovering the locked button flags tooltip code -2, which is drawn further down once every
        // panel has been painted.
        if (!slotsUnlocked && inBox(mx, my, toggleBtnX, toggleBtnY, BTN_W, BTN_H)) {
            tooltipId = -2; tooltipMouseX = mx; tooltipMouseY = my;
        }

        // ── Side panel ────────────────────────────────────────────────────────
        if (showSidePanel) {
            g.m_280509_(sideX, sideY, sideX + SIDE_W, sideY + sideH(), 0xCC0D0D18);
            border(g, sideX, sideY, SIDE_W, sideH(), 0xFF7744AA);

            // The slot origin must be set before renderSidePanel and is reused by hitEqSlot for
            // clicks and drops.
            eqX0 = sideX + PAD + 4;
            eqY0 = sideY + PAD + 4;
            renderSidePanel(g, mx, my);
        }

        // Tooltips are suppressed while the description popup is open or an ability is being
        // dragged, so they never cover either.
        if (popupId < 0) {
            if (tooltipId == -2 && dragId < 0) {
                g.m_280666_(this.f_96547_,
                        List.of(Component.m_237113_("§cRequires Mastery §4" + slotsMastery)),
                        tooltipMouseX, tooltipMouseY);
            } else if (tooltipId == -3 && dragId < 0) {
                g.m_280666_(this.f_96547_,
                        List.of(Component.m_237113_("§cRequires Mastery §4" + noCooldownMastery)),
                        tooltipMouseX, tooltipMouseY);
            } else if (tooltipId > 0 && dragId < 0) {
                String[] inf = INFO.get(tooltipId);
                g.m_280666_(this.f_96547_, List.of(
                        Component.m_237113_("§e" + (inf != null ? inf[0] : "Unknown")),
                        Component.m_237113_("§7" + (inf != null ? inf[1] : "?")),
                        Component.m_237113_("§8ID: " + tooltipId)
                ), tooltipMouseX, tooltipMouseY);
            }
        }
        // Clears the code so a tooltip shows only on frames where some render step sets it again.
        tooltipId = -1;
        // The dragged icon and then the popup are drawn after the widgets so they appear on top of
        // the panels and the search box.
        super.m_88315_(g, mx, my, pt);
        if (dragging && dragId > 0) {
            renderIcon(g, dragId, mx - EQ_SLOT / 2, my - EQ_SLOT / 2, EQ_SLOT);
        }

        if (popupId > 0) renderDescriptionPopup(g, mx, my);
    }

    /**
     * Draws the popup for popupId at the right-click position, using the cached description lines
     * or "No description." when there are none.
     */
    private void renderDescriptionPopup(GuiGraphics g, int mx, int my) {
        String[] inf = INFO.get(popupId);
        String name = inf != null ? inf[0] : "Unknown";

        List<String> wrapped = (popupDescLines == null || popupDescLines.isEmpty()) ? List.of("No description.") : popupDescLines;

        // Header height is 6 + 14 + 5 = 25, and each text line adds 9, so three lines give 25 + 27
        // + 6 = 58 pixels in total.
        int headerH = 6 + 14 + 5;
        int totalH  = headerH + wrapped.size() * 9 + 6;

        // The popup is pushed back inside the window with a 4-pixel margin: first so its right and
        // bottom edges fit, then so the left and top edges stay at 4 or more.
        int px = Math.min(popupX, this.f_96543_  - POPUP_W - 4);
        int py = Math.min(popupY, this.f_96544_ - totalH  - 4);
        px = Math.max(px, 4); py = Math.max(py, 4);

        g.m_280509_(px, py, px + POPUP_W, py + totalH, 0xF00D0D18);
        border(g, px, py, POPUP_W, totalH, 0xFF9955DD);
        renderIcon(g, popupId, px + POPUP_PADDING, py + POPUP_PADDING, 14);
        g.m_280056_(this.f_96547_, "§e" + name, px + POPUP_PADDING + 16, py + POPUP_PADDING + 2, 0xFFFFFFFF, false);

        int sepY = py + POPUP_PADDING + 14;
        g.m_280509_(px + POPUP_PADDING, sepY, px + POPUP_W - POPUP_PADDING, sepY + 1, 0xFF553388);

        int lineY = sepY + 4;
        for (String line : wrapped) {
            g.m_280056_(this.f_96547_, "§7" + line, px + POPUP_PADDING, lineY, 0xFFAAAAAA, false);
            lineY += 9;
        }

        // ── ID label at bottom right ──────────────────────────────────────────
        g.m_280056_(this.f_96547_, "§8ID: " + popupId, px + POPUP_W - POPUP_PADDING - this.f_96547_.m_92895_("ID: " + popupId), py + totalH - 9, 0xFF444444, false);
    }

    /**
     * Builds wrapped description lines for one ability, returning an empty list when there is no
     * player or the procedure gives back null or blank text.
     */
    private List<String> loadDescription(int id) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return List.of();

        var cap = mc.f_91074_.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY).orElse(null);
        String previousMenu = null;
        if (cap != null) {
            previousMenu = cap.Menu;
            // The procedure runs with the capability's Menu field set to "Menu", and the previous
            // value is written back right after the call so the player's stored value is
            // unchanged.
            cap.Menu = "Menu";
        }

        String raw = AbilityReturnDescrisionProcedure.execute(mc.f_91074_, id);

        if (cap != null) cap.Menu = previousMenu;

        List<String> lines = new ArrayList<>();
        if (raw == null || raw.isBlank()) return lines;

        // Each non-blank line of the raw text is wrapped on its own to 160 - 2 * 6 = 148 pixels,
        // so the source line breaks are kept.
        for (String line : raw.split("\n")) {
            if (!line.isBlank())
                lines.addAll(wrapText(line.trim(), POPUP_W - 2 * POPUP_PADDING));
        }
        return lines;
    }

    /**
     * Greedy word wrap measured with the screen font; null or empty text gives a single "No
     * description." line.
     */
    private List<String> wrapText(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        if (text == null || text.isEmpty()) { lines.add("No description."); return lines; }
        String[] words = text.split(" ");
        StringBuilder cur = new StringBuilder();
        for (String word : words) {
            String test = cur.isEmpty() ? word : cur + " " + word;
            // A word is moved to a new line only when the current line already has text, so one
            // word wider than maxWidth stays whole on its own line.
            if (this.f_96547_.m_92895_(test) > maxWidth && !cur.isEmpty()) {
                lines.add(cur.toString()); cur = new StringBuilder(word);
            } else { cur = new StringBuilder(test); }
        }
        if (!cur.isEmpty()) lines.add(cur.toString());
        return lines;
    }
    /**
     * Draws both presets 67 pixels apart: the label at the top, a divider 11 pixels down, the
     * first row at +13 and the second row 24 pixels lower, with slots numbered 1 to 11 within each
     * preset.
     */
    private void renderSidePanel(GuiGraphics g, int mx, int my) {
        String[] labels = {"§fPreset §a1", "§fPreset §c2"};
        int onePresetH = 67;

        for (int preset = 0; preset < 2; preset++) {
            int baseY = eqY0 + preset * onePresetH;

            // Preset label + divider
            g.m_280056_(this.f_96547_, labels[preset], eqX0, baseY, 0xFFFFFFFF, false);
            g.m_280509_(eqX0, baseY + 1 + 10, eqX0 + SIDE_W - PAD * 4, baseY + 1 + 11, 0xFF442266);
            // Preset 0 covers slot indices 0 to 10 and preset 1 covers 11 to 21; hitEqSlot repeats
            // this arithmetic, so the two must stay in step.
            int slotBaseIdx = preset * (EQ_ROW1 + EQ_ROW2);
            int row1Y = baseY + 1 + 12;
            for (int col = 0; col < EQ_ROW1; col++) {
                renderEqSlot(g, mx, my, slotBaseIdx + col, col, row1Y, col + 1);
            }
            int row2Y = row1Y + EQ_SLOT + EQ_PAD;
            for (int col = 0; col < EQ_ROW2; col++) {
                renderEqSlot(g, mx, my, slotBaseIdx + EQ_ROW1 + col, col, row2Y, EQ_ROW1 + col + 1);
            }
        }
    }

    /**
     * Draws one equipped slot at column col; idx picks the slot array entry and label is the
     * number shown in its corner.
     */
    private void renderEqSlot(GuiGraphics g, int mx, int my, int idx, int col, int sy, int label) {
        int sx = eqX0 + col * (EQ_SLOT + EQ_PAD);
        int id = slots[idx];
        boolean hov = inBox(mx, my, sx, sy, EQ_SLOT, EQ_SLOT);
        // The slot being dragged from is dimmed and its icon hidden, while any slot under the
        // pointer during a drag is lit as a drop target.
        boolean src = dragging && dragId > 0 && dragSrcSlot == idx;
        boolean drop= dragging && dragId > 0 && hov; // drop target highlight

        g.m_280509_(sx, sy, sx + EQ_SLOT, sy + EQ_SLOT,
                src ? 0x551A0A2A :
                        drop ? 0xFF554400 :
                                id > 0 ? 0xFF1E1A30 :
                                        0xFF0D0D18);
        border(g, sx, sy, EQ_SLOT, EQ_SLOT,
                drop ? 0xFFFFAA00 :
                        id > 0 ? 0xFF9955DD : 0xFF442266);
        g.m_280056_(this.f_96547_, String.valueOf(label), sx + 2, sy + 2, 0xFF555555, false);

        // Hovering a filled slot sets the tooltip only when no drag is set up, and an empty slot
        // that is not the drag source shows a "+".
        if (id > 0 && !src) {
            renderIcon(g, id, sx + 3, sy + 3, EQ_SLOT - 6);
            if (hov && dragId < 0) { tooltipId = id; tooltipMouseX = mx; tooltipMouseY = my; }
        } else if (id == 0 && !src) {
            g.m_280137_(this.f_96547_, "§8+", sx + EQ_SLOT / 2, sy + EQ_SLOT / 2 - 4, 0xFFFFFFFF);
        }
    }

    // ── Grid rendering ────────────────────────────────────────────────────────

    private void renderGrid(GuiGraphics g, int mx, int my) {
        // With nothing to show, a centered message stands in for the grid, and the grid loop and
        // hit tests find no cells.
        if (filtered.isEmpty()) {
            g.m_280137_(this.f_96547_,
                    lastSearch.isEmpty() ? "§7No copies known." : "§7No results.",
                    gridX0 + (COLS * (SLOT + PAD) - PAD) / 2,
                    gridY0 + GRID_H / 2 - 4, 0xFFFFFFFF);
            return;
        }

        int start = page * PER_PAGE;
        int end   = Math.min(start + PER_PAGE, filtered.size());

        for (int i = start; i < end; i++) {
            int s  = i - start;
            // Position within the page maps to column s % 7 and row s / 7, so s = 9 lands at
            // column 2, row 1, which is 48 pixels right of gridX0 and 24 pixels below gridY0.
            int sx = gridX0 + (s % COLS) * (SLOT + PAD);
            int sy = gridY0 + (s / COLS) * (SLOT + PAD);
            int id = filtered.get(i);

            boolean hov = inBox(mx, my, sx, sy, SLOT, SLOT);
            // Only a drag that started from the grid hides the matching grid icon; dragging the
            // same ID out of an equipped slot leaves the grid cell as it is.
            boolean isDragging = dragging && dragId == id && dragSrcSlot == -1;

            g.m_280509_(sx, sy, sx + SLOT, sy + SLOT,
                    isDragging ? 0x551A0A2A : (hov ? 0xFF3A2050 : 0xFF1E1230));
            border(g, sx, sy, SLOT, SLOT, hov ? 0xFFAA66FF : 0xFF664488);

            if (!isDragging) renderIcon(g, id, sx + 3, sy + 3, SLOT - 6);

            g.m_280056_(this.f_96547_, String.valueOf(id),
                    sx + SLOT - 8, sy + SLOT - 8, 0xFF555555, false);

            if (hov && dragId < 0) { tooltipId = id; tooltipMouseX = mx; tooltipMouseY = my; }
        }
    }

    // ── Checkbox ──────────────────────────────────────────────────────────────

    private void renderCheckbox(GuiGraphics g, int x, int y, boolean checked, String label,
                                int mx, int my, boolean unlocked, String lockedTooltip) {
        // The hover area covers the box and its label text, the same width the click handler
        // tests, so clicking the label also toggles the option.
        boolean hov = inBox(mx, my, x, y, CB + 4 + this.f_96547_.m_92895_(label), CB);
        if (!unlocked) {
            // Grey box with lock
            g.m_280509_(x, y, x + CB, y + CB, 0xFF1A1A1A);
            border(g, x, y, CB, CB, 0xFF333333);
            g.m_280056_(this.f_96547_, "§8" + label + " 🔒", x + CB + 4, y, 0xFF555555, false);
            // A hovered locked checkbox flags tooltip code -3, which shows the No Cooldown
            // threshold.
            if (hov) { tooltipId = -3; tooltipMouseX = mx; tooltipMouseY = my; }
            return;
        }
        g.m_280509_(x, y, x + CB, y + CB, checked ? (hov ? 0xFF7744BB : 0xFF553388) : (hov ? 0xFF3A2E4A : 0xFF1E1230));
        border(g, x, y, CB, CB, 0xFF9966CC);
        if (checked) g.m_280056_(this.f_96547_, "✔", x + 1, y, 0xFF88FF88, false);
        g.m_280056_(this.f_96547_, label, x + CB + 4, y, checked ? 0xFF88FF88 : (hov ? 0xFFCCCCCC : 0xFF888888), false);
    }

    // ── Pager ─────────────────────────────────────────────────────────────────

    private void renderPager(GuiGraphics g, int px, int py, int mx, int my) {
        // Stores the button geometry in fields that the click handler tests; a disabled arrow is
        // painted grey and cannot become hovered.
        int total = totalPages();
        pBtnH  = 16;
        pBtnPrevX = px + 8;
        pBtnNextX = px + PANEL_W - 18 - 8;
        pBtnY     = py + 1;

        boolean ph = page > 0 && inBox(mx, my, pBtnPrevX, pBtnY, 18, pBtnH);
        boolean nh = page < total - 1 && inBox(mx, my, pBtnNextX, pBtnY, 18, pBtnH);

        g.m_280509_(pBtnPrevX, pBtnY, pBtnPrevX + 18, pBtnY + pBtnH,
                page == 0 ? 0xFF222222 : (ph ? 0xFF9966CC : 0xFF553388));
        g.m_280137_(this.f_96547_, "<", pBtnPrevX + 9, pBtnY + pBtnH/2 - 4, 0xFFFFFFFF);

        g.m_280509_(pBtnNextX, pBtnY, pBtnNextX + 18, pBtnY + pBtnH,
                page == total - 1 ? 0xFF222222 : (nh ? 0xFF9966CC : 0xFF553388));
        g.m_280137_(this.f_96547_, ">", pBtnNextX + 9, pBtnY + pBtnH/2 - 4, 0xFFFFFFFF);

        g.m_280137_(this.f_96547_,
                "§7" + (page + 1) + " / " + total,
                px + PANEL_W / 2, pBtnY + pBtnH/2 - 4, 0xFFFFFFFF);
    }

    // ── Icon ──────────────────────────────────────────────────────────────────

    private void renderIcon(GuiGraphics g, int id, int x, int y, int size) {
        // Picks the icon from a 2100-by-14 strip of 14-pixel cells by ID, so ID 3 starts at u =
        // 42; values below zero or past cell 149 are clamped to the first or last cell.
        int fx = Mth.m_14045_(id * 14, 0, 149 * 14);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        g.m_280163_(ATLAS, x, y, fx, 0, 14, 14, 2100, 14);
        RenderSystem.disableBlend();
    }

    // ══════════════════════════════════════════════════════════════════════════
    // INPUT
    // ══════════════════════════════════════════════════════════════════════════

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        // A right click closes an open popup; otherwise it opens one for the ability under the
        // pointer, grid or equipped slot, and loads its description only when the ID differs from
        // the cached one.
        if (btn == 1) {
            if (popupId > 0) { popupId = -1; popupDescLines = null; popupDescForId = -1; return true; }
            int id = idUnderMouse((int)mx, (int)my);
            if (id > 0) {
                popupId = id; popupX = (int)mx + 4; popupY = (int)my + 4;
                if (popupDescForId != id) { popupDescForId = id; popupDescLines = loadDescription(id); }
                return true;
            }
            return super.m_6375_(mx, my, btn);
        }

        // The left-button checks below run in order, so the popup, the Slots button, the pager and
        // the checkboxes all take a click before any grid or slot press is recorded.
        if (btn != 0) return super.m_6375_(mx, my, btn);


        // Close popup on left click
        if (popupId > 0) { popupId = -1; return true; }

        // Toggle side panel button
        if (inBox((int)mx, (int)my, toggleBtnX, toggleBtnY, BTN_W, BTN_H)) {
            // A click on the button is consumed even while it is locked, but the panel only
            // toggles once the mastery threshold is met.
            if (innateMastery >= slotsMastery) showSidePanel = !showSidePanel;
            return true;
        }

        // Pager
        if (page > 0 && inBox((int)mx, (int)my, pBtnPrevX, pBtnY, 18, pBtnH)) {
            page--; return true;
        }
        if (page < totalPages() - 1 && inBox((int)mx, (int)my, pBtnNextX, pBtnY, 18, pBtnH)) {
            page++; return true;
        }

        // Checkboxes
        if (inBox((int)mx, (int)my, cbCdX, cbCdY, CB + 4 + this.f_96547_.m_92895_("No Cooldown"), CB)) {
            // The local flag flips at once and a toggle packet goes to the server; a click on the
            // locked box is still consumed but changes nothing.
            if (innateMastery >= noCooldownMastery) { noCooldown = !noCooldown; CursedPartnersUnleashedMod.PACKET_HANDLER.sendToServer(new TogglePerksMessage(0)); }
            return true;
        }

        // The No CE Cost box is never placed or drawn (cbCeY stays 0), so it takes no click.
        if (cbCeY > 0 && inBox((int)mx, (int)my, cbCeX, cbCeY, CB + 4 + this.f_96547_.m_92895_("No CE Cost"), CB)) {
            noCECost = !noCECost; CursedPartnersUnleashedMod.PACKET_HANDLER.sendToServer(new TogglePerksMessage(1));      return true;
        }

        // Perk index 2 is sent for Rika; the No Cooldown box sends index 0 and the hidden No CE
        // Cost box index 1.
        if (inBox((int)mx, (int)my, cbRikaX, cbRikaY, CB + 4 + this.f_96547_.m_92895_("No Rika Copy"), CB)) {
            noRikaCopy = !noRikaCopy; CursedPartnersUnleashedMod.PACKET_HANDLER.sendToServer(new TogglePerksMessage(2));     return true;
        }

        // Grid slot → prepare drag
        int gs = hitGridSlot((int)mx, (int)my);
        // A grid press only records the cell and start position and clears any leftover drag,
        // leaving the drag handler or the release to decide what the press becomes.
        if (gs >= 0) {
            pressedGridSlot = gs;
            pressedEqSlot   = -1;
            pressX = (int)mx; pressY = (int)my;
            dragging = false;
            dragId = -1; dragSrcSlot = -1;
            return true;
        }

        // Eq slot → prepare drag (only if slot has ability)
        if (showSidePanel) {
            // Equipped slots can only be pressed while the panel is open and only when they hold
            // an ability, so an empty slot never starts a drag.
            int es = hitEqSlot((int)mx, (int)my);
            if (es >= 0 && slots[es] > 0) {
                pressedEqSlot   = es;
                pressedGridSlot = -1;
                pressX = (int)mx; pressY = (int)my;
                dragging = false;
                dragId = -1; dragSrcSlot = -1;
                return true;
            }
        }

        return super.m_6375_(mx, my, btn);
    }

    /**
     * Turns a recorded press into a drag once the pointer has moved at least 5 pixels by Manhattan
     * distance; moving 3 right and 2 down gives 5 and starts it.
     */
    @Override
    public boolean m_7979_(double mx, double my, int btn, double dx, double dy) {
        if (btn == 0) {
            if (!dragging && pressX >= 0) {
                int dist = Math.abs((int)mx - pressX) + Math.abs((int)my - pressY);
                if (dist >= DRAG_THRESHOLD) {
                    dragging = true;
                    if (pressedGridSlot >= 0) {
                        // The pressed cell is relative to the page, so the page offset is added
                        // back; if the index is past the list, dragging turns on but dragId stays
                        // -1 and the release does nothing.
                        int idx = page * PER_PAGE + pressedGridSlot;
                        if (idx < filtered.size()) { dragId = filtered.get(idx); dragSrcSlot = -1; }
                    } else if (pressedEqSlot >= 0) {
                        dragId = slots[pressedEqSlot]; dragSrcSlot = pressedEqSlot;
                    }
                }
            }
            // Once dragging, every further move is consumed here so the base class never sees it.
            if (dragging) { dragMouseX = (int)mx; dragMouseY = (int)my; return true; }
        }
        return super.m_7979_(mx, my, btn, dx, dy);
    }

    /**
     * On left release, a drag drops onto an equipped slot, while a press with no drag counts as a
     * click toward a double-click; either way all press and drag state is cleared at the end.
     */
    @Override
    public boolean m_6348_(double mx, double my, int btn) {
        if (btn != 0) return super.m_6348_(mx, my, btn);

        if (dragging && dragId > 0) {
            // Drop onto equipped slot only if side panel is open
            int target = showSidePanel ? hitEqSlot((int)mx, (int)my) : -1;
            // Drops only land on equipped slots while the panel is open; a grid drag released
            // anywhere else changes nothing, while an equipped-slot drag released anywhere else
            // empties that slot.
            if (target >= 0) {
                // Moving between equipped slots swaps them: dragging ID 40 from slot 2 onto slot 5
                // holding 7 leaves slot 5 = 40 and slot 2 = 7, and sends (6, 40) and (3, 7), since
                // slot numbers on the wire are array index plus one.
                if (dragSrcSlot >= 0) {
                    // Swap with existing slot
                    int tmp = slots[target];
                    slots[target] = dragId;
                    slots[dragSrcSlot] = tmp;
                    sendSlot(target + 1, slots[target]);
                    sendSlot(dragSrcSlot + 1, slots[dragSrcSlot]);
                } else {
                    // Dropping from the grid overwrites the target slot and leaves the grid
                    // unchanged, so one ability may sit in several slots.
                    slots[target] = dragId;
                    sendSlot(target + 1, dragId);
                }
            } else {
                // If no target, drop on empty space or outside the equipped slots
                if (dragSrcSlot >= 0) {
                    slots[dragSrcSlot] = 0; // Set to 0 (empty)
                    sendSlot(dragSrcSlot + 1, 0); // Send 0 to the server (empty slot)
                }
            }

        } else if (!dragging && pressX >= 0) {
            if (pressedGridSlot >= 0) {
                int idx = page * PER_PAGE + pressedGridSlot;
                if (idx < filtered.size()) {
                    int id = filtered.get(idx);
                    long now = System.currentTimeMillis();
                    // A second clean release on the same ability within 400 ms selects it: the
                    // choice goes to the server, a "Copied" message appears, and the screen closes
                    // through the same routine the Escape key uses.
                    if (id == lastClickedId && (now - lastClickTime) < DOUBLE_CLICK_MS) {
                        // ── Double-click: copy ability ────────────────────────────────
                        CursedPartnersUnleashedMod.PACKET_HANDLER.sendToServer(new CopyMenuSelectMessage(id));
                        String[] inf = INFO.get(id);
                        String abilityName = inf != null ? inf[0] : "ID " + id;
                        String techName  = inf != null ? inf[1] : "";
                        Minecraft.m_91087_().f_91074_.m_5661_(
                                Component.m_237113_("§5Copied: §d" + abilityName + " §7(" + techName + ")"), true);
                        lastClickedId = -1;
                        // lastClickedId is cleared before closing, so a third quick click cannot
                        // count as another double-click.
                        m_7379_();
                    } else {
                        lastClickedId = id;
                        lastClickTime = now;
                    }
                }
            }
        }

        // Cleared on every left release, including clicks consumed earlier by buttons, so no stale
        // press can start a drag later.
        dragging = false; dragId = -1; dragSrcSlot = -1;
        pressX = -1; pressY = -1; pressedGridSlot = -1; pressedEqSlot = -1;
        return true;
    }

    /**
     * Gives the ability ID under the pointer, checking the grid first and then filled equipped
     * slots, or -1 when there is none.
     */
    private int idUnderMouse(int mx, int my) {
        int gs = hitGridSlot(mx, my);
        if (gs >= 0) { int idx = page * PER_PAGE + gs; if (idx < filtered.size()) return filtered.get(idx); }
        if (showSidePanel) { int es = hitEqSlot(mx, my); if (es >= 0 && slots[es] > 0) return slots[es]; }
        return -1;
    }

    /**
     * Sends one slot change; callers pass the array index plus one and 0 for an emptied slot.
     */
    private void sendSlot(int slot, int id) {
        CursedPartnersUnleashedMod.PACKET_HANDLER.sendToServer(new SetAbilitySlotMessage(slot, id));
    }

    // ── Hit tests ─────────────────────────────────────────────────────────────

    private int hitGridSlot(int mx, int my) {
        // Walks only the cells drawn on the current page and returns a position within that page,
        // which callers must offset by page * PER_PAGE.
        int start = page * PER_PAGE, end = Math.min(start + PER_PAGE, filtered.size());
        for (int i = start; i < end; i++) {
            int s = i - start;
            int sx = gridX0 + (s % COLS) * (SLOT + PAD);
            int sy = gridY0 + (s / COLS) * (SLOT + PAD);
            if (inBox(mx, my, sx, sy, SLOT, SLOT)) return i - start;
        }
        return -1;
    }

    private int hitEqSlot(int mx, int my) {
        int onePresetH = 67;
        for (int preset = 0; preset < 2; preset++) {
            int baseY = eqY0 + preset * onePresetH;
            // The offset of 13 matches the baseY + 1 + 12 used in renderSidePanel, so clicks and
            // drops land on the slots as they are drawn.
            int row1Y = baseY + 13;
            int row2Y = row1Y + EQ_SLOT + EQ_PAD;
            int base = preset * (EQ_ROW1 + EQ_ROW2);
            for (int col = 0; col < EQ_ROW1; col++) {
                int sx = eqX0 + col * (EQ_SLOT + EQ_PAD);
                if (inBox(mx, my, sx, row1Y, EQ_SLOT, EQ_SLOT)) return base + col;
            }
            for (int col = 0; col < EQ_ROW2; col++) {
                int sx = eqX0 + col * (EQ_SLOT + EQ_PAD);
                if (inBox(mx, my, sx, row2Y, EQ_SLOT, EQ_SLOT)) return base + EQ_ROW1 + col;
            }
        }
        return -1;
    }

    /**
     * Half-open bounds: a 20-pixel cell at x = 100 accepts 100 through 119, so touching cells
     * never both claim one pixel.
     */
    private static boolean inBox(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Draws a one-pixel outline as four filled strips along the inside edges of the rectangle.
     */
    private static void border(GuiGraphics g, int x, int y, int w, int h, int col) {
        g.m_280509_(x,     y,         x+w, y+1,     col);
        g.m_280509_(x,     y+h-1,    x+w, y+h,     col);
        g.m_280509_(x,     y,         x+1, y+h,     col);
        g.m_280509_(x+w-1, y,         x+w, y+h,     col);
    }

    /**
     * Escape closes the screen directly, before the base class or the focused search box can
     * handle the key.
     */
    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (key == InputConstants.KEY_ESCAPE) { this.m_7379_(); return true; }
        return super.m_7933_(key, scan, mods);
    }

    public boolean m_7043_() { return false; }
}
