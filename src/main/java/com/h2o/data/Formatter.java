package com.h2o.data;

import com.h2o.Globals;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class provides various utilities for formatting and parsing labels.
 */
public class Formatter 
{	
	/** 
	 * List of strings meaning missing value, includes trimmed and space-compressed strings.
	 */
	private static Set<String> missingValueSymbols;
	
	static {
		// The empty string counts as missing. Because lookup trims, the " " padding from
		// splitRecord is also missing.
		missingValueSymbols = new HashSet<String>();		
		missingValueSymbols.add("");
		missingValueSymbols.add(".");
		missingValueSymbols.add("*");
		missingValueSymbols.add("?");
		missingValueSymbols.add("-");
		missingValueSymbols.add("null");
		missingValueSymbols.add("na");
		missingValueSymbols.add("NaN");
		missingValueSymbols.add("nan");
		missingValueSymbols.add("none");
	}
	
	/**
	 * Only static helpers; this class is never instantiated.
	 */
	private Formatter() {	
	}
	
	/**
	 * Replaces runs of two or more spaces with a single space and trims the string.
	 * 
	 * @param record
	 * @return
	 */
	public static String compressSpaces(String record) {	    
		// Also collapses spaces inside quoted text, because splitRecord calls this before scanning
		// quotes.
		return record.replaceAll(" {2,}"," ").trim();
	}
	
    /** 
     * Removes leading and trailing spaces from string in all cases.
     * 
     * @param s
     * @return
     */
    public static String trimSpaces(String s) {
		return s.trim();
    }
    
    public static String trimQuotes(String s) {
		// Removes at most one quote at each end, independently. Example: "abc" in quotes becomes
		// abc.
		if (s.startsWith("\"")) s = s.substring(1,s.length());
		if (s.endsWith("\"")) s = s.substring(0, s.length()-1);
		return s;
    }
    
    /**
     * Break a row string into fields.
     * By default, fields are unquoted and trimmed of spaces.
     * 
     * @param record
     * @param removeQuotes
     * @param separator
     * @param nTableCols
     */
    public static String[] splitRecord(String record, boolean removeQuotes, String separator, int nTableCols)
    {
    	// Returns one element here, not nTableCols.
    	if ((record == null) || (record.length() == 0)) return new String[]{""};
    	
		List<Object> cols  = new ArrayList<Object>();
		boolean isUnquoted = true;
		int fieldStart     = 0;
		record = compressSpaces(record);
		
		for (int j=0; j<record.length(); j++)
		{
			// Each quote toggles the state, so separators between quotes do not split.
			if (record.charAt(j) == '"') {
				isUnquoted = !isUnquoted;
			}
			if (isUnquoted)
			{
				// Matches one character at a time, so only a single-character separator can ever
				// split.
				if (record.substring(j,j+1).equals(separator)) {
					String field = record.substring(fieldStart, j);
					field = trimSpaces(field);
					if (removeQuotes) {
						field = trimQuotes(field);
					}
					cols.add(field);	
					fieldStart = j+1;
				}
				else if (j == record.length()-1) {		//add last field too
					String field = record.substring(fieldStart, j+1);
					field = trimSpaces(field);
					if (removeQuotes) {
						field = trimQuotes(field);
					}
					cols.add(field);	
				}
			}
		}
		
		//Add blank field for categorical variables, so number of columns is always nTableCols
    	int nc = Math.max(1, cols.size());
		// nTableCols must be at least 1 and at least the number of fields found, or the copy
		// overflows. Unfilled slots stay " ". Example: "a, b,,c" with "," and 5 columns gives {a,
		// b, "", c, " "}.
		String[] fields = new String[nTableCols];
		Arrays.fill(fields, " ");
		fields[0] = "";
		
		//Optional, just in case some records are missing a category label
		if (cols.size() > 0) {
			for (int i=0; i<nc; i++) {
				fields[i] = (String) cols.get(i);
			}
		}
		return fields;
    }
    
