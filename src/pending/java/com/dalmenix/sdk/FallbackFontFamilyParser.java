/*
 * Reads an Android font configuration XML and turns each family element into a FontFamilyInfo of
 * file names, weights and italic flags, then orders the families by how well they fit a requested
 * language. newInstance or the constructor supplies a pull parser, findFontsXmlFile picks the
 * config file, and getFallbackFontFamiliesForLanguage parses, groups and orders in one call.
 * Families are grouped as matching the language, tied to a known language through FontUtils, or
 * unrelated, and are emitted in that order. When path resolution is on, file names are prefixed
 * with the directory where FontUtils finds them.
 */
package com.dalmenix.sdk;

import android.util.Xml;

import androidx.fragment.app.y;

import com.dalmenix.sdk.domain.FontFamilyInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class FallbackFontFamilyParser {
    private static final String XML_ATTR_FAMILY = "family";
    private static final String XML_ATTR_FILE = "file";
    private static final String XML_ATTR_FONT = "font";
    private static final String XML_ATTR_LANG = "lang";
    private static final String XML_ATTR_STYLE = "style";
    private static final String XML_ATTR_WEIGHT = "weight";
    private static final String XML_ATTR_FAMILYSET = "familyset";
    private static final String XML_ATTR_NORMAL = "normal";

    private static final String STYLE_EXTRALIGHT = "extralight";
    private static final String STYLE_ULTRALIGHT = "ultralight";
    private static final String STYLE_LIGHT = "light";
    private static final String STYLE_REGULAR = "regular";
    private static final String STYLE_MEDIUM = "medium";
    private static final String STYLE_SEMIBOLD = "semibold";
    private static final String STYLE_DEMIBOLD = "demibold";
    private static final String STYLE_BOLD = "bold";
    private static final String STYLE_ITALIC = "italic";
    private static final String STYLE_EXTRABOLD = "extrabold";
    private static final String STYLE_ULTRABOLD = "ultrabold";
    private static final String STYLE_BLACK = "black";
    private static final String STYLE_HEAVY = "heavy";
    private static final String STYLE_THIN = "thin";

    /**
     * The same parser serves every call; each call hands it a new stream through setInput.
     */
    private final XmlPullParser mParser;

    /**
     * When true, the result keeps only families whose first file starts with "res:" or "Roboto-"
     * or is found in a font directory, and the found ones get that directory prefixed.
     */
    private final boolean mTryToResolveFontPaths;

    public FallbackFontFamilyParser(XmlPullParser parser,
                                    boolean tryToResolveFontPaths) {
        mParser = parser;
        mTryToResolveFontPaths = tryToResolveFontPaths;
    }

    private static final String SYSTEM_ETC_FONTS_XML =
            "/system/etc/fonts.xml";

    private static final String SYSTEM_ETC_FALLBACK_FONTS_XML =
            "/system/etc/fallback_fonts.xml";

    /**
     * The legacy path is returned even when it does not exist either; opening it then fails and
     * the parse method returns only the default family.
     */
    public static File findFontsXmlFile() {
        File file = new File(SYSTEM_ETC_FONTS_XML);
        if (!file.exists()) {
            // Fall back to the legacy fonts config file.
            file = new File(SYSTEM_ETC_FALLBACK_FONTS_XML);
        }
        return file;
    }

    public static FallbackFontFamilyParser newInstance(final boolean tryToResolveFontPaths) {
        final XmlPullParser parser = Xml.newPullParser();
        return new FallbackFontFamilyParser(parser, tryToResolveFontPaths);
    }

    /**
     * lang must be non-null because lang.equals is called on it.
     */
    public FontFamilyInfo[] getFallbackFontFamiliesForLanguage(final File fontConfig,
                                                               final String lang) {
        final List<FontFamilyInfo> langCompatibleFamilies = new ArrayList<>();
        final Map<String, List<FontFamilyInfo>> partiallyCompatibleFamilies = new HashMap<>();
        final List<FontFamilyInfo> incompatibleFamilies = new ArrayList<>();

        final List<FontFamilyInfo> defaultFamily =
                Collections.singletonList(AndroidFontProvider.getDefaultFallbackFamily());

        // The default family is seeded under "en", so it reaches the result only if "en" is listed
        // in LANG_PRIORITY_ORDER, and then among the partially compatible families.
        partiallyCompatibleFamilies.put("en", new ArrayList<>(defaultFamily));

        // Any parse or read failure, including a missing file, discards everything parsed so far
        // and returns just the default family.
        try (InputStream stream = new FileInputStream(fontConfig)) {
            mParser.setInput(stream, null);

            // Runs until the closing familyset tag; every event other than a family start tag is
            // skipped.
            while (mParser.next() != XmlPullParser.END_TAG
                    || !mParser.getName().equals(XML_ATTR_FAMILYSET)) {

                if (mParser.getEventType() != XmlPullParser.START_TAG
                        || !mParser.getName().equals(XML_ATTR_FAMILY)) {
                    continue;
                }

                // A lang attribute on the family wins; when it is absent, the first font element
                // carrying one supplies it.
                String compatibility = mParser.getAttributeValue(null, XML_ATTR_LANG);
                String possibleFamilyName = "";
                // The three lists stay index-aligned, since every accepted font adds exactly one
                // entry to each.
                final List<String> names = new ArrayList<>();
                final List<Integer> weights = new ArrayList<>();
                final List<Boolean> italics = new ArrayList<>();

                while (mParser.next() != XmlPullParser.END_TAG
                        || !mParser.getName().equals(XML_ATTR_FAMILY)) {

                    if (mParser.getEventType() != XmlPullParser.START_TAG
                            || (!mParser.getName().equals(XML_ATTR_FONT) && !mParser.getName().equals(XML_ATTR_FILE))) {
                        continue;
                    }
                    String weight = mParser.getAttributeValue(null, XML_ATTR_WEIGHT);
                    String style = mParser.getAttributeValue(null, XML_ATTR_STYLE);

                    if (compatibility == null) {
                        compatibility = mParser.getAttributeValue(null, XML_ATTR_LANG);
                    }

                    // Only text directly after the font start tag is taken as the file name; a
                    // font element without text adds nothing.
                    if (mParser.next() == XmlPullParser.TEXT) {
                        String fontFileName = mParser.getText().trim();
                        boolean found = false;

                        if (weight != null && style != null) {
                            try {
                                // The weight is parsed before anything is added, so a non-numeric
                                // weight throws with the lists untouched and the file is then
                                // classified by its name instead.
                                int fontWeight = Integer.valueOf(weight);
                                names.add(fontFileName);
                                weights.add(fontWeight);
                                // Any style other than "normal" counts as italic, e.g.
                                // style="italic" gives true.
                                italics.add(!style.equals(XML_ATTR_NORMAL));
                                found = true;
                            } catch (NumberFormatException e) {
                                // do nothing, try to find weight/style based on a font file name
                            }
                        }

                        if (!found) {
                            final String fontFileNameLowerCase =
                                    fontFileName.toLowerCase(Locale.ROOT);
                            // The check order matters because the words overlap: "extralight" and
                            // "ultralight" are tested before "light", and "semibold", "extrabold"
                            // and "ultrabold" before "bold". For example
                            // "NotoSerif-ExtraBoldItalic.ttf" lowercases to contain "extrabold",
                            // giving 800 and italic true, while "Foo-SemiBold.ttf" gives 600.
                            if (fontFileNameLowerCase.contains(STYLE_THIN)) {
                                weights.add(100);
                            } else if (fontFileNameLowerCase.contains(STYLE_EXTRALIGHT) ||
                                    fontFileNameLowerCase.contains(STYLE_ULTRALIGHT)) {
                                weights.add(200);
                            } else if (fontFileNameLowerCase.contains(STYLE_LIGHT)) {
                                weights.add(300);
                            } else if (fontFileNameLowerCase.contains(STYLE_REGULAR)) {
                                weights.add(400);
                            } else if (fontFileNameLowerCase.contains(STYLE_MEDIUM)) {
                                weights.add(500);
                            } else if (fontFileNameLowerCase.contains(STYLE_SEMIBOLD) ||
                                    fontFileNameLowerCase.contains(STYLE_DEMIBOLD)) {
                                weights.add(600);
                            } else if (fontFileNameLowerCase.contains(STYLE_EXTRABOLD) ||
                                    fontFileNameLowerCase.contains(STYLE_ULTRABOLD)) {
                                weights.add(800);
                            } else if (fontFileNameLowerCase.contains(STYLE_BOLD)) {
                                weights.add(700);
                            } else if (fontFileNameLowerCase.contains(STYLE_BLACK) ||
                                    fontFileNameLowerCase.contains(STYLE_HEAVY)) {
                                weights.add(900);
                            } else {
                                // A file with no weight word is not added here; it is remembered
                                // as the family's plain file, the last such file winning, and
                                // appended after the family closes.
                                possibleFamilyName = fontFileName;
                                found = true;
                            }

                            if (!found) {
                                names.add(fontFileName);
                                italics.add(fontFileNameLowerCase.contains(STYLE_ITALIC));
                            }
                        }
                    }
                }

                // The plain file is appended only if not already present, always as upright weight
                // 400.
                if (!possibleFamilyName.isEmpty() &&
                        (names.isEmpty() || !names.contains(possibleFamilyName))
                ) {
                    names.add(possibleFamilyName);
                    weights.add(400);
                    italics.add(false);
                }

                // Families that yielded no usable font are dropped.
                if (names.isEmpty() || weights.isEmpty() || italics.isEmpty()) {
                    continue;
                }

                // The first file name stands for the family when matched against known family
                // names.
                final String familyName = names.get(0);
                final FontFamilyInfo fontFamilyInfo =
                        new FontFamilyInfo(names, weights, italics);

                // An exact lang match, or a known-family substring match for the requested
                // language, puts the family in the first group.
                if (lang.equals(compatibility) ||
                        FontUtils.isKnownFamilyForLanguage(familyName, lang)
                ) {
                    langCompatibleFamilies.add(fontFamilyInfo);
                } else {
                    String knownLang = FontUtils.isKnownFamily(familyName);
                    // A family whose lang is not a key of LANG_TO_KNOWN_FAMILIES and whose name
                    // matches no known family goes to the last group.
                    if (!AndroidFontProvider.LANG_TO_KNOWN_FAMILIES.containsKey(compatibility) &&
                            knownLang == null
                    ) {
                        incompatibleFamilies.add(fontFamilyInfo);
                        continue;
                    }

                    // A language derived from the family name takes precedence over the lang
                    // attribute, e.g. a name known for "ja" but tagged "ko" is grouped under "ja".
                    knownLang = knownLang != null ? knownLang : compatibility;
                    List<FontFamilyInfo> families = partiallyCompatibleFamilies.get(knownLang);
                    if (families == null) {
                        families = new ArrayList<>();
                        partiallyCompatibleFamilies.put(knownLang, families);
                    }
                    families.add(fontFamilyInfo);
                }
            }
        } catch (XmlPullParserException | IOException exception) {
            return defaultFamily.toArray(new FontFamilyInfo[0]);
        }

        // LinkedHashSet keeps first-seen order and drops later entries equal to earlier ones;
        // groups whose language is missing from LANG_PRIORITY_ORDER are never added.
        Set<FontFamilyInfo> fontFamilies = new LinkedHashSet<>(langCompatibleFamilies);
        for (String currentCompatibility : AndroidFontProvider.LANG_PRIORITY_ORDER) {
            final List<FontFamilyInfo> families = partiallyCompatibleFamilies.get(currentCompatibility);
            if (families != null) {
                fontFamilies.addAll(families);
            }
        }
        fontFamilies.addAll(incompatibleFamilies);

        if (mTryToResolveFontPaths) {
            List<FontFamilyInfo> absoluteFontPaths = new ArrayList<>();
            for (FontFamilyInfo info : fontFamilies) {
                String[] names = info.getNames();
                int[] weights = info.getWeights();
                boolean[] italics = info.getItalics();
                final String fontFileName = names[0];
                // Only the first name is tested; families with these prefixes pass through
                // unchanged.
                if (fontFileName.startsWith("res:") || fontFileName.startsWith("Roboto-")) {
                    absoluteFontPaths.add(info);
                } else {
                    String directory = FontUtils.getPathForFontFile(fontFileName);
                    if (directory == null) {
                        // A family whose first file is in none of the font directories is left out
                        // of the result.
                        continue;
                    }

                    String[] absoluteNames = new String[names.length];
                    for (int i = 0; i < names.length; ++i) {
                        // Every name in the family gets the same directory prefix, though only the
                        // first was checked on disk.
                        absoluteNames[i] = y.p(directory)
                                .append(names[i])
                                .toString();
                    }

                    absoluteFontPaths.add(new FontFamilyInfo(absoluteNames, weights, italics));
                }
            }
            return absoluteFontPaths.toArray(new FontFamilyInfo[0]);
        }

        return fontFamilies.toArray(new FontFamilyInfo[0]);
    }
}
