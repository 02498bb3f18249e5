/*
 * Builds static font lookup tables and a default fallback font family. A static initializer fills
 * LANG_TO_KNOWN_FAMILIES with known family names for each language. It then derives the reverse
 * map KNOWN_FAMILY_TO_LANG by walking LANG_PRIORITY_ORDER. Finally it sets DEFAULT_FALLBACK_FAMILY
 * from bundled resources, or from a list of font file names if those resources cannot be reached.
 * getDefaultFallbackFamily returns the resource-based family as is, or turns the file-name family
 * into full paths for the files present on disk.
 */
package com.dalmenix.sdk;

import com.dalmenix.sdk.domain.FontFamilyInfo;
import com.belrorix.camerakit.ResourceIds;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AndroidFontProvider {

    /**
     * These are bare file names with no directory; getDefaultFallbackFamily later resolves them
     * against one directory and drops any that are not present.
     */
    private static final String ROBOTO_BLACK = "Roboto-Black.ttf";
    private static final String ROBOTO_BLACK_ITALIC = "Roboto-BlackItalic.ttf";
    private static final String ROBOTO_BOLD = "Roboto-Bold.ttf";
    private static final String ROBOTO_BOLD_ITALIC = "Roboto-BoldItalic.ttf";
    private static final String ROBOTO_ITALIC = "Roboto-Italic.ttf";
    private static final String ROBOTO_LIGHT = "Roboto-Light.ttf";
    private static final String ROBOTO_LIGHT_ITALIC = "Roboto-LightItalic.ttf";
    private static final String ROBOTO_MEDIUM = "Roboto-Medium.ttf";
    private static final String ROBOTO_MEDIUM_ITALIC = "Roboto-MediumItalic.ttf";
    private static final String ROBOTO_REGULAR = "Roboto-Regular.ttf";
    private static final String ROBOTO_THIN = "Roboto-Thin.ttf";
    private static final String ROBOTO_THIN_ITALIC = "Roboto-ThinItalic.ttf";
    // Note: A greater index in this list indicate a lower preference
    public static final List<String> LANG_PRIORITY_ORDER =
        Arrays.asList("en", "emoji", "ar", "ja", "ko", "zh-Hans", "zh-Hant", "hi", "mr", "gu", "pa",
                      "ur", "bn-BD", "bn-IN", "kn", "ml", "ta", "te", "th", "he");

    public static final List<String> POSSIBLE_FONT_DIRS =
        Arrays.asList("/system/fonts/", "/system/font/", "/data/fonts/");

    /**
     * Filled only in the static initializer, and several languages share one list instance: "hi"
     * and "mr" both point to the same Devanagari list, and "bn-BD" and "bn-IN" to the same Bengali
     * list.
     */
    public static final Map<String, List<String>> LANG_TO_KNOWN_FAMILIES = new HashMap<>();
    /**
     * Reverse of LANG_TO_KNOWN_FAMILIES, where each family keeps only the highest-priority
     * language that lists it, as built by the loop in the static initializer.
     */
    public static final Map<String, String> KNOWN_FAMILY_TO_LANG = new HashMap<>();

    /**
     * Assigned once at the end of the static initializer through the local temp, so the final
     * field gets a single assignment on both the try and catch paths.
     */
    private static final FontFamilyInfo DEFAULT_FALLBACK_FAMILY;
    static {
        List<String> emojiFamilies = Arrays.asList("NotoColorEmoji", "NotoColorEmojiFlags",
                                                   "NotoColorEmojiLegacy", "SamsungColorEmoji",
                                                   "AndroidEmoji");
        LANG_TO_KNOWN_FAMILIES.put("emoji", emojiFamilies);

        List<String> arabicFamilies = Arrays.asList("NotoNaskhArabic", "NotoNaskhArabicUI");
        LANG_TO_KNOWN_FAMILIES.put("ar", arabicFamilies);

        List<String> jappaneseFamilies = Arrays.asList("NotoSansCJK", "NotoSansJP", "DroidSansFallback");
        LANG_TO_KNOWN_FAMILIES.put("ja", jappaneseFamilies);

        List<String> koreanFamilies = Arrays.asList("NotoSansCJK", "SamsungKorean", "NotoSansKR", "DroidSansFallback");
        LANG_TO_KNOWN_FAMILIES.put("ko", koreanFamilies);

        List<String> simplifiedChineseFamilies =
            Arrays.asList("NotoSansCJK", "NotoSansSC", "NotoSansHans", "DroidSansFallback");
        LANG_TO_KNOWN_FAMILIES.put("zh-Hans", simplifiedChineseFamilies);

        List<String> traditionalChineseFamilies =
            Arrays.asList("NotoSansCJK", "NotoSansTC", "NotoSansHant", "DroidSansFallback");
        LANG_TO_KNOWN_FAMILIES.put("zh-Hant", traditionalChineseFamilies);

        List<String> devanagariFamilies =
            Arrays.asList("NotoSansDevanagari", "NotoSansDevanagariUI", "DroidSansDevanagari",
                          "AnjalDevanagariMN", "SamsungDevanagari");
        LANG_TO_KNOWN_FAMILIES.put("hi", devanagariFamilies);
        LANG_TO_KNOWN_FAMILIES.put("mr", devanagariFamilies);

        List<String> gujaratiFamilies =
            Arrays.asList("NotoSansGujarati", "NotoSansGujaratiUI", "SamsungGujarathi", "AnjalGujaratiMN");
        LANG_TO_KNOWN_FAMILIES.put("gu", gujaratiFamilies);

        List<String> gurmukhiFamilies =
            Arrays.asList("NotoSansGurmukhi", "NotoSansGurmukhiUI", "SamsungPunjabi", "AnjalGurmukhiMN");
        LANG_TO_KNOWN_FAMILIES.put("pa", gurmukhiFamilies);

        List<String> urduFamilies = Collections.singletonList("NotoNastaliqUrdu");
        LANG_TO_KNOWN_FAMILIES.put("ur", urduFamilies);

        List<String> bengaliFamilies = Arrays.asList("NotoSansBengali", "SECBengali", "SECBengaliUI",
                                                     "NotoSansBengaliUI", "SamsungBengali");
        LANG_TO_KNOWN_FAMILIES.put("bn-BD", bengaliFamilies);
        LANG_TO_KNOWN_FAMILIES.put("bn-IN", bengaliFamilies);

        List<String> kannadaFamilies = Arrays.asList("NotoSansKannada", "SECKannada", "SECKannadaUI",
                                                     "NotoSansKannadaUI", "SamsungKannada");
        LANG_TO_KNOWN_FAMILIES.put("kn", kannadaFamilies);

        List<String> malayalamFamilies = Arrays.asList("NotoSansMalayalam", "SECMalayalam", "SECMalayalamUI",
                                                       "NotoSansMalayalamUI", "SamsungMalayalam");
        LANG_TO_KNOWN_FAMILIES.put("ml", malayalamFamilies);

        List<String> tamilFamilies =
            Arrays.asList("NotoSansTamil", "SECTamil", "SECTamilUI", "NotoSansTamilUI", "SamsungTamil", "DroidSansTamil");
        LANG_TO_KNOWN_FAMILIES.put("ta", tamilFamilies);

        List<String> teluguFamilies =
            Arrays.asList("NotoSansTelugu", "SECTelugu", "SECTeluguUI", "NotoSansTeluguUI", "SamsungTelugu");
        LANG_TO_KNOWN_FAMILIES.put("te", teluguFamilies);

        List<String> thaiFamilies =
            Arrays.asList("NotoSansThai", "NotoSansThaiUI", "SamsungThai", "DroidSansThai");
        LANG_TO_KNOWN_FAMILIES.put("th", thaiFamilies);

        // Walking languages in priority order and keeping the first language seen makes a shared
        // family resolve to the most preferred language: "NotoSansCJK" and "DroidSansFallback"
        // appear under ja, ko, zh-Hans and zh-Hant but map to "ja", and the Devanagari families
        // map to "hi" rather than "mr".
        for (String lang : LANG_PRIORITY_ORDER) {
            List<String> families = LANG_TO_KNOWN_FAMILIES.get(lang);
            // "en" has no entry in LANG_TO_KNOWN_FAMILIES, so it is skipped here and contributes
            // no families.
            if (families == null) {
                continue;
            }
            for (String familyName : families) {
                if (!KNOWN_FAMILY_TO_LANG.containsKey(familyName)) {
                    KNOWN_FAMILY_TO_LANG.put(familyName, lang);
                }
            }
        }

        FontFamilyInfo temp;
        // Catching Throwable rather than Exception also covers Errors such as a failure to load
        // the resource ID class, so class initialization still completes with some family; the
        // file-name set uses weights 100 and 300 for its two lightest pairs where the resource set
        // uses 200.
        try {
            // The three arrays are parallel, so entry i of names, weights and italics describes
            // one face, e.g. index 3 is weight 400 italic; they must keep the same length and
            // order.
            temp = new FontFamilyInfo(new String[] {
                "res:" + ResourceIds.font.avenir_next_w1g_ultralight,
                "res:" + ResourceIds.font.avenir_next_w1g_ultralightitalic,
                "res:" + ResourceIds.font.avenir_next_w1g_regular,
                "res:" + ResourceIds.font.avenir_next_w1g_italic,
                "res:" + ResourceIds.font.avenir_next_w1g_medium,
                "res:" + ResourceIds.font.avenir_next_w1g_mediumitalic,
                "res:" + ResourceIds.font.avenir_next_w1g_demi,
                "res:" + ResourceIds.font.avenir_next_w1g_demiitalic,
                "res:" + ResourceIds.font.avenir_next_w1g_bold,
                "res:" + ResourceIds.font.avenir_next_w1g_bolditalic,
                "res:" + ResourceIds.font.avenir_next_w1g_heavy,
                "res:" + ResourceIds.font.avenir_next_w1g_heavyitalic,
            }, new int[] {
                200, 200, 400, 400, 500, 500, 600, 600, 700, 700, 900, 900
            }, new boolean[] {
                false, true, false, true, false, true, false, true, false, true, false, true
            });
        } catch (Throwable ex) {
            // In case we don't have access to the resources
            temp = new FontFamilyInfo(new String[] {
                ROBOTO_THIN, ROBOTO_THIN_ITALIC, ROBOTO_LIGHT, ROBOTO_LIGHT_ITALIC, ROBOTO_REGULAR,
                ROBOTO_ITALIC, ROBOTO_MEDIUM, ROBOTO_MEDIUM_ITALIC, ROBOTO_BOLD, ROBOTO_BOLD_ITALIC,
                ROBOTO_BLACK, ROBOTO_BLACK_ITALIC
            }, new int[] {
                100, 100, 300, 300, 400, 400, 500, 500, 700, 700, 900, 900
            }, new boolean[] {
                false, true, false, true, false, true, false, true, false, true, false, true
            });
        }
        DEFAULT_FALLBACK_FAMILY = temp;
    }

    public AndroidFontProvider() {}

    /**
     * Computed anew on each call rather than cached, so file existence is checked every time.
     */
    public static FontFamilyInfo getDefaultFallbackFamily() {
        FontFamilyInfo fallbackFamily = DEFAULT_FALLBACK_FAMILY;
        String[] names = fallbackFamily.getNames();
        int[] weights = fallbackFamily.getWeights();
        boolean[] italics = fallbackFamily.getItalics();
        String firstName = names[0];
        // Only the file-name family starts with "Roboto-", so this test tells which branch of the
        // static initializer ran; resource entries start with "res:" and are returned unchanged.
        if (!firstName.startsWith("Roboto-")) {
            return fallbackFamily;
        }
        // The directory is looked up from the first name only, and every other face is then
        // searched for in that same directory.
        String fontDir = FontUtils.getPathForFontFile(firstName);
        // With no directory for the first file there is nothing to build from, so this fails
        // instead of returning an empty family.
        if (fontDir == null) {
            throw new IllegalStateException("No default fallback font family available!");
        }
        List<String> newNames = new ArrayList<>();
        List<Integer> newWeights = new ArrayList<>();
        List<Boolean> newItalics = new ArrayList<>();
        // Names, weights and italics are filtered together by index so the three lists stay
        // aligned; e.g. if only Roboto-Regular.ttf and Roboto-Bold.ttf exist, the result holds two
        // paths with weights 400 and 700, both non-italic.
        for (int i = 0; i < names.length; ++i) {
            String name = names[i];
            if (!new File(fontDir, name).exists()) {
                continue; // skip non-existent fonts
            }
            // Plain string concatenation gives the full path stored in the result in place of the
            // bare file name.
            newNames.add(fontDir + name);
            newWeights.add(weights[i]);
            newItalics.add(italics[i]);
        }
        return new FontFamilyInfo(newNames, newWeights, newItalics);
    }
}
