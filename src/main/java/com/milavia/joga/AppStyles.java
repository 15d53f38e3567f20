/*
 * Exposes the generated TRRatingBar styleable array under a nested holder class.
 */
package com.milavia.joga;

public final class AppStyles {
    public static final class Styleables {
        public static final int[] TRRatingBar = R.styleable.TRRatingBar;
    }
}
