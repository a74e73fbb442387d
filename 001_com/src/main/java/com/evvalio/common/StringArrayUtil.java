package com.evvalio.common;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Static helpers for String arrays. Methods that return arrays build new ones unless noted below;
 * toUpperCase and replaceAll change the array passed in.
 */
public class StringArrayUtil {

    /**
     * Make a string[] with the input ArrayList (or any other Collection).
     *
     * @param arrayList a collection
     * @return String array
     */
    public static String[] makeStringArray(Collection arrayList) {

        // Throws ArrayStoreException if an element is not a String; an empty collection gives an
        // empty array.
        return (String[]) arrayList.toArray(new String[0]);
    }

    /**
     * Make a string[] with the input string.
     *
     * @param string string
     * @return String array with the string in it
     */
    public static String[] makeStringArray(String string) {

        return new String[] {string};
    }

    /**
     * Copy part of the source array to a new string[].
     *
     * @param src - The source array.
     * @param start - The position in src where the first element of the result will reside, 0 based
     * @param length - The number of elements to copy into the result. -1 means until the end of the array
     * @return - A new string[] that is a portion of the source.
     */
    public static String[] copy(String[] src, int start, int length) {

        if (length == -1) {
            // -1 takes the rest of src: length 5 and start 2 give 3 elements. Any other negative
            // length throws when dest is created, and a range past the end throws from arraycopy.
            length = src.length - start;
        }
        String[] dest = new String[length];
        System.arraycopy(src, start, dest, 0, length);
        return dest;
    }

    /**
     * Is the string contained in the array.
     *
     * @param array set of strings as a string array
     * @param string String we are looking for
     * @param ignoreCase true to ignore case in the search
     * @return true if the string is in the array
     */
    public static boolean stringArrayContains(String[] array, String string, boolean ignoreCase) {

        return findString(array, string, ignoreCase) != -1;
    }

