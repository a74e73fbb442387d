/*
 * Maps barcode symbology codes to display names and descriptive text through parallel arrays
 * indexed by the code itself. The integer constants 1 to 12 are positions in NAMES and
 * DESCRIPTIONS. getTypeForName searches NAMES to turn a name into a code, and getNameForType
 * indexes NAMES to turn a code into a name.
 */
package com.evvalio.ufs.printing.model.drawingElement;

public class BarcodeType
{
	/**
	 * Each constant is also an array index. A new symbology needs a constant with the next number
	 * and an entry at that position in both NAMES and DESCRIPTIONS, so the constants and arrays
	 * stay in step.
	 */
	public static final int UPCA = 1;
	public static final int UPCE = 2;
	public static final int BARCODE_39 = 3;
	public static final int BARCODE_39_EXTENDED = 4;
	public static final int BARCODE_128 = 5;
	public static final int EAN_128 = 6;
	public static final int INTERLEAVED_2_OF_5 = 7;
	public static final int CODABAR = 8;
	public static final int POSTNET = 9;
	public static final int PLANET = 10;
	public static final int EAN_8 = 11;
	public static final int EAN_13 = 12;

	/**
	 * Slot 0 holds an empty string so that each type code lines up with its name; for example
	 * NAMES[EAN_13] is "EAN-13" at index 12.
	 */
	public static final String[] NAMES = (new String[]
	{
		"", "UPC-A", "UPC-E", "Barcode 39", "Barcode 39 extended", "Barcode 128", "UCC/EAN128", "Interleaved 2 of 5", "Codabar", "Postnet", "Planet", "EAN-8", "EAN-13"
	});

	/**
	 * Indexed the same way as NAMES, with an empty entry at slot 0; neither lookup method in this
	 * class reads this text.
	 */
	public static final String[] DESCRIPTIONS = (new String[]
	{
		"",
"The UPC-A barcode uses 12 digits (including one check digit) and is the most common and well-known barcode in the United States. " +
"It is used on practically all consumer goods in stores, including food items, books, magazines, and newspapers",

"The UPC-E is a 6 digit-shorter version of UPC-A. This barcode is about half the size of the UPC-A for the same product number. " + 
"Only a subset of the numbers that can be encoded with UPC-A can be encoded with UPC-E. It is used on products with small packaging",

"Code 39, also known as 3 of 9 Code and USD-3, is an alpha-numeric variable length symbology widely used" +
"- in non-retail environments. It is the standard bar code used by the United States Department of Defense " +
"and the Health Industry Bar Code Council (HIBCC). Code 39 may use a check digit, but often is used without " +
"a check digit. Code 39 is normally used to encode digits, upper case letters, and a few special characters.",

"Code 39 extended, allows for the additional representation of lower case letters and most of the special " +
"characters using \u201cfull ASCII\u201d mode. This requires twice as many bar code characters as the simple code 39 " +
"and consequently twice as much space on the paper",

"Code 128 is high-density symbology used throughout the world which permits the encoding of alphanumeric data. " +
"The barcode uses a checksum digit for verification, and can also be verified character-by-character. " +
"The calculation of the check digit typically gives programmers an interesting problem to solve. " +
"It is used when a large amount of data needs to be placed into a small space.",

"UCC/EAN-128 is used worldwide and is primarily used for encoding shipping and product information. It is gaining in popularity. " +
"UCC/EAN-128 uses Code 128 as its symbology. It uses 2 digit Application Identifiers (AIs) that specify the meaning of the data that follows. " +
"For example, if the AI is 00 it means that this is a 20 digit SSCC (Serial Shipping Container Code). " +
"This symbology can be expanded, which makes it more adaptable to the changing needs of business.",

"Interleaved 2 of 5 is a higher-density numeric barcode based on the Standard 2 of 5 symbology. " +
"Interleaved 2 of 5 can only represent numeric data. With the Standard 2 of 5, the white spaces are all the same width while " +
"the width of the black bars is used to convey the information. There are 5 black bars and 2 of them are wide, hence the 2 of 5. " +
"In the Interleaved 2 of 5 symbology both the white spaces and the black bars convey information. Of the white spaces, 2 of the " +
"5 are wide. A single character (5 black bars and 5 white spaces) represent two digits. The total number of digits represented " +
"must always be an even number. It is widely used in warehouse and industrial applications.",

	"Code" + 
"bar...",
	"Post" +
"net...",

"Planet is the United States Postal Service (USPS) postal code was developed to allow faster sorting " + 
"and routing of mail. This barcode encodes data in the height of the bars, not in the width of the spaces like conventional barcodes. " +
"It is capable of encoding a standard 5-digit Zip Code, a Zip+4 code, or a full 11-point delivery point code. " +
"Each USPS zip also requires a mod-10 check digit.", 

"EAN" + 
"-8...",

"EAN-13 uses 13 digits: the country of the coded item (3 digits), the manufacturer (4 digits), " +
"the product (5 digits) and a check digit."



	});

	/**
	 * Linear search over NAMES with an exact, case-sensitive match, so "Barcode 128" returns 5. An
	 * unknown name or null returns -1, because String.equals is false for both. An empty string
	 * matches the placeholder at slot 0 and returns 0, which is not a valid type.
	 */
	public static int getTypeForName(String name)
	{
		for(int i = 0; i < NAMES.length; i++)
		{
			if(NAMES[i].equals(name))
				return i;
		}
		return -1;
	}

	/**
	 * Indexes NAMES directly after a range check that excludes slot 0, so 5 gives "Barcode 128"
	 * while 0, negative values, or 13 and above give null.
	 */
	public static String getNameForType(int type)
	{
		if(type > 0 && type < NAMES.length)
			return NAMES[type];
		else
			return null;
	}
}
