package com.evvalio.ufs.kernel;

/**
 * Class to validate and format the string size representation of a field
 */
public class SizeFormatter
{

	/**
	 * Case-sensitive: only an upper-case K or M suffix is recognised, so "10k" is parsed as a
	 * plain number and throws NumberFormatException.
	 */
	private String valueString; // string representation -- may be either a number 'n' or a number + 'K' or a number + 'M'
	private int value; // integer representation

	/**
	 * Throws NumberFormatException when the text is not an integer with an optional K or M suffix,
	 * and NullPointerException for a null size.
	 */
	public SizeFormatter(String sizeString) {
		super();
		extractValueFromString(sizeString);
	}
	
	/*
	Private method to extract integer value for size string representation
	*/
	private void extractValueFromString(String size) {
		if (size.endsWith("M")) {
			if (size.length() == 1) {
				// A bare suffix carries no number, so it gets the same exception as any other
				// unparsable size.
				throw(new NumberFormatException());
			}
			String numString = size.substring(0, size.length() - 1);
			// Example: "2M" gives 2 * 1048576 = 2097152.
			value = new Integer(numString).intValue() * (1024 * 1024); // mega
			valueString = size;
		}
		else {
			if (size.endsWith("K")) {
				if (size.length() == 1) {
					throw(new NumberFormatException());
				}
				String numString = size.substring(0, size.length() - 1);
				// Example: "4K" gives 4 * 1024 = 4096.
				value = new Integer(numString).intValue() * (1024); // kilo
				valueString = size;
			}
			else {
				value = new Integer(size);
				valueString = size;
			}
		}
	}
	
	/*
	Return the integer value
	*/
	public int getValue() {
		return(value);
	}
	
	/*
	Return the string representation
	*/
	public String getValueString() {
		return(valueString);
	}
	
	public void setValue(int i) {
		value=i;
	}
		
	public void setValueString(String string) {
		valueString=string;
	}
}