    /**
     * Find the position of string in an array.
     *
     * @param array set of strings as a string array
     * @param string String we are looking for
     * @param ignoreCase true to ignore case in the search
     * @return the position of the first match, or -1 if not found
     */
    public static int findString(String[] array, String string, boolean ignoreCase) {

        for (int i = 0; i < array.length; i++) {
            if (StringUtil.areStringsEqual(array[i], string, ignoreCase)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Find all the strings that match a particular sequence of text in an array of strings.
     *
     * @param array set of strings as a string array
     * @param subString String we are looking for
     * @param ignoreCase true to ignore case in the search
     * @return int[] - an array of positions. Will be empty if no matches
     */
    public static int[] findStrings(String[] array, String subString, boolean ignoreCase) {

        return findStrings(array, 0, array.length - 1, subString, ignoreCase);
    }

    /**
     * Find all the strings that match a particular sequence of text in an array of strings.
     *
     * @param array set of strings as a string array
     * @param start first item to possibly match, 0 based
     * @param end last item to possibly match, 0 based
     * @param subString String we are looking for
     * @param ignoreCase true to ignore case in the search
     * @return int[] - an array of positions. Will be empty if no matches
     */
    public static int[] findStrings(String[] array, int start, int end, String subString, boolean ignoreCase) {

        // end is inclusive, so the buffer fits every position in range; it is then trimmed to the
        // j matches found. An empty array gives end -1 and an empty result.
        int[] match = new int[end - start + 1];
        int j = 0;

        for (int i = start; i <= end; i++) {
            // Each element is compared whole with StringUtil.areStringsEqual, the same test
            // findString uses.
            if (StringUtil.areStringsEqual(array[i], subString, ignoreCase)) {
                match[j++] = i;
            }
        }

        int[] rmatch = new int[j];
        System.arraycopy(match, 0, rmatch, 0, j);
        return rmatch;
    }

    /**
     * Append to the end of a string array.
     *
     * @param array String array
     * @param string String to append
     * @return string array
     */
    public static String[] appendString(String[] array, String string) {

        String[] b = new String[array.length + 1];
        System.arraycopy(array, 0, b, 0, array.length);

        b[b.length - 1] = string;
        return b;
    }

    /**
     * Append to the end of a string array.
     *
     * @param one String array
     * @param two second String array
     * @return string array
     */
    public static String[] appendStrings(String[] one, String[] two) {

        String[] b = new String[one.length + two.length];
        System.arraycopy(one, 0, b, 0, one.length);
        System.arraycopy(two, 0, b, one.length, two.length);

        return b;
    }

    /**
     * remove a string from a string array if present.
     *
     * @param strings String array
     * @param string String to remove
     * @param ignoreCase true to ignore case
     * @return string array
     */
    public static String[] removeString(String[] strings, String string, boolean ignoreCase) {

        int index = 0;
        String[] array = strings;

        // Each pass removes one occurrence into a new array, so every occurrence goes. When
        // nothing matches, the array passed in is returned itself, not a copy.
        do {
            index = findString(array, string, ignoreCase);

            if (index != -1) {
                array = removeAt(array, index);
            }

        } while (index != -1);

        return array;
    }

    /**
     * Remove the string at the index from a string array.
     *
     * @param array String array
     * @param index position to remove.
     * @return string array
     */
    public static String[] removeAt(String[] array, int index) {

        // index must lie in 0..length-1; an empty array throws when b is created. Length 4, index
        // 1: element 0 is copied, then elements 2 and 3 move to positions 1 and 2.
        String[] b = new String[array.length - 1];
        System.arraycopy(array, 0, b, 0, index);

        System.arraycopy(array, index + 1, b, index, b.length - index);

        return b;
    }

    /**
     * Combine an array of strings into a single string using a separator and a qualifier for each string.
     *
     * @param strings String[]
     * @param separator String
     * @param qualifier String
     * @return string
     */
    public static String concat(String[] strings, String separator, String qualifier) {

        StringBuffer buffer = new StringBuffer();

        // A null qualifier adds nothing; otherwise it wraps every element. Separators go only
        // between elements: {"a","b"} with "," and "'" gives 'a','b'. An empty array gives "".
        for (int i = 0; i < strings.length; i++) {
            if (qualifier != null) {
                buffer.append(qualifier);
            }

            buffer.append(strings[i]);

            if (qualifier != null) {
                buffer.append(qualifier);
            }

            if (i < (strings.length - 1)) {
                buffer.append(separator);
            }
        }

        return buffer.toString();
    }

    /**
     * Extend or truncate a string[] to a new size while keeping as many of the original elements as possible.
     *
     * @param original String[] - the old array
     * @param newSize int - the size of the new array
     * @return String[]
     */
    public static String[] resize(String[] original, int newSize) {

        int oldSize = Array.getLength(original);
        String[] newArray = new String[newSize];
        int preserveLength = Math.min(oldSize, newSize);
        // Slots past the old length stay null. Array.getLength throws on a null original, and a
        // negative newSize throws.
        if (preserveLength > 0) {
            System.arraycopy(original, 0, newArray, 0, preserveLength);
        }
        return newArray;
    }

    /**
     * Splits the provided text into an array of tokens, treating every character of the delimiter string as a
     * separator. Empty tokens are not returned. A null or empty input gives an empty array.
     *
     * @param input the string to be split
     * @param delimiter the delimiter characters
     * @return the array of tokens
     */
    public static String[] split(String input, String delimiter) {

        // Check for null or empty string
        if ((input == null) || (input.equals(""))) {
            return new String[0];
        }

        StringTokenizer tokeniser = new StringTokenizer(input, delimiter);

        // countTokens sizes the array exactly. Each delimiter character splits on its own, and
        // runs of delimiters yield no empty tokens.
        String[] result = new String[tokeniser.countTokens()];
        int i = 0;
        while (tokeniser.hasMoreTokens()) {
            result[i++] = tokeniser.nextToken();
        }

        return result;

    }

    /**
     * Break a string into substrings delimited by space, tab, newline, carriage return and form feed.
     *
     * @param string full string
     * @param returnDelims flag to keep or drop delimiters
     * @return string array
     */
    public static String[] splitWords(String string, boolean returnDelims) {

        // With returnDelims true, each delimiter character is a token of its own and countTokens
        // counts those too, so the array has room for them.
        StringTokenizer tokenizer = new StringTokenizer(string, " \t\n\r\f", returnDelims);
        int count = tokenizer.countTokens();
        String[] words = new String[count];
        int i = 0;

        while (tokenizer.hasMoreTokens()) {
            words[i++] = tokenizer.nextToken();
        }

        return words;
    }

    /**
     * Accept an array of chars and make an array of one-character strings.
     *
     * @param chars char array
     * @return string array
     */
    public static String[] makeStringArray(char[] chars) {

        String[] s = new String[chars.length];

        for (int i = 0; i < chars.length; i++) {
            char aChar = chars[i];
            s[i] = String.valueOf(aChar);
        }

        return s;
    }

    /**
     * returns all entries in the array with the string provided. not a copy! Use a clone yourself.
     *
     * @param size int
     * @param string String
     * @return String array. not a copy!
     */
    public static String[] makeStringArray(int size, String string) {

        // Every slot holds the same reference; a negative size throws.
        String[] s = new String[size];

        for (int i = 0; i < size; i++) {
            s[i] = string;
        }

        return s;
    }

    /**
     * Is this object a String array.
     *
     * @param object object
     * @param nullOkay flag if nulls are acceptable
     * @param zeroLengthOkay flag is zero length strings are o.k.
     * @return boolean
     */
    public static boolean isObjectAStringArray(Object object, boolean nullOkay, boolean zeroLengthOkay) {

        // An empty array, or one with no element accepted by the flags, is not treated as a String
        // array.
        return (object instanceof String[]) && (countStrings((String[]) object, nullOkay, zeroLengthOkay) > 0);
    }

    /**
     * count the number of strings that are accepted by the flags.
     *
     * @param nullOkay flag to accept nulls
     * @param zeroLengthOkay flag accept zero length
     * @param strings string array
     * @return the count
     */
    public static int countStrings(String[] strings, boolean nullOkay, boolean zeroLengthOkay) {

        int count = 0;
        for (int i = 0; i < strings.length; i++) {
            if (StringUtil.isObjectAString(strings[i], nullOkay, zeroLengthOkay)) {
                count++;
            }
        }
        return count;
    }

    /**
     * change all of the elements in an array to upper case.
     *
     * @param array string array
     */
    public static void toUpperCase(String[] array) {

        for (int i = 0; i < array.length; i++) {
            // Changes the array in place using the default locale; a null element throws.
            array[i] = array[i].toUpperCase();
        }
    }

    /**
     * Get the strings of the first array that are contained in every array.
     *
     * @param strings the string arrays
     * @return the set of strings that are shared
     */
    public static String[] getCommonStrings(String[][] strings) {

        // strings must hold at least one array. A single array is returned itself, not a copy.
        if (strings.length == 1) {
            return strings[0];
        }

        ArrayList common = new ArrayList();
        String[] firstStringArray = strings[0];

        // Order and duplicates of the first array are kept, and matching is case-sensitive.
        for (int i = 0; i < firstStringArray.length; i++) {
            String string = firstStringArray[i];
            boolean isInAll = true;

            for (int j = 1; (j < strings.length) && isInAll; j++) {
                if (!StringArrayUtil.stringArrayContains(strings[j], string, false)) {
                    isInAll = false;
                }
            }

            if (isInAll) {
                common.add(string);
            }
        }

        return (String[]) common.toArray(new String[0]);
    }

    /**
     * Replace all of the occurrences of the target strings with the new string.
     *
     * @param strings - string array. will be modified!
     * @param target - what is to be replaced
     * @param targetReplacement - the new string to take the place of target
     */
    public static void replaceAll(String[] strings, String target, String targetReplacement) {

        for (int i = 0; i < strings.length; i++) {
            // Each element is replaced in the caller's array.
            strings[i] = StringUtil.replace(strings[i], target, targetReplacement, -1);
        }
    }

    /**
     * Creates a String array where each string created is unique from the others. Each path is pushed onto a stack
     * in order; then, piece by piece from the top of the stack down, pieces are prepended to the names (joined with
     * the delimiter) until no duplicates remain or the paths are used up.
     *
     * @param categories String[][] source categories, outer array for paths, inner for structure of path
     * @param delimiter char - the delimiter to place between parts that are added together to form a unique name
     * @return String[] unique contents for each category set representing unique names
     */
    public static String[] makeStringsUnique(String[][] categories, char delimiter) {

        // first copy the string arrays into stacks so we can remove the elements one at a
        // time
        java.util.Stack[] unique = new java.util.Stack[categories.length];

        for (int i = 0; i < categories.length; i++) {
            unique[i] = new java.util.Stack();
            String[] catAndCol = categories[i];

            for (int j = 0; j < catAndCol.length; j++) {
                unique[i].push(catAndCol[j]);
            }
        }

        String[] names = new String[categories.length];
        // Every entry of names is still null here. The positions matching null receive the last
        // element of their path, and an empty path leaves its name null.
        int[] locations = StringArrayUtil.findStrings(names, null, false);
        appendAtLocations(names, locations, unique, delimiter);
        // Repeat until a pass extends no name. Each true result pops at least one stack element,
        // so the loop ends once the stacks run out, and names still equal then stay duplicated.
        // With '/' as delimiter, paths {a,x} and {b,x} give "x","x" after the first pass and
        // "a/x","b/x" after one more.
        while (appendFirstDuplicates(names, unique, delimiter)) {}
        return names;
    }

    /**
     * Finds and appends to the first set of duplicates if there are any.
     *
     * @param names String[]
     * @param cats java.util.Stack[]
     * @param delimiter char
     * @return boolean true if any names were extended
     */
    private static boolean appendFirstDuplicates(String[] names, java.util.Stack[] cats, char delimiter) {

        for (int i = 0; i < names.length; i++) {
            // The search starts at i, so locations[0] is i itself and only later equal names are
            // counted. Only the first group that can still grow is extended; the caller then
            // rescans from the start because the names have changed.
            int[] locations = StringArrayUtil.findStrings(names, i, names.length - 1, names[i], false);
            // If there is more than one location for a name then there are duplicates
            if (locations.length > 1) {
                int done = appendAtLocations(names, locations, cats, delimiter);

                // We did some names, so return true
                if (done > 0) {
                    return true;
                }
            }
        }

        // We did not do any names at all, so return false
        return false;
    }

    /**
     * Appends the next category level to the names at the specified locations. Remove each piece as it is added to the
     * name.
     *
     * @param names String[] - the array in progress
     * @param locations int[] - the positions in name that should be appended to
     * @param catsAndCols java.util.Stack[] - a stack for each name that corresponds to the name in names containing
     *            the pieces left to append
     * @param delimiter char - the piece to place in between parts when appending to the name
     * @return int how many pieces were actually appended, some pieces may not have anything else there
     */
    private static int appendAtLocations(String[] names, int[] locations, java.util.Stack[] catsAndCols, char delimiter) {

        // The count of how many catsAndCols we appended
        int done = 0;

        // For each location append to it the next piece on the stack
        for (int i = 0; i < locations.length; i++) {
            int location = locations[i];

            // Ignore a zero length stack because that means we already
            // supplied all of the unique information
            if (catsAndCols[location].size() > 0) {
                // Paths were pushed in order, so pop yields the last unused element, and
                // prepending keeps the pieces in their path order.
                String pathPiece = (String) catsAndCols[location].pop();

                // If the name is empty then we just add the new category
                if (StringUtil.isStringNullOrEmpty(names[location])) {
                    names[location] = pathPiece;
                }

                // Otherwise we prepend the new piece to the name to
                // progressively make it unique
                else {
                    names[location] = pathPiece + delimiter + names[location];
                }

                // Only positions that still had a piece are counted. A group whose stacks are all
                // empty reports 0, and appendFirstDuplicates moves on to the next group.
                done++;
            }
        }

        return done;
    }

    /**
     * delimits the values by the delimiter, and escapes any delimiters and escape characters in the strings. Null
     * values are written as empty strings.
     *
     * @param values values
     * @param delimiter the delimiter
     * @param escapeChar the character to escape the delimiter with
     * @return the delimited string
     */
    public static String toDelimitedString(String[] values, char delimiter, char escapeChar) {

        String sDel = String.valueOf(delimiter);
        String sEsc = String.valueOf(escapeChar);
        String sEscEsc = sEsc + sEsc;
        String sEscDel = sEsc + sDel;

        StringBuilder stringBuilder = new StringBuilder();
        for (String stringValue : values) {
            if (stringValue == null) {
                stringValue = "";
            }

            // escape anything that needs to be escaped
            stringValue = StringUtil.replace(stringValue, sEsc, sEscEsc, -1);
            // The escape character is doubled first, on the line above. Doing it after this line
            // would double the escapes just placed before delimiters. With ',' and '\', a,b\c
            // becomes a\,b\\c.
            stringValue = StringUtil.replace(stringValue, sDel, sEscDel, -1);

            stringBuilder.append(stringValue);
            stringBuilder.append(delimiter);
        }
        if (stringBuilder.length() > 0) {
            // Drops the delimiter after the last value. An empty values array gives "", as does a
            // single null or empty value, so fromDelimitedString cannot tell these apart and
            // returns {""} for each.
            stringBuilder.setLength(stringBuilder.length() - 1);
        }

        return stringBuilder.toString();
    }

    /**
     * splits the values into separate strings by the delimiter, and escaped delimiters within the string will be kept
     * (but the escape character removed).
     *
     * @param delimitedString the string that contains the delimited data
     * @param delimiter value delimiter
     * @param escapeChar the escape char used to escape the delimiters within the string
     * @param trim trim each of the values found of whitespace?
     * @return the list of strings
     */
    public static String[] fromDelimitedString(String delimitedString, char delimiter, char escapeChar, boolean trim) {

        List<String> stringList = new ArrayList<String>();
        StringBuilder stringBuilder = new StringBuilder();

        // string parsing state
        boolean nextEscaped = false;

        // go through each character of the string
        for (int charIndex = 0; charIndex < delimitedString.length(); charIndex++) {
            char currentChar = delimitedString.charAt(charIndex);

            // we are escaping the next character?
            if (nextEscaped) {
                // An escape before any other character is kept along with that character, so \x
                // stays \x. Only an escaped delimiter or escape character loses its escape.
                if ((currentChar != delimiter) && (currentChar != escapeChar)) {
                    // the character after the escape is neither a delimiter nor
                    // an escape character, so keep the escape character as well
                    stringBuilder.append(escapeChar);
                }
                stringBuilder.append(currentChar);
                nextEscaped = false;
            }

            // If this character codes the end of a string, store buffer in list
            // and reset for next part of string.
            else if (currentChar == delimiter) {
                String stringVal = stringBuilder.toString();
                if (trim) {
                    stringVal = stringVal.trim();
                }
                stringList.add(stringVal);

                stringBuilder = new StringBuilder();
            }

            // The next character is escaped
            else if (currentChar == escapeChar) {
                nextEscaped = true;
            }

            // else, just save the input char
            else {
                stringBuilder.append(currentChar);
            }

        }

        // string ends with an escape char, so keep it in the last part of the string
        if (nextEscaped) {
            stringBuilder.append(escapeChar);
        }
        String stringVal = stringBuilder.toString();
        if (trim) {
            stringVal = stringVal.trim();
        }
        // The last part is always added, so the result has at least one element: "" gives {""},
        // "a,,b" gives {"a","","b"} and a trailing delimiter gives a trailing "".
        stringList.add(stringVal);

        return stringList.toArray(new String[stringList.size()]);
    }

    /**
     * this takes a series of properties expressed in a delimited string (with properties separated by a propertyDelim,
     * and names and values separated by a valueDelimeter.
     *
     * @param propertyString the property string
     * @param propertyDelim the delimiter used to separate properties
     * @param valueDelim the delimiter used to separate names and values
     * @param escapeChar the character used to escape delimiters in given strings
     * @param trim should the properties be trimmed? (remove all leading and trailing whitespace from each string)
     * @return the list of properties found in the string
     * @see #writeProperties(List, char, char, char)
     */
    public static List<NameValuePair> readProperties(String propertyString, char propertyDelim, char valueDelim,
            char escapeChar, boolean trim) {

        ArrayList<NameValuePair> results = new ArrayList<NameValuePair>();
        // break the data down into individual values
        String[] values = splitKeepingEscapes(propertyString, propertyDelim, escapeChar);
        for (String value : values) {
            String[] split = fromDelimitedString(value, valueDelim, escapeChar, trim);
            // An entry with no unescaped valueDelim, or with more than one, does not split into
            // two parts and is dropped without notice.
            if (split.length == 2) {
                results.add(new NameValuePairImpl(split[0], split[1]));
            }
        }

        return results;
    }

    /**
     * Splits on unescaped delimiters. An escaped delimiter loses its escape; every other escape sequence is left in the
     * parts as it was.
     */
    private static String[] splitKeepingEscapes(String delimitedString, char delimiter, char escapeChar) {

        List<String> parts = new ArrayList<String>();
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < delimitedString.length(); i++) {
            char c = delimitedString.charAt(i);
            if (c == escapeChar && i + 1 < delimitedString.length()) {
                if (delimitedString.charAt(++i) != delimiter) {
                    part.append(c);
                }
                part.append(delimitedString.charAt(i));
            } else if (c == delimiter) {
                parts.add(part.toString());
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
        parts.add(part.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * writes the given properties into a string representation (with properties separated by a propertyDelim, and names
     * and values separated by a valueDelimeter.
     *
     * @param properties the properties
     * @param propertyDelim the delimiter used to separate properties
     * @param valueDelim the delimiter used to separate names and values
     * @param escapeChar the character used to escape delimiters in given strings
     * @return the formatted string
     * @see #readProperties(String, char, char, char, boolean)
     */
    public static String writeProperties(List<NameValuePair> properties, char propertyDelim, char valueDelim,
            char escapeChar) {

        String sPDel = String.valueOf(propertyDelim);
        String sVDel = String.valueOf(valueDelim);
        String sEsc = String.valueOf(escapeChar);
        String sEscEsc = sEsc + sEsc;
        String sEscPDel = sEsc + sPDel;
        String sEscVDel = sEsc + sVDel;

        // go through each property and build a string with the delimiters.
        StringBuilder stringBuilder = new StringBuilder();
        for (NameValuePair prop : properties) {
            String temp = prop.getName();
            // escape anything that needs to be escaped
            temp = StringUtil.replace(temp, sEsc, sEscEsc, -1);
            // As in toDelimitedString, escapes are doubled before the delimiters are escaped. Both
            // delimiters are escaped in names and values, so either can appear in them.
            temp = StringUtil.replace(temp, sPDel, sEscPDel, -1);
            temp = StringUtil.replace(temp, sVDel, sEscVDel, -1);
            String name = temp;

            temp = prop.getValue();
            // escape anything that needs to be escaped
            temp = StringUtil.replace(temp, sEsc, sEscEsc, -1);
            temp = StringUtil.replace(temp, sPDel, sEscPDel, -1);
            temp = StringUtil.replace(temp, sVDel, sEscVDel, -1);
            String value = temp;

            stringBuilder.append(name);
            stringBuilder.append(valueDelim);
            stringBuilder.append(value);
            stringBuilder.append(propertyDelim);
        }
        if (stringBuilder.length() > 0) {
            // Drops the trailing propertyDelim; an empty list gives "".
            stringBuilder.setLength(stringBuilder.length() - 1);
        }

        return stringBuilder.toString();
    }

    /**
     * Takes a comma delimited string and converts it into an array. Any occurrence of the following 2 characters in
     * that order will be considered an escaped comma that should not be used to split the included String into an
     * Array:<br>
     * EscapeChar + Comma
     *
     * @param str Comma-delimited String (i.e., <code>"aa,bb,c\,xx"</code>)
     * @param escapeChar Escape Character (i.e., <code>"\"</code>
     * @return String Array created from str
     */
    public static String[] commaDelimitedListToStringArray(String str, String escapeChar) {

        String regularExpressionSpecialChars = "/.*+?|()[]{}\\";
        String escapedEscapeChar = escapeChar;
        // Only a character from this list gets a backslash before it goes into the regular
        // expressions below.
        if (regularExpressionSpecialChars.indexOf(escapeChar) != -1) {
            //Regular Expression special char has to be escaped..
            escapedEscapeChar = "\\" + escapeChar;
        }

        //the regex to split on here is: (?<!\\),

        String[] temp = str.split("(?<!" + escapedEscapeChar + "),", -1);

        // The split above uses limit -1, so trailing empty items are kept: "a,b," gives three
        // items. The lookbehind leaves escaped commas unsplit, and the loop then removes their
        // escapes: "aa,bb,c\,xx" with "\" gives "aa", "bb", "c,xx".
        String[] result = new String[temp.length];
        for (int i = 0; i < temp.length; i++) {
            result[i] = temp[i].replaceAll(escapedEscapeChar + ",", ",");
        }
        return result;
    }

    /**
     * Splits a string delimited by <code>separator</code>, but disregards <code>separator</code> found between double
     * or single quotes. Only a comma, double quote or single quote is recognised as a separator. Each item is trimmed
     * and the quotes are kept in the items.
     *
     * @param attrString String to split
     * @param separator Character that delimits each item
     * @return List
     */
    public static List<String> splitItems(String attrString, char separator) {

        List<String> attrList = new ArrayList<String>();
        StringBuilder attribute = new StringBuilder();
        char[] attrArray = attrString.toCharArray();

        boolean doubleQuoted = false;
        boolean singleQuoted = false;
        for (int index = 0; index < attrArray.length; index++) {
            char letter = attrArray[index];
            switch (letter) {
                case '"':
                    doubleQuoted = !doubleQuoted;
                    // falls through
                case '\'':
                    if (letter == '\'') {
                        singleQuoted = !singleQuoted;
                    }
                    // falls through
                case ',':
                    // The quote toggles happen before this check and every case falls through to
                    // here, so quotes are appended to the item. A separator other than a comma or
                    // a quote lands in default and is only appended. The two flags toggle
                    // independently, so an apostrophe inside double quotes also flips
                    // singleQuoted. With ',' the text a, 'b,c', d gives "a", "'b,c'" and "d".
                    if (letter == separator && (!singleQuoted && !doubleQuoted)) {
                        attrList.add(attribute.toString().trim());
                        attribute = new StringBuilder();
                        break;
                    }
                    // falls through
                default:
                    attribute.append(letter);
                    break;
            }
        }

        // A trailing empty item is not added, but empty items between separators are: "a,,b,"
        // gives "a", "", "b".
        if (attribute.length() > 0) {
            attrList.add(attribute.toString().trim());
        }

        return attrList;
    }
}
