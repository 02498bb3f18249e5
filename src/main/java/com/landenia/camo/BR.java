package com.landenia.camo;

/**
 * The binding variable ids, as the data-binding compiler would generate them for this module
 * (0 is _all; the layouts' variables follow in name order).
 */
public class BR {
    public static final int _all = 0;

    public static final int viewModel = 1;
}
