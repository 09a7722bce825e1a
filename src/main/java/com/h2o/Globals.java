/*
 * Shared numeric tolerances, significance levels, size limits, a seeded random generator,
 * formatting settings, and the markers and tests for missing values. The limits, seed, random and
 * locale are public and mutable, so a change made anywhere is seen by all code that reads them.
 */
package com.h2o;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Random;

public
abstract class Globals
{

    static public final
    double EPSILON = 1.0E-15;

    static public final
    double ONE_PLUS_EPSILON = 1.0 + EPSILON;

    static public final
    double ONE_MINUS_EPSILON = 1.0 - EPSILON;

    static public final
    double FUZZ = 1.0E-07;

    static public final
    double ONE_PLUS_FUZZ = 1.0 + FUZZ;

    static public final
    double ONE_MINUS_FUZZ = 1.0 - FUZZ;

    static public final
    double BIG = 1.0E12;

    static public final
    double MAXLOG = 709.782712893384;

    static public final
    double ALPHA001 = 0.001;

    static public final
    double ALPHA01 = 0.01;

    static public final
    double ALPHA05 = 0.05;

    static public final
    String VEGA_LITE_SCHEMA = "https://vega.github.io/schema/vega-lite/v3.json";

    static public int DIGITS = 2;

    static public int MAXDIGITS = 9;

    static public int MAXCOLUMNS = 50;

    static public int MAXCATEGORIES = 100;

    static public int AGGREGATED_ROWS = 500;

    static public int NUMBER_1D_BINS = 100;

    static public int NUMBER_2D_BINS = 25;

    static public int MAXDIMENSIONS = 25;

    static public
    int seed = 4123;

    /**
     * random is built from seed once, when the class loads; assigning seed later does not reseed
     * it.
     */
    static public
    Random random = new Random( seed );

    static public
    Locale locale = Locale.US;

    static public final
    NumberFormat numberFormat = NumberFormat.getInstance( Locale.getDefault() );

    /**
     * 0.0 / 0.0 yields NaN, which isMissing(double) reports as missing; test with isMissing, since
     * NaN == NaN is false.
     */
    static public final
    double MISSING_DOUBLE_VALUE = 0.0 / 0.0;

    static public final
    String MISSING_STRING_VALUE = "";

    /**
     * Infinities count as missing too, so 1.0 / 0.0 is treated like NaN.
     */
    static public final
    boolean isMissing( double x )
    {
        return Double.isNaN( x ) || Double.isInfinite( x ) ;
    }

    /**
     * A null string, or one holding only whitespace such as three spaces, counts as missing.
     */
    static public final
    boolean isMissing( String s )
    {
        if( s == null )
        {
            return true;
        }

        return s.trim().length() == 0;
    }

    /**
     * Rejects the row when the weight is missing or not positive, or the array is null, then when
     * any element is NaN or infinite; an empty array with weight 1.0 counts as complete.
     */
    static public
    boolean isComplete( double[] x, double wt )
    {
        if( isMissing( wt ) || wt <= 0.0 )
        {
            return false;
        }

        if( x == null )
        {
            return false;
        }

        for( int j = 0; j < x.length; ++j )
        {
            if( isMissing( x[ j ] ) )
            {
                return false;
            }
        }

        return true;
    }

}
