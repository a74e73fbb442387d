/*
 * Formats and parses numbers for a language through one ICU NumberFormat instance and converts
 * results to BigDecimal or BigInteger. The setters change that shared format in place, so every
 * later format and parse call sees their effect. Before parsing, ordinary spaces are replaced with
 * non-breaking spaces. When formatting, a trailing decimal separator is dropped.
 */
package com.evvalio.ufs.utility;

import com.evvalio.common.MathUtil;
import com.evvalio.common.StringArrayUtil;
import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.DecimalFormatSymbols;
import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.util.ULocale;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

public class RegionalNumberFormatter implements RegionalFormatter{

	/**
	 * Non-breaking space, which some locales use as a grouping separator; code 32 is the ordinary
	 * space.
	 */
	static final char space160 = (char )160;
	static final char space32 = (char )32;
	
	private NumberFormat decimalFormat = null;
    /**
     * Decimal separator read once in the constructor; format() compares the last output character
     * against it.
     */
    private char decimalChar;

	public RegionalNumberFormatter(String languageId) {
    ULocale l = new ULocale(languageId);
		decimalFormat = NumberFormat.getNumberInstance(l);
    // The number instance is cast to DecimalFormat here and in later methods to reach its symbols.
    DecimalFormatSymbols symbols = ((DecimalFormat)decimalFormat).getDecimalFormatSymbols();
    decimalChar = symbols.getDecimalSeparator();
	}

	public void setMaximumFractionDigits(int maxFractionDigits) {
		decimalFormat.setMaximumFractionDigits(maxFractionDigits);
	}

	public void setMinimumFractionDigits(int minFractionDigits) {
		decimalFormat.setMinimumFractionDigits(minFractionDigits);
	}

	public void setIntegerOnly(boolean value) {
		decimalFormat.setParseIntegerOnly(value);
	}

	public void formatWithDigitSeparators(boolean value) {
		decimalFormat.setGroupingUsed(value);
	}

	public char getDecimalSeparator() {
		return ((DecimalFormat)decimalFormat).getDecimalFormatSymbols().getDecimalSeparator();
	}

	public char getGroupSeparator() {
		return ((DecimalFormat)decimalFormat).getDecimalFormatSymbols().getGroupingSeparator();
	}

	public String formatNumber (BigDecimal number) {
    return format(decimalFormat,number);
  }

	public BigDecimal parseNumber(String number) throws ParseException {
		Number num = parse(decimalFormat,number);
		return MathUtil.makeBigDecimal(num);
	}


  /**
   * Tells whether the text has more fraction digits than the current maximum. For the parse, the
   * maximum is raised by two and integer-only parsing is turned off. With a maximum of 2, a parsed
   * value of scale 3, as for "1.234", gives true. The finally block restores both settings even
   * when parsing throws.
   */
  public boolean wouldRequireRounding(String value) throws ParseException{
    int max = decimalFormat.getMaximumFractionDigits();
    boolean isIntOnly = decimalFormat.isParseIntegerOnly();
    decimalFormat.setParseIntegerOnly(false);
    decimalFormat.setMaximumFractionDigits(max + 2);
    try {
      BigDecimal number = parseNumber(value);
      BigDecimal work = MathUtil.makeBigDecimal(number);
      return work.scale() > max;
    } finally {
      decimalFormat.setMaximumFractionDigits(max);
      decimalFormat.setParseIntegerOnly(isIntOnly);
    }
  }


	public String formatInteger(BigInteger number) {
    return format(decimalFormat,number);
	}

	public BigInteger parseInteger(String number) throws ParseException {
		Number num = parse(decimalFormat,number);
		return MathUtil.makeBigInteger(num);
	}


	public Map getFormatSymbols() {
		Map sym = new HashMap();
		DecimalFormatSymbols symbols = ((DecimalFormat)decimalFormat).getDecimalFormatSymbols();
		// Both the plain and the monetary decimal separator are listed as accepted decimal
		// characters.
		sym.put("decSep",StringArrayUtil.makeStringArray(new char[]{symbols.getDecimalSeparator(),symbols.getMonetaryDecimalSeparator()}));
    char groupChar = symbols.getGroupingSeparator();
    char[] groupChars;
    // When grouping uses a non-breaking space, the ordinary space is listed too, since parse()
    // turns typed spaces into non-breaking ones.
    if (groupChar == space160)
      groupChars = new char[]{space160,space32};
    else
      groupChars = new char[]{groupChar};
		sym.put("groupSep",StringArrayUtil.makeStringArray(groupChars));
		sym.put("minus",String.valueOf(symbols.getMinusSign()));
		sym.put("zero",String.valueOf(symbols.getZeroDigit()));
    return sym;
  }


	private String format(NumberFormat format,Number number) {
    String s = format.format(number);
    // Removes a decimal separator that has no digits after it; for example, "12." becomes "12".
    if (s.charAt(s.length()-1) == decimalChar)
     s = s.substring(0,s.length() - 1);
		return s;
	}

	private Number parse(NumberFormat format, String number) throws ParseException{
		// regular spaces are turned into non-breaking spaces before parsing
		number = number.replace(space32,space160);
		return format.parse(number);
	}



}
