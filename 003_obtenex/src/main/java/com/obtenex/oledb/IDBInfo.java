package com.obtenex.oledb;

import com.obtenex.adojni.ComException;

/**
 * Wrapper interface for OLE DB's IDBInfo
 *
 */


public interface IDBInfo 
{
	/* returns keywords as array of strings */
	String[] getKeywordArray() throws ComException;

	/* returns keywords as 1 string, each separated by comma */
	String getKeywords() throws ComException;

	/* returns all supported literals */
	IDBInfo.LiteralInfo[] getLiteralInfo() throws ComException;

	/* returns info for a specified literal-list */
	IDBInfo.LiteralInfo[] getLiteralInfo(int[] literalList) throws ComException;


	/* Literal Info class. Wrapper to OLE DB's LITERALINFO structure. */

	class LiteralInfo
	{
		public String value;
		public String invalidChars;	
		public String invalidStartingChars; 
		/**
		 * literal and maxLen are stored as passed; nothing here checks their range.
		 */
		public int literal;	
		public int maxLen;
		public boolean supported;	
	
		/**
		 * Parameter order differs from field order: supported comes before maxLen.
		 */
		public LiteralInfo(String value, String invalidChars, String invalidStartingChars, int literal, boolean supported, int maxLen)
		{
			this.value = value;
			this.invalidChars = invalidChars;
			this.invalidStartingChars = invalidStartingChars;	
			this.literal = literal;
			this.supported = supported;	
			this.maxLen = maxLen;
		}


		/**
		 * Null strings print as "null"; maxLen appears under the label maxLength.
		 */
		public String toString() 
		{
			StringBuffer sb = new StringBuffer();
			sb.append("Literal=");
			sb.append(literal);
    	
			sb.append(";supported=");
			sb.append(supported);
    	
			sb.append(";Value=");
			sb.append(value);

			sb.append(";invalidChars=");
			sb.append(invalidChars);

			sb.append(";invalidStartingChars=");
			sb.append(invalidStartingChars);

			sb.append(";maxLength=");
			sb.append(maxLen);

			return sb.toString();
		}
	}
}
