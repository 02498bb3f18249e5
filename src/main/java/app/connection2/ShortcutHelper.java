/*
 * Static helpers that each wrap a single shortcut or editor call from the framework.
 */
package app.connection2;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.inputmethod.EditorInfo;

import java.util.List;

public abstract class ShortcutHelper {

    public static ShortcutInfo.Builder createBuilder(Context ui) {
        // Every builder made here gets the same fixed id string.
        return new ShortcutInfo.Builder(ui, "com.landenia.camo");
    }

    public static void prepare() {
    }

    public static void publishShortcuts(ShortcutManager manager, List shortcuts) {
        // setDynamicShortcuts replaces the whole current set of dynamic shortcuts with the given
        // list.
        manager.setDynamicShortcuts(shortcuts);
    }

    public static void setMimeTypes(EditorInfo info, String[] contentMimeTypes) {
        info.contentMimeTypes = contentMimeTypes;
    }
}
