/*
 * Base chronology in which every unit and every calendar field is unsupported, so subclasses
 * override only the units and fields they can compute. Each duration method returns an unsupported
 * duration obtained for its own type. Each date-time field wraps its field type together with the
 * result of one of the duration methods, called through the overridable method rather than a fixed
 * value. A subclass that supplies a real days(), for example, changes the duration behind
 * dayOfMonth, dayOfWeek and dayOfYear without overriding those three.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

import java.io.Serializable;

public abstract class AbstractChronology extends Chronology implements Serializable {

    @Override
    public FrameSink seconds() {
        // Unsupported durations come from getInstance per type, one call in each of the twelve
        // unit methods below.
        return UnsupportedDurationField.getInstance(DurationFieldType.SECONDS);
    }

    @Override
    public FrameSink weeks() {
        return UnsupportedDurationField.getInstance(DurationFieldType.WEEKS);
    }

    @Override
    public FrameSink weekyears() {
        return UnsupportedDurationField.getInstance(DurationFieldType.WEEKYEARS);
    }

    @Override
    public FrameSink years() {
        return UnsupportedDurationField.getInstance(DurationFieldType.YEARS);
    }

    @Override
    public FrameSink centuries() {
        return UnsupportedDurationField.getInstance(DurationFieldType.CENTURIES);
    }

    @Override
    public FrameSink eras() {
        return UnsupportedDurationField.getInstance(DurationFieldType.ERAS);
    }

    @Override
    public FrameSink halfdays() {
        return UnsupportedDurationField.getInstance(DurationFieldType.HALFDAYS);
    }

    @Override
    public FrameSink hours() {
        return UnsupportedDurationField.getInstance(DurationFieldType.HOURS);
    }

    @Override
    public FrameSink millis() {
        return UnsupportedDurationField.getInstance(DurationFieldType.MILLIS);
    }

    @Override
    public FrameSink minutes() {
        return UnsupportedDurationField.getInstance(DurationFieldType.MINUTES);
    }

    @Override
    public FrameSink months() {
        return UnsupportedDurationField.getInstance(DurationFieldType.MONTHS);
    }

    @Override
    public FrameSink days() {
        return UnsupportedDurationField.getInstance(DurationFieldType.DAYS);
    }

    @Override
    public DateTimeField centuryOfEra() {
        // The field is paired with centuries() at call time, so an overriding centuries() is
        // picked up here.
        return UnsupportedDateTimeField.getInstance(DateTimeFieldType.CENTURY_OF_ERA, centuries());
    }

    @Override
    public DateTimeField clockhourOfDay() {
        return UnsupportedDateTimeField.getInstance(DateTimeFieldType.CLOCKHOUR_OF_DAY, hours());
    }

    @Override
    public DateTimeField clockhourOfHalfday() {
        // Both clock-hour fields and both hour fields take their unit from hours(), not
        // halfdays(); only halfdayOfDay uses halfdays().
        return UnsupportedDateTimeField.getInstance(DateTimeFieldType.CLOCKHOUR_OF_HALFDAY, hours());
    }

    @Override
    public DateTimeField dayOfMonth() {
        return UnsupportedDateTimeField.getInstance(DateTimeFieldType.DAY_OF_MONTH, days());
    }

    @Override
    public DateTimeField dayOfWeek() {
        return UnsupportedDateTimeField.getInstance(DateTimeFieldType.DAY_OF_WEEK, days());
    }

    @Override
    public DateTimeField dayOfYear() {
        return UnsupportedDateTimeField.getInstance(DateTimeFieldType.DAY_OF_YEAR, days());
    }

    @Override
    public DateTimeField era() {
        return UnsupportedDateTimeField.getInstance(DateTimeFieldType.ERA, eras());
    }

    @Override
    public DateTimeField halfdayOfDay() {
        return UnsupportedDateTimeField.getInstance(DateTimeFieldType.HALFDAY_OF_DAY, halfdays());
    }

    @Override
    public DateTimeField hourOfDay() {
        return UnsupportedDateTimeField.getInstance(DateTimeFieldType.HOUR_OF_DAY, hours());
    }

    @Override
    public DateTimeField hourOfHalfday() {
        return UnsupportedDateTimeField.getInstance(DateTimeFieldType.HOUR_OF_HALFDAY, hours());
    }

    @Override
    public DateTimeField millisOfDay() {
        // Millisecond fields, including millisOfDay, are measured in millis(), not days().
        return UnsupportedDateTimeField.getInstance(DateTimeFieldType.MILLIS_OF_DAY, millis());
    }

    @Override
    public DateTimeField millisOfSecond() {
        return UnsupportedDateTimeField.getInstance(DateTimeFieldType.MILLIS_OF_SECOND, millis());
    }

    @Override
    public DateTimeField minuteOfDay() {
        // minuteOfDay uses minutes() as its unit; the day span is not part of this pairing.
        return UnsupportedDateTimeField.getInstance(DateTimeFieldType.MINUTE_OF_DAY, minutes());
    }

    @Override
    public DateTimeField minuteOfHour() {
        return UnsupportedDateTimeField.getInstance(DateTimeFieldType.MINUTE_OF_HOUR, minutes());
    }

    @Override
    public DateTimeField monthOfYear() {
        return UnsupportedDateTimeField.getInstance(DateTimeFieldType.MONTH_OF_YEAR, months());
    }

    @Override
    public DateTimeField secondOfDay() {
        // secondOfDay and secondOfMinute share seconds() as their unit.
        return UnsupportedDateTimeField.getInstance(DateTimeFieldType.SECOND_OF_DAY, seconds());
    }

    @Override
    public DateTimeField secondOfMinute() {
        return UnsupportedDateTimeField.getInstance(DateTimeFieldType.SECOND_OF_MINUTE, seconds());
    }

    @Override
    public DateTimeField weekyear() {
        // The weekyear fields take weekyears(), while weekOfWeekyear below takes weeks().
        return UnsupportedDateTimeField.getInstance(DateTimeFieldType.WEEKYEAR, weekyears());
    }

    @Override
    public DateTimeField weekyearOfCentury() {
        return UnsupportedDateTimeField.getInstance(DateTimeFieldType.WEEKYEAR_OF_CENTURY, weekyears());
    }

    @Override
    public DateTimeField weekOfWeekyear() {
        return UnsupportedDateTimeField.getInstance(DateTimeFieldType.WEEK_OF_WEEKYEAR, weeks());
    }

    @Override
    public DateTimeField year() {
        // year, yearOfCentury and yearOfEra all share years() as their unit, so overriding years()
        // affects all three.
        return UnsupportedDateTimeField.getInstance(DateTimeFieldType.YEAR, years());
    }

    @Override
    public DateTimeField yearOfCentury() {
        return UnsupportedDateTimeField.getInstance(DateTimeFieldType.YEAR_OF_CENTURY, years());
    }

    @Override
    public DateTimeField yearOfEra() {
        return UnsupportedDateTimeField.getInstance(DateTimeFieldType.YEAR_OF_ERA, years());
    }
}