	/**
	 * Use digit representation for missing value symbols.
	 * Numbers can be represented as text.
	 * 
	 * @param s
	 * @return
	 */
	public static String parseNumber(String s) {
		if (s == null) return s;
		s = s.toLowerCase().trim();
		try {
			// Valid numbers come back in Double form, so "1" becomes "1.0". Non-numeric text that
			// is not a missing symbol becomes "categorical".
			Double x = Double.valueOf(s);
			return x.toString();
		}
		catch(NumberFormatException e) {
			if (Formatter.isMissingValueSymbol(s)) {
				return ".";
			}
			return "categorical";
		}
	}
	
    /**
     * Returns true if the passed string is a missing value symbol.
     * The string is tested after converting to lower case and trimming spaces.
     * 
     * @param s
     */
    public static boolean isMissingValueSymbol(String s) {
    	// s must be non-null.
    	return missingValueSymbols.contains(s.toLowerCase().trim());
    }
    
	/** 
	 * Round double x to the nearest number with at most 'digits' after the decimal point.
	 * 
	 * @param x
	 * @param digits	rounded digits precision
	 * @return
	 */
	public static Double roundDouble(Double x, int digits) 
	{
		if (x == null || Globals.isMissing(x)) return null;
		else {
			// Rounds by formatting and then parsing, so the result follows formatDoubleToString.
			return Double.parseDouble(formatDoubleToString(x, digits));
		}
	}
	
	/** 
	 * Round list of double x to the nearest number with at most 'digits' after the decimal point.
	 * 
	 * @param digits	rounded digits precision
	 */
	public static void roundDoubles(List<Double> values, int digits) 
	{
		// Changes the list in place. Null and missing entries become null.
		for (int i=0; i<values.size(); i++) {
			Double x = values.get(i);
			if (x != null && !Globals.isMissing(x)) {
				String s = formatDoubleToString(x, digits);
				values.set(i, Double.parseDouble(s));
			}
			else {
				values.set(i, null);
			}
		}
	}
	
	/** 
	 * Format double x using the nearest number with at most 'digits' after the decimal point.
	 * Scientific notation uses the locale format.
	 * 
	 * @param x
	 * @param digits	rounded digits precision
	 * @return
	 */
	public static String formatDoubleToString(Double x, int digits)
	{
		// The null test comes first so that a null x is never unboxed.
		if (x != null && x == 0) return "0";		//if input is zero, return asap since we can't compute log(0.0)
		if (x == null || Globals.isMissing(x)) return "null";
		
		//Use scientific notation for very large or very small magnitudes, or when digits is negative.
		boolean isScientific = Formatter.useScientificNotation(x);	
		if (digits < 0) isScientific = true;
		if (isScientific) 
		{
			NumberFormat nf = NumberFormat.getInstance(Globals.locale);
			DecimalFormat df = (DecimalFormat)nf;
			// The digits argument is ignored here. Example: 12345 becomes 1.23E4.
			df.applyPattern("0.##E0");
			return df.format(x);
		}
		else
		{
			BigDecimal bigDecimal = BigDecimal.valueOf(x);
			// HALF_UP keeps trailing zeros: 2.345 becomes 2.35, and 1.5 with 3 digits becomes
			// 1.500.
			bigDecimal = bigDecimal.setScale(digits, RoundingMode.HALF_UP);
			return bigDecimal.toString();
		}
	}
	
	/**
	 * Format integer x without grouping separators, using the default locale.
	 * 
	 * @param x
	 * @return
	 */
	public static String formatIntegerToString(int x)
	{	
		// Uses the default locale, not Globals.locale.
		DecimalFormat df = (DecimalFormat)NumberFormat.getInstance();
	    df.setGroupingUsed(false);
	    return df.format(x);
	}
	
	/**
	 * Return TRUE if double x should be formatted in scientific notation using Globals.MAXDIGITS.
	 * @param data
	 * @return
	 */
	public static boolean useScientificNotation(double data)
	{
		// Both tiny and huge magnitudes give a large value. Example: 1e-5 and 1e5 both give 5.
		double ld = Math.abs(Math.log10(Math.abs(data)));
		if (ld < Globals.MAXDIGITS) {
			return false;
		}
		return true;
	}
}
