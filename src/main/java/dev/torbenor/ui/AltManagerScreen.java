/*
 * Keeps a list of stored usernames and lets the user add, delete and switch the client's session
 * to one of them. The text field and add button write through AccountStorage. After each change
 * the list widget rebuilds from AccountStorage.accounts() and preselects the entry whose name
 * matches the active session name, ignoring case. The use button and a double-click on an entry
 * both go through apply, which builds a new session from the stored username and uuid and sets it
 * on the client through the accessor mixin. updateButtons must run after every change of list or
 * selection, because it alone enables or disables use and delete.
 */
package dev.torbenor.ui;

import dev.torbenor.account.AccountStorage;
import dev.torbenor.account.StoredAccount;
import dev.torbenor.mixin.MinecraftClientAccessor;

import java.util.Optional;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_4280;
import net.minecraft.class_437;
import net.minecraft.class_5244;

import org.jspecify.annotations.Nullable;

public final class AltManagerScreen extends class_437 {

    private final class_437 parent;
    private class_342 nameField;
    private class_4185 addBtn;
    private class_4185 selectBtn;
    private class_4185 deleteBtn;
    private class_4185 backBtn;
    private AccountListWidget accountList;

    /**
     * Null means no error line is drawn. A failed add sets it, and a successful add or apply
     * clears it; deleting leaves it as it is.
     */
    private String errorMessage = null;

    public AltManagerScreen(class_437 parent) {
        super(class_2561.method_43471("torbenor.altmanager.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        int fieldW = 180;
        int addBtnW = 75;
        // Centres the field, a 4 px gap and the add button as one row: on a 400 px wide screen
        // (180 + 4 + 75) / 2 is 129 by integer division, so startX is 71.
        int startX = this.field_22789 / 2 - (fieldW + 4 + addBtnW) / 2;
        int topRowY = 38;

        nameField = new class_342(this.field_22793, startX, topRowY, fieldW, 20, class_2561.method_43471("torbenor.altmanager.username"));
        nameField.method_1880(16);
        nameField.method_47404(class_2561.method_43471("torbenor.altmanager.placeholder"));
        // The filter refuses any edit whose whole result would hold a character other than
        // letters, digits or underscore, so a pasted name with a space is rejected outright.
        nameField.method_1890(s -> s.isEmpty() || s.matches("^[a-zA-Z0-9_]*$"));
        method_37063(nameField);

        addBtn = class_4185.method_46430(class_2561.method_43471("torbenor.altmanager.add"), b -> {
            // An invalid name shows error_invalid; a valid name that AccountStorage.add refuses
            // shows error_exists.
            String name = nameField.method_1882().trim();
            if (AccountStorage.isValidUsername(name)) {
                if (AccountStorage.add(name)) {
                    nameField.method_1852("");
                    errorMessage = null;
                    // reload makes the new account appear, and it becomes selected if it matches
                    // the active name; updateButtons then reflects that selection.
                    if (accountList != null) accountList.reload();
                    updateButtons();
                } else {
                    errorMessage = class_2561.method_43471("torbenor.altmanager.error_exists").getString();
                }
            } else {
                errorMessage = class_2561.method_43471("torbenor.altmanager.error_invalid").getString();
            }
        }).method_46434(startX + fieldW + 4, topRowY, addBtnW, 20).method_46431();
        method_37063(addBtn);

        int listY = 64;
        // Leaves 50 px below the list for the error line and the button row: a height of 240 gives
        // a list 126 px tall, ending at y 190.
        int listH = this.field_22790 - listY - 50;
        this.accountList = new AccountListWidget(this.field_22787, this.field_22789, listH, listY, 24);
        method_37063(this.accountList);
        // Filling the list here lets the updateButtons call at the end of this method see the
        // preselected active entry.
        this.accountList.reload();

        int btnW = 98;
        int gap = 6;
        int totalBtnsW = btnW * 3 + gap * 2;
        // Three 98 px buttons with two 6 px gaps take 306 px, so on a width of 400 they start at
        // 47, 151 and 255.
        int btnStartX = this.field_22789 / 2 - totalBtnsW / 2;
        int btnY = this.field_22790 - 38;

        selectBtn = class_4185.method_46430(class_2561.method_43471("torbenor.altmanager.use"), b -> {
            // Acts on the highlighted entry, not on whatever is typed in the field.
            AccountListWidget.AccountEntry sel = accountList.method_25334();
            if (sel != null) {
                apply(sel.account);
            }
        }).method_46434(btnStartX, btnY, btnW, 20).method_46431();

        deleteBtn = class_4185.method_46430(class_2561.method_43471("torbenor.altmanager.delete"), b -> {
            AccountListWidget.AccountEntry sel = accountList.method_25334();
            if (sel != null) {
                // After removal, reload drops the selection unless a remaining name matches the
                // active one, and updateButtons then disables use and delete.
                AccountStorage.remove(sel.account);
                accountList.reload();
                updateButtons();
            }
        }).method_46434(btnStartX + btnW + gap, btnY, btnW, 20).method_46431();

        backBtn = class_4185.method_46430(class_5244.field_24339, b -> method_25419())
                .method_46434(btnStartX + (btnW + gap) * 2, btnY, btnW, 20).method_46431();

        method_37063(selectBtn);
        method_37063(deleteBtn);
        method_37063(backBtn);

        updateButtons();
    }

    private void updateButtons() {
        // The null checks let this run before the widgets exist; use and delete are active only
        // while the list has a selected entry.
        boolean hasSelected = accountList != null && accountList.method_25334() != null;
        if (selectBtn != null) selectBtn.field_22763 = hasSelected;
        if (deleteBtn != null) deleteBtn.field_22763 = hasSelected;
    }

    private String getActiveUsername() {
        if (field_22787 != null && field_22787.method_1548() != null) {
            return field_22787.method_1548().method_1676();
        }
        // The fallback name is shown as active and compared against stored names like any other
        // name.
        return "Player";
    }

    private void apply(StoredAccount account) {
        // Re-checks the stored name and silently does nothing if it is invalid or no client
        // exists.
        if (field_22787 == null || !AccountStorage.isValidUsername(account.username())) return;
        // The session takes the stored username and uuid, a fixed token string and two empty
        // optionals.
        class_320 session = new class_320(account.username(), account.uuid(), "0", Optional.empty(), Optional.empty());
        ((MinecraftClientAccessor) field_22787).torbenor$setSession(session);
        errorMessage = null;
        // Reloading moves the preselection and the active mark to the newly applied name.
        if (accountList != null) accountList.reload();
        updateButtons();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);

        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 12, 0xFFFFFFFF);

        String activeUser = getActiveUsername();
        // The § code colours only the inserted username inside the translated label.
        String activeLabel = class_2561.method_43469("torbenor.altmanager.active", "§a" + activeUser).getString();
        context.method_25300(this.field_22793, activeLabel, this.field_22789 / 2, 24, 0xFFFFFFFF);

        if (errorMessage != null) {
            context.method_25300(this.field_22793, "§c⚠ " + errorMessage, this.field_22789 / 2, this.field_22790 - 52, 0xFFFF5555);
        }
    }

