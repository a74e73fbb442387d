/*
 * Holds one table length as a type code plus a number. The number is a pixel count for FIXED, a
 * whole percentage for PERCENT, and zero for VARIABLE. Lengths are normally created by parsing
 * attribute strings, singly or as an array, and are then resolved against an available width with
 * width or minWidth. toStringA and toStringB write them back as text; toStringB adds a px suffix
 * that parse accepts again.
 */
package com.evvalio.html;

import com.evvalio.common.StringUtil;

/**
 * Utility class for handling convoluted rules of laying out HTML tables:
 * Lengths in an HTML document can be {@link TableLayoutLength#VARIABLE},
 * {@link TableLayoutLength#FIXED}, or {@link TableLayoutLength#PERCENT}.
 * Variable lengths are resolved last and evenly
 * distribute all remaining available space. Fixed and percent lengths directly
 * translate into a width or a percentage of the available width, respectively.
 */
public class TableLayoutLength
{
   public static final int VARIABLE = 1;
   public static final int FIXED = 2;
   public static final int PERCENT = 3;

   /**
    * A new object made with no input, or parsed from null or empty text, stays VARIABLE with value
    * 0.
    */
   private int type = TableLayoutLength.VARIABLE;
   private long value = 0;

   public TableLayoutLength()
   {
   }


   /**
    * Neither argument is checked, so a type outside the three constants is kept and then handled
    * by the default branches below.
    */
   public TableLayoutLength(long value, int type)
   {
      this.value = value;
      this.type = type;
   }

   public TableLayoutLength(String length)
   {
      this.parse(length);
   }

   /**
    * Returns an array of the same length with one parsed length per entry; a null entry becomes
    * VARIABLE 0.
    */
   public static TableLayoutLength[] parse(String[] lengths)
   {
      TableLayoutLength[] len = new TableLayoutLength[lengths.length];
      for (int i = 0; i < len.length; i++)
      {
         len[i] = new TableLayoutLength(lengths[i]);
      }
      return len;
   }

   public void parse(String length)
   {
      // Returns without touching the current fields, so on an existing object a blank string keeps
      // its old type and value.
      if (StringUtil.isStringNullOrEmpty(length))
      {
         return;
      }

      length = length.trim();

      // try fixed pixels first
      try
      {
         int pixels = Integer.parseInt(length);
         this.setType(TableLayoutLength.FIXED);
         this.setValue(pixels);
         return;
      } catch (NumberFormatException ex)
      {
         // A bare integer such as "120", or one with a px suffix such as "120px", becomes FIXED
         // 120. A decimal pixel value such as "12.5px" matches neither form and ends up VARIABLE.
         if (length.endsWith("px"))
         {
            length = length.substring(0, length.length() - 2);
            try
            {
               int pixels = Integer.parseInt(length);
               this.setType(TableLayoutLength.FIXED);
               this.setValue(pixels);
               return;
            } catch (NumberFormatException ex1)
            {
            }
         }
      }
      // try percentages
      if (length.endsWith("%"))
      {
         length = length.substring(0, length.length() - 1);
         try
         {
            int percent = Integer.parseInt(length);
            this.setType(TableLayoutLength.PERCENT);
            this.setValue(percent);
            return;
         } catch (NumberFormatException ex2)
         {
            // Non-integer percentages are truncated toward zero, so "33.7%" becomes PERCENT 33.
            try
            {
               Float floatLength = Float.parseFloat(length);
               this.setType(TableLayoutLength.PERCENT);
               this.setValue(floatLength.longValue());
               return;
            } catch (NumberFormatException ex3)
            {
            }
         }
      }

      // return variable as default
      this.setType(TableLayoutLength.VARIABLE);
      // Any text not matched above, such as "auto", resets the length to VARIABLE 0.
      this.setValue(0);
      return;
   }

   public void setValue(long value)
   {
      this.value = value;
   }

   public long value()
   {
      return this.value;
   }

   public void setType(int type)
   {
      this.type = type;
   }

   public int type()
   {
      return this.type;
   }

   public boolean isVariable()
   {
      return this.type == TableLayoutLength.VARIABLE;
   }

   public boolean isFixed()
   {
      return this.type == TableLayoutLength.FIXED;
   }

   public boolean isPercent()
   {
      return this.type == TableLayoutLength.PERCENT;
   }

   /**
    * Returns the preferred width. VARIABLE takes all of maxWidth and FIXED returns its pixel
    * value. PERCENT takes a share computed in long arithmetic, so 25% of 640 gives 160. An unknown
    * type gives -1.
    */
   public long width(int maxWidth)
   {
      switch (this.type)
      {
         case TableLayoutLength.VARIABLE:
            return maxWidth;
         case TableLayoutLength.FIXED:
            return this.value;
         case TableLayoutLength.PERCENT:
            return (maxWidth * this.value) / 100;
         default:
            return -1;
      }
   }

   /**
    * Works like width, except that a VARIABLE length needs nothing and an unknown type gives 0.
    */
   public long minWidth(int maxWidth)
   {
      switch (this.type)
      {
         case TableLayoutLength.VARIABLE:
            return 0;
         case TableLayoutLength.FIXED:
            return this.value;
         case TableLayoutLength.PERCENT:
            return (maxWidth * this.value) / 100;
         default:
            return 0;
      }
   }

   /**
    * Formats FIXED as a bare number and PERCENT with a percent sign. VARIABLE gives an empty
    * string, which parses back to VARIABLE on a new object.
    */
   public String toStringA()
   {
      switch (this.type)
      {
         case TableLayoutLength.VARIABLE:
            return "";
         case TableLayoutLength.FIXED:
            return Long.toString(this.value);
         case TableLayoutLength.PERCENT:
            return this.value + "%";
         default:
            return "";
      }
   }

   public String toStringB()
   {
      switch (this.type)
      {
         case TableLayoutLength.VARIABLE:
            return "";
         case TableLayoutLength.FIXED:
            return this.value + "px";
         case TableLayoutLength.PERCENT:
            return this.value + "%";
         default:
            return "";
      }
   }

   @Override
   public String toString()
   {
      StringBuffer result = new StringBuffer();
      result.append("(type=");
      switch (this.type)
      {
         case TableLayoutLength.VARIABLE:
            result.append("variable");
            break;
         case TableLayoutLength.FIXED:
            result.append("fixed");
            break;
         case TableLayoutLength.PERCENT:
            result.append("percent");
            break;
         default:
            result.append("unknown");
      }
      result.append(", value=");
      result.append(this.value);
      result.append(")");
      return result.toString();
   }

}
