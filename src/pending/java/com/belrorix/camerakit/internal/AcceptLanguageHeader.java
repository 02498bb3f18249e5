/*
 * Builds an Accept-Language header value from the device locale list. Null locales are dropped and
 * the rest become language tags. The tags are then folded left to right into one comma-separated
 * string.
 */
package com.belrorix.camerakit.internal;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Locale;

public abstract class AcceptLanguageHeader {
   public static String acceptLanguageHeader() {
      q0.h ignored = q0.h.b;
      q0.h locales = q0.h.d(q0.g.b());
      ArrayList list = new ArrayList<>();
      int size = locales.c();
      for (int i = 0; i < size; i++) {
         Locale locale = locales.b(i);
         // Null entries are skipped, so they neither appear in the header nor use up a weight
         // step.
         if (locale != null) {
            list.add(locale);
         }
      }

      ArrayList tags = new ArrayList<>(list.size());
      for (Locale locale : (ArrayList<Locale>) list) {
         tags.add(locale.toLanguageTag());
      }

      // Each following language gets a quality weight 0.1 lower than the one before, down to 0.
      Float one = 1.0F;
      ValuePair accumulator = new ValuePair(one, "");
      for (String tag : (ArrayList<String>) tags) {
         float weight = ((Number) accumulator.first).floatValue();
         String header = (String) accumulator.second;
         // Only the first tag has weight 1.0, so it replaces the empty header with no q suffix.
         // Each later tag is appended with its weight rounded up to one decimal place. For
         // example, en-US then fr-FR gives "en-US, fr-FR;q=0.9".
         if (weight < 1.0F) {
            tag = header + ", " + tag + ";q="
                    + new BigDecimal(String.valueOf(weight)).setScale(1, RoundingMode.UP).floatValue();
         }

         Float nextWeight = Math.max(0.0F, weight - 0.1F);
         accumulator = new ValuePair(nextWeight, tag);
      }

      // With no locales the loop never runs and the result is the empty string.
      return (String) accumulator.second;
   }
}
