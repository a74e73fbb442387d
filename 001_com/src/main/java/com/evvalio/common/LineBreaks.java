/*
 * Records the offset of each newline in a string, so a character offset can be mapped to its
 * zero-based line number by binary search.
 */
package com.evvalio.common;

public class LineBreaks
{
  private int[] breaks;
  private int exprLength;

  public LineBreaks(String expr)
  {
    exprLength= expr.length();
    int count= 0;
    for (int i= 0; i< expr.length(); i++)
    {
      if (expr.charAt(i) == '\n')
        count++;
    }
    if (count > 0)
      breaks= new int[count];
    int c= 0;
    for (int i= 0; i< expr.length(); i++)
    {
      if (expr.charAt(i) == '\n')
        breaks[c++]= i;
    }
  }

  public int lineForChar(int charIndex)
  {
    if (charIndex < 0 || charIndex >= exprLength)
      throw (new IndexOutOfBoundsException("String index out of range: " + charIndex));
    else
      return lineForChar_noBoundsCheck(charIndex);
  }

  public int lineForChar_noBoundsCheck(int charIndex)
  {
    if (breaks == null)
      return 0;
    else
    {
      int first = 0;
      int upto = breaks.length + 1;
      while (first < upto)
      {
        int mid = (first + upto) / 2;
        // Line k spans (breaks[k-1], breaks[k]], so a newline counts on the line it ends. For
        // "ab\ncd", breaks is [2], offset 2 gives 0 and offset 3 gives 1.
        if (mid > 0 && charIndex <= breaks[mid - 1])
          upto = mid;
        else if (mid < breaks.length && charIndex > breaks[mid])
          first = mid + 1;
        else
          return mid;
      }
      return -1;  // should never happen
    }
  }
}