    @Override
    public void method_25419() {
        // Returns to the screen that opened this one; without a client it does nothing.
        if (field_22787 != null) field_22787.method_1507(parent);
    }

    /**
     * Not static, so rows can use the outer screen's font and getActiveUsername.
     */
    public final class AccountListWidget extends class_4280<AccountListWidget.AccountEntry> {

        public AccountListWidget(class_310 client, int width, int height, int y, int itemHeight) {
            super(client, width, height, y, itemHeight);
        }

        @Override
        public int method_25322() {
            // Rows are at most 320 px wide and keep 20 px clear on each side of a narrow list: a
            // width of 300 gives 260.
            return Math.min(320, this.field_22758 - 40);
        }

        public void reload() {
            // Clears and re-adds every stored account in storage order. Each case-insensitive
            // match is selected in turn, so the last match wins.
            this.method_25339();
            for (StoredAccount acc : AccountStorage.accounts()) {
                AccountEntry entry = new AccountEntry(acc);
                this.method_25321(entry);
                if (acc.username().equalsIgnoreCase(getActiveUsername())) {
                    this.method_25313(entry);
                }
            }
        }

        @Override
        public @Nullable class_364 method_25399() {
            return super.method_25336();
        }

        public final class AccountEntry extends class_4280.class_4281<AccountEntry> {
            final StoredAccount account;

            public AccountEntry(StoredAccount account) {
                this.account = account;
            }

            @Override
            public class_2561 method_37006() {
                return class_2561.method_43470(account.username());
            }

            @Override
            public void method_25343(class_332 context, int mouseX, int mouseY, boolean hovered, float tickProgress) {
                int x = this.method_46426();
                int y = this.method_46427();
                int w = this.method_25368();
                int h = this.method_25364();

                // Compared by identity, so only the entry object passed to setSelected counts, not
                // an equal entry from an earlier reload.
                boolean isSelected = AccountListWidget.this.method_25334() == this;
                boolean isActive = account.username().equalsIgnoreCase(getActiveUsername());

                if (isSelected) {
                    // An opaque fill inset by 1 px on every side of the row.
                    context.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF000000);
                }

                // Active green takes priority over the hover tint, which takes priority over
                // white.
                int nameColor = isActive ? 0xFF55FF55 : (hovered ? 0xFFFFFFA0 : 0xFFFFFFFF);
                // (h - 8) / 2 centres one line of text vertically: a 24 px row puts it at y + 8.
                context.method_25303(AltManagerScreen.this.field_22793, account.username(), x + 6, y + (h - 8) / 2, nameColor);

                if (isActive) {
                    context.method_25303(AltManagerScreen.this.field_22793, "✔ [Активен]", x + w - 75, y + (h - 8) / 2, 0xFF55FF55);
                }
            }

            @Override
            public boolean method_25402(class_11909 click, boolean doubleClick) {
                // A double-click applies the account without selecting it first, and apply's
                // reload then fixes the selection. Both branches consume the click.
                if (doubleClick) {
                    AltManagerScreen.this.apply(account);
                    return true;
                }
                AccountListWidget.this.method_25313(this);
                AltManagerScreen.this.updateButtons();
                return true;
            }
        }
    }
}
