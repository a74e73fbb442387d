package com.evvalio.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class CollectionUtil {

	/**
	 * Tests if a given String is present in the specified Map, either entirely in uppercase, or entirely in lowercase
	 * @param map
	 * @param key
	 * @return
	 */
	public static boolean mapContainsString_upperORlower(Map map, String key)
	{	
		// Only the fully uppercased and fully lowercased forms are looked up, so a key stored as
		// "Name" is found by neither. A null key throws NullPointerException.
		return ((map.containsKey(key.toUpperCase())) || (map.containsKey(key.toLowerCase())));
	}

	/**
	 * Returns the String value from the specified Map which corresponds to the specified key (entirely in uppercase or entirely in lowercase)
	 * @param map
	 * @param key
	 * @return
	 */
	public static  String getValueFromMap_upperORlower(Map map, String key)
	{
		// The uppercase key wins when both forms are present. Otherwise the lowercase lookup runs,
		// which gives null when that is absent too. Stored values must be Strings or the cast
		// throws ClassCastException.
		if (map.containsKey(key.toUpperCase()))
			return (String) map.get(key.toUpperCase());
		else
			return (String) map.get(key.toLowerCase());

	}

	/**
	 * Converts array into ArrayList
	 * @param array
	 * @return
	 */
	public static ArrayList makeArraylistFromArray(Object[] array)
	{
		ArrayList v = new ArrayList(array.length);
		for (int i=0; i<array.length; i++)
		{
			v.add(array[i]);
		}
		return v;
	}	

	/**
	 * Element order follows the set's iterator, so it is unspecified for a HashSet.
	 */
	public static ArrayList makeArrayListFromSet(Set set)
	{
		ArrayList v = new ArrayList(set.size());
		for (Object o : set)
		{
		  v.add(o);
		}
		return v;
	}
	
	/**
	 * Converts array into HashSet
	 * @param array
	 * @return
	 */
	public static HashSet makeHashSetFromArray(Object[] array)
	{
		// Duplicate array entries collapse, so the set can be smaller than array.length.
		HashSet v = new HashSet(array.length);
		for (int i=0; i<array.length; i++)
		{
			v.add(array[i]);
		}
		return v;
	}
	
	/**
	 * Copies all of the entries in the specified array into the provided ArrayList
	 * @param array
	 * @param al
	 */
	@SuppressWarnings("unchecked")
  public static void addArrayToArrayList(Object[] array, ArrayList al)
	{
		// Reserves room once so the loop below does not regrow the list step by step.
		al.ensureCapacity(al.size() + array.length);
		
		for (int i=0; i<array.length; i++)
		{
			al.add(array[i]);
		}
	}	

	/**
	 * Adds all of the entries in the specified array to the provided Collection
	 * @param <T>
	 * @param array
	 * @param collection
	 */
	public static <T> void addArrayToCollection(T[] array, Collection<T> collection)
	{		
		for (T o : array)
			collection.add(o);
	}
	
	/**
	 * Remove all data from specified collection that occurs in the object array
	 *  
	 * @param array
	 * @param collection
	 * @return
	 */
	public static boolean removeAllFromCollection(Object[] array, Collection collection)
	{
		boolean modified = false;
		
		// Iterator.remove lets elements be dropped during iteration without
		// ConcurrentModificationException. Every element for which ArrayUtil.contains is true is
		// removed, and the result is true if at least one was.
		for (Iterator e=collection.iterator(); e.hasNext(); ) 
		{
			if (ArrayUtil.contains(array,e.next())) 
			{
				e.remove();
				modified = true;
			}
		}
		
		return modified;
	}

	
	/**
	 * Converts array into Vector
	 * @param array
	 * @return
	 */
	public static Vector makeVectorFromArray(Object[] array)
	{
		Vector v = new Vector(array.length);
		for (int i=0; i<array.length; i++)
		{
			v.add(array[i]);
		}
		return v;
	}
	
	
	/**
	 * Returns an Array from a List
	 * @param list
	 * @return
	 */
	public static Object[] makeArrayFromList(List list)
	{		
		Object[] o = new Object[list.size()];
		for (int i=0; i<list.size(); i++)
		{		
			o[i] = list.get(i);
		}
		return o;
	}
	

    /**
     * Convenience function for checking if array is null or empty
     *
     * @param array null ok
     * @return true if input is null or empty, false otherwise
     */
    public static boolean isEmptyOrNull(Object[] array)
    {
        return (array == null) || (array.length == 0);
    }

  /**
   * Convenience function for checking if list is null or empty
   *
   * @param list null ok
   * @return true if input is null or empty, false otherwise
   */
  public static boolean isEmptyOrNull(List<?> list)
  {
    return list == null || list.isEmpty();
  }

    /**
     * Convenience function for checking if collection is null or empty
     *
     * @param collection null ok
     * @return true if input is null or empty, false otherwise
     */
    public static boolean isEmptyOrNull(Collection<?> collection)
    {
        return (collection == null) || (collection.size() == 0);
    }

    /**
     * Returns a List's size or -1 if a null List is passed
     *
     * @param list null ok
     * @return -1 for null or else List's size()
     */
  public static int getSize(List<?> list)
  {
    // -1 tells a null list apart from an empty one, which gives 0.
    return (list == null) ? -1 : list.size();
  }

    /**
     * Convenience function for making sure an array index is valid
     *
     * @param array null NOT ok
     * @param index
     * @return true if and only if index is valid for array i.e. not
     *         less than zero and less than array.length
     */
    public static boolean isValidIndex(Object[] array, int index)
    {
        // The array must not be null. For length 3 the valid indexes are 0 to 2.
        return ((index >= 0) && (index < array.length));
    }


    /**
     * Returns Integer array by converting int array
     *
     * @param ints
     * @return array of Integers
     */
    public static Integer[] makeIntegerArray(int[] ints)
    {
        Integer[] rints = new Integer[ints.length];
        for (int i = 0;i < ints.length; i++)
        {
            rints[i] = new Integer(ints[i]);
        }
        return rints;
    }


    /**
     * Returns array of primitives by converting a List of Integers
     * 
     * @param ints
     * @return array of ints
     */
    public static int[] integerListToIntArray(List ints)
    {
        int i = 0;
        int[] r = new int[ints.size()];
        for (Iterator j = ints.iterator(); j.hasNext();)
        {
            // Each element must be a non-null Integer, otherwise ClassCastException or
            // NullPointerException is thrown.
            r[i++] = ((Integer) j.next()).intValue();
        }
        return r;
    }

    /**
     * Find indexes of first common element between two lists
     *
     * @param one
     * @param two
     * @return <code>null</code> if there are no common elements and
     *         {a,b} -->
     *         <ul>
     *            <li>a is index into one where element is at
     *            <li>b is index into two where element is at
     *         </ul>
     */
    public static int[] findFirstCommonElement(List one, List two)
    {
        // Gives the smallest index in one whose element appears in two, paired with that element's
        // first index in two. For one=[a,b] and two=[b,a] the result is {0,1}.
        for (int i = 0;i < one.size(); i++)
        {
            Object o = one.get(i);
            int j = two.indexOf(o);
            if (j != -1)
                return new int[] { i, j };
        }
        return null;
    }

    /**
     * Find indexes of last common element between two lists
     *
     * @param one
     * @param two
     * @return <code>null</code> if there are no common elements and
     *         {a,b} -->
     *         <ul>
     *            <li>a is index into one where element is at
     *            <li>b is index into two where element is at
     *         </ul>
     */
    public static int[] findLastCommonElement(List one, List two)
    {
        // Mirror of findFirstCommonElement from the end, pairing with the last index in two. For
        // one=[a,b] and two=[b,a,b] the result is {1,2}.
        for (int i = one.size() - 1; i >= 0; i--)
        {
            Object o = one.get(i);
            int j = two.lastIndexOf(o);
            if (j != -1)
                return new int[] { i, j };
        }
        return null;
    }

    /**
     * Tests if given collection contains a given string s.
     * <div>
     * if ignoreCase is <code>false</code> then uses contains() method of {@link Collection}
     * otherwise iterates through collections performing a comparison on all items
     *
     * @see StringUtil.areStringsEqual
     *
     * @param col null NOT ok
     * @param s   null ok
     */
    public static boolean containsString(Collection<String> col, String s, boolean ignoreCase)
    {
        // The case-sensitive check lets the collection answer, so a HashSet uses hashing. The
        // ignore-case path always scans every element.
        if (!ignoreCase)
            return col.contains(s);

        for (String string : col)
        {
            if (StringUtil.areStringsEqual(string, s, ignoreCase))
                return true;
        }
        return false;
    }



    /**
     * Grow an ArrayList to a size if it isn't already large enough. The added
     * slots contain the null reference.
     *
     * @param al ArrayList to be grown
     * @param size desired size
     */
    public static void growArrayList(ArrayList al, int size)
    {
        // When size is not larger than the current size this is zero or negative and nothing is
        // added. The list is never shrunk.
        int requiredGrow = size - al.size();

        for (int i = 0;i < requiredGrow;i++)
            al.add(null);
    }

    public static String makeCommaDelimitedStringFromList(List<String> l)
    {
      return makeDelimitedStringFromList(l, ",");
    }

    public static String makeDelimitedStringFromList(List<String> l, String delimiter)
    {
        // An empty list yields null rather than an empty string, so callers must handle null.
        if (l.isEmpty())
            return null;

        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String s : l)
        {
            if (first)
                first = false;
            else
              sb.append(delimiter);
            // A null element is appended as the text "null".
            sb.append(s);
        }

        return sb.toString();
    }

    public static List<String> makeListFromCommaDelimitedString(String s)
    {
      return makeListFromDelimitedString(s, ",");
    }
    
    /**
     * The delimiter is a regular expression, so "." or "|" must be escaped. With limit -1, "a,b,"
     * gives [a, b, ""].
     */
    public static List<String> makeListFromDelimitedString(String s, String delimiter)
    {
      List<String> l = new ArrayList<String>();

      if (!StringUtil.isStringNullOrEmpty(s))
      {
          // use "override functionality argument - otherwise terminating zero length strings
          // are stripped off!
        String[] bits = s.split(delimiter, -1);
        // Arrays.asList gives a fixed-size list backed by bits, so add and remove throw
        // UnsupportedOperationException. Null or empty input instead returns a modifiable empty
        // ArrayList.
        l = Arrays.asList(bits);
      }

      return l;
    }
}
