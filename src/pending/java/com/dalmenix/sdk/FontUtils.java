/*
 * Matches font file names and family names against tables held by AndroidFontProvider: where a
 * file lives on disk and which language a family name belongs to. Name matches are substring
 * tests, and the first hit in iteration order wins.
 */
package com.dalmenix.sdk;

import java.io.File;
import java.util.List;
import java.util.Map;

import text.LogMessages;

final class FontUtils {

    public FontUtils() {}

    /**
     * Directories are tried in POSSIBLE_FONT_DIRS order, and the first one holding the file wins;
     * null means none does.
     */
    public static String getPathForFontFile(final String fileName) {
        for (String directory : AndroidFontProvider.POSSIBLE_FONT_DIRS) {
            File file = new File(directory, fileName);
            if (file.exists()) {
                return LogMessages.bitmapCallback("file:", directory);
            }
        }
        return null;
    }

    /**
     * Returns the language mapped to the first key contained in the name, in map iteration order,
     * or null when no key matches.
     */
    public static String isKnownFamily(final String fontFamilyName) {
        for (Map.Entry<String, String> entry : AndroidFontProvider.KNOWN_FAMILY_TO_LANG.entrySet()) {
            if (fontFamilyName.contains(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Returns false when lang has no entry in the table.
     */
    public static boolean isKnownFamilyForLanguage(final String fontFamilyName,
                                                   final String lang) {
        final List<String> families =
                AndroidFontProvider.LANG_TO_KNOWN_FAMILIES.get(lang);
        if (families != null) {
            for (String family : families) {
                if (fontFamilyName.contains(family)) {
                    return true;
                }
            }
        }
        return false;
    }
}
