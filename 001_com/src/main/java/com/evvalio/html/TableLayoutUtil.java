/*
 * Converts between column boundary positions and column lengths for a fixed table layout. One
 * overload turns pixel boundaries into percentage lengths that sum to 100. The other resolves a
 * mix of FIXED, PERCENT and VARIABLE lengths against a table width and returns boundary positions
 * of the kind the first overload takes.
 */
package com.evvalio.html;

public class TableLayoutUtil
{
   /**
    * widths holds boundary positions, so n+1 entries give n columns, and at least two entries are
    * needed. Each column but the last is rounded to a percentage, and the last takes what is left
    * so the total is exactly 100. For example, {0,100,300,400} at width 400 gives 25%, 50% and
    * 100-75 = 25%.
    */
   public static TableLayoutLength[] fixedTableLayout(int[] widths, int tableWidth)
   {
      TableLayoutLength[] cols = new TableLayoutLength[widths.length - 1];
      int colTotal = 0;
      for (int i = 0; i < widths.length - 2; i++)
      {
         int colPixWidth = widths[i + 1] - widths[i];
         int colPercentageWidth = Math.round((colPixWidth * 100.0f) / tableWidth);
         cols[i] = new TableLayoutLength(colPercentageWidth, TableLayoutLength.PERCENT);
         colTotal += colPercentageWidth;
      }
      cols[widths.length - 2] = new TableLayoutLength(100 - colTotal, TableLayoutLength.PERCENT);
      return cols;
   }

   /**
    * Fixed columns are served first, then percent columns share a base capped at the space left,
    * then variable columns split the remainder. Columns reached after the space runs out get 0.
    * For FIXED 100, PERCENT 50 and VARIABLE at width 400, 300 pixels are left, a base of 200 all
    * goes to the percent column and the last 100 to the variable one, giving positions 0, 100, 300
    * and 400.
    */
   public static int[] fixedTableLayout(TableLayoutLength[] widths, int tableWidth)
   {
      int nEffCols = widths.length;
      int available = tableWidth;

      long[] calcWidth = new long[nEffCols];
      for (int i = 0; i < calcWidth.length; i++)
      {
         calcWidth[i] = -1;
      }

      // fixed width distribution
      for (int i = 0; i < nEffCols; i++)
      {
         TableLayoutLength l = widths[i];
         if (l.isFixed())
         {
            calcWidth[i] = l.value();
            available -= l.value();
         }
      }

      // percent distribution
      if (available > 0)
      {
         // calculate the base size
         int totalPercent = 0;
         for (int i = 0; i < nEffCols; i++)
         {
            TableLayoutLength l = widths[i];
            if (l.isPercent())
            {
               totalPercent += l.value();
            }
         }
         int base = (tableWidth * totalPercent) / 100;

         if (base > available)
         {
            base = available;
         }

         // distribute
         for (int i = 0; available > 0 && i < nEffCols; i++)
         {
            TableLayoutLength l = widths[i];

            if (l.isPercent())
            {
               long w = (base * l.value()) / totalPercent;

               available -= w;
               calcWidth[i] = w;
            }
         }
      }

      // variable width distribution
      if (available > 0)
      {
         // calculate the amount of variable cols
         int totalVariable = 0;
         for (int i = 0; i < nEffCols; i++)
         {
            TableLayoutLength l = widths[i];
            if (l.isVariable())
            {
               totalVariable++;
            }
         }

         // distribute
         for (int i = 0; available > 0 && i < nEffCols; i++)
         {
            TableLayoutLength l = widths[i];

            if (l.isVariable())
            {
               // Dividing by the count of variable columns not yet served, which drops each time,
               // hands the last one every remaining pixel, so 100 over three columns gives 33, 33
               // and 34.
               int w = (available / totalVariable);
               available -= w;
               calcWidth[i] = w;
               totalVariable--;
            }
         }
      }

      // fill out unassigned widths
      for (int i = 0; i < nEffCols; i++)
      {
         if (calcWidth[i] < 0)
         {
            calcWidth[i] = 0;
         }
      }

      // distribute excess
      if (available > 0)
      {
         int total = nEffCols;

         int i = nEffCols;
         // Working from the last column backwards, each column takes available/total, so rounding
         // remainders land on earlier columns: 10 spare pixels over three columns give 3, 3 and
         // then 4 to the first.
         while (i-- > 0)
         {
            int w = (available / total);
            available -= w;
            total--;
            calcWidth[i] += w;
         }

      }

      // calculate the positions
      int pos = 0;
      int hspacing = 0;
      // The result has one more entry than there are columns, and its last entry is the total
      // laid-out width.
      int[] columnPos = new int[nEffCols + 1];
      for (int i = 0; i < nEffCols; i++)
      {
         columnPos[i] = pos;
         pos += calcWidth[i] + hspacing;
      }
      columnPos[columnPos.length - 1] = pos;

      return columnPos;
   }
}
