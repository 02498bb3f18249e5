/*
 * Creates one instance of each of four unit types when the class loads and shares them through
 * static fields.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

public abstract class UnitConstants {
    public static final FirstUnit unitFirst;
    public static final SecondUnit unitSecond;
    public static final PendingInputBuffer unitThird;
    public static final FourthUnit unitFourth;

    static {
        // Instances are built in field order, first to fourth.
        FirstUnit one = new FirstUnit();
        unitFirst = one;
        SecondUnit two = new SecondUnit();
        unitSecond = two;
        PendingInputBuffer three = new PendingInputBuffer();
        unitThird = three;
        FourthUnit four =  new FourthUnit();
        unitFourth = four;
    }
}
