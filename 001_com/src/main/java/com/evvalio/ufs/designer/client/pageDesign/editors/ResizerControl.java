/*
 * Swing table header used as a standalone column-width editor: columns carry a label and are laid
 * out from parsed TableLayoutLength widths scaled to the header's current width, and can be read
 * back as width strings. When the user drags a column border, the column model reports a margin
 * change. doColumnLayout then pushes the opposite change onto the columns chosen by autoResizeMode
 * so the columns keep filling the header. On mouse release every registered ResizeListener is told
 * once. The disableResizeListener flag is shared by the width-setting paths so their own changes
 * are not mistaken for user drags, and a custom renderer draws each cell as a centred label with
 * slider-style knobs at its borders.
 */
package com.evvalio.ufs.designer.client.pageDesign.editors;

import com.evvalio.html.TableLayoutLength;
import com.evvalio.html.TableLayoutUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ResizerControl extends JTableHeader
{
   /**
    * Set while this class changes column widths itself; columnMarginChanged ignores margin events
    * raised meanwhile, so it neither recurses nor marks a user resize.
    */
   private boolean disableResizeListener = false;
   /**
    * Set by a user-driven margin change and cleared on mouse release, so listeners hear of a drag
    * once, after it ends, not on every intermediate width.
    */
   private boolean pendingResize         = false;
   /**
    * Untyped list of ResizeListener objects, notified in the order they were added.
    */
   private ArrayList resizeListeners     = new ArrayList();
   /**
    * Parsed widths last given to setColumnWidths; null until then, in which case layoutColumns
    * does nothing.
    */
   private TableLayoutLength[] layoutWidths;

   public ResizerControl()
   {
      // The header owns a fresh column model, and the following lines give it its own UI and
      // placeholder table, so it can be shown on its own.
      super(new DefaultTableColumnModel());

      BasicTableHeaderUI ui = new BasicTableHeaderUI();
      setUI(ui);
      setTable(new JTable());

      // Must precede creating HeaderRenderer, which copies the header's font when it is
      // constructed.
      setFont(getFont().deriveFont(10.0f));
      setOpaque(false);
      setReorderingAllowed(false);
      setDefaultRenderer(new HeaderRenderer(this));

      addMouseListener(new MouseAdapter()
      {
         public void mouseReleased(MouseEvent e)
         {
            try
            {
               // Fires only after a drag actually changed a width; the finally resets the flag
               // even if a listener throws, so the next release does not fire again.
               if(pendingResize)
                  for (Object resizeListener1 : resizeListeners)
                  {
                     ResizeListener resizeListener = (ResizeListener) resizeListener1;
                     resizeListener.columnResized();
                  }
            }
            finally
            {
               pendingResize = false;
            }
         }
      });

      addComponentListener(new ComponentAdapter()
      {
         public void componentResized(ComponentEvent e)
         {
            // Relative widths depend on the header width, so they are recomputed whenever the
            // header is resized.
            layoutColumns();
         }
      });
   }

   public void addResizeListener(ResizeListener resizeListener)
   {
      resizeListeners.add(resizeListener);
   }

   /**
    * Called by the column model whenever a column width changes, including during a user drag. A
    * user change is balanced by doColumnLayout with the flag raised, so the widths it sets do not
    * re-enter this branch; the flag is lowered in finally so an exception cannot leave later
    * resizes ignored.
    */
   public void columnMarginChanged(ChangeEvent e)
   {
      if(!disableResizeListener)
      {
         try
         {
            disableResizeListener = true;
            doColumnLayout();
         }
         finally
         {
            disableResizeListener = false;
         }

         // Only user changes reach this line, so programmatic layouts never trigger listener
         // notification.
         pendingResize = true;
      }

      // The base handling runs whether or not the change was ours, so the header is resized and
      // repainted either way.
      super.columnMarginChanged(e);
   }

   public void addNotify()
   {
      super.addNotify();
      // Lays columns out again once the header joins a displayable hierarchy, in case widths were
      // set before the header had its final size.
      layoutColumns();
   }

   private void autolayoutColumns()
   {
      try
      {
         disableResizeListener = true;

         int totalWidth = getWidth();
         TableColumnModel model = getColumnModel();
         int columnCount = model.getColumnCount();

         int totalColumnSize = 0;
         for(int i = 0; i < columnCount; i++)
            totalColumnSize += model.getColumn(i).getWidth();

         int delta = totalWidth - totalColumnSize;

         TableColumn[] columnsToResize = null;

         switch(autoResizeMode)
         {
         case AUTO_RESIZE_OFF:
            break;

         case AUTO_RESIZE_NEXT_COLUMN:
         {
            TableColumn resizingColumn = getResizingColumn();
            if(resizingColumn != null)
            {
               int index = findColumn(resizingColumn);
               if(index < columnCount - 1)
                  columnsToResize = new TableColumn[]
                                                    {
                     model.getColumn(index + 1)
                                                    };
            }

            break;
         }

         case AUTO_RESIZE_LAST_COLUMN:
            columnsToResize = new TableColumn[]
                                              {
                model.getColumn(columnCount - 1)
                                              };
            break;

         case AUTO_RESIZE_SUBSEQUENT_COLUMNS:
         case AUTO_RESIZE_ALL_COLUMNS:
         default:
            break;
         }

         if(columnsToResize != null)
         {
            int columnDelta = delta / columnsToResize.length;

            for(int i = 0; i < columnsToResize.length; i++)
            {
               TableColumn tableColumn = columnsToResize[i];
               tableColumn.setWidth(tableColumn.getWidth() + columnDelta);
            }
         }
      }
      finally
      {
         disableResizeListener = false;
      }
   }

   /**
    * The header value is a HeaderObj rather than the plain name, so layoutColumns can attach a
    * layout width to it; the renderer shows it through HeaderObj.toString.
    */
   public void addColumn(String columnName)
   {
      TableColumn tc = new TableColumn();

      HeaderObj obj = new HeaderObj();
      obj.label = columnName;

      tc.setHeaderValue(obj);

      getColumnModel().addColumn(tc);
   }

   /**
    * Matches by identity, not equals; returns -1 when the column is not in the model, including
    * for null.
    */
   private int findColumn(TableColumn column)
   {
      TableColumnModel model = getColumnModel();
      int columnCount = model.getColumnCount();
      for(int i = 0; i < columnCount; i++)
         if(column == model.getColumn(i))
            return i;

      return -1;
   }

   /**
    * Parses the strings and applies them at once; the model must already hold a column for each
    * position the layout returns, since layoutColumns indexes columns by position.
    */
   public void setColumnWidths(String[] widths)
   {
      layoutWidths = TableLayoutLength.parse(widths);
      layoutColumns();
   }

   private void layoutColumns()
   {
      if(layoutWidths == null)
         return;

      try
      {
         disableResizeListener = true;

         TableColumnModel model = getColumnModel();

         // fixedTableLayout returns boundary offsets rather than widths: column k spans nWidths[k]
         // to nWidths[k+1]. For example boundaries {0, 100, 250} give widths 100 and 150, which is
         // why the loop starts at 1 and subtracts the previous entry.
         int[] nWidths = TableLayoutUtil.fixedTableLayout(layoutWidths, getWidth());

         for(int i = 1; i < nWidths.length; i++)
         {
            TableColumn column = model.getColumn(i - 1);

            HeaderObj obj = (HeaderObj) column.getHeaderValue();
            // Records the requested length on the header object as well as the pixel width applied
            // next.
            obj.width = layoutWidths[i - 1];

            column.setWidth(nWidths[i] - nWidths[i - 1]);
         }
      }
      finally
      {
         disableResizeListener = false;
      }
   }

   /**
    * Reverses setColumnWidths: current pixel widths become boundary offsets, are converted back to
    * layout lengths relative to the header width, then formatted with toStringA.
    */
   public String[] getColumnWidths()
   {
      TableColumnModel model = getColumnModel();

      int[] nWidths = new int[model.getColumnCount() + 1];

      int pos = 0;
      // Builds the n+1 boundaries; widths 100 and 150 become {0, 100, 250}, the last entry being
      // the total.
      for(int i = 0; i < nWidths.length - 1; i++)
      {
         nWidths[i] = pos;
         pos += model.getColumn(i).getWidth();
      }

      nWidths[nWidths.length - 1] = pos;

      TableLayoutLength[] widths = TableLayoutUtil.fixedTableLayout(nWidths, getWidth());

      String[] strWidths = new String[widths.length];

      for(int i = 0; i < widths.length; i++)
         strWidths[i] = widths[i].toStringA();

      return strWidths;
   }

   /**
    * One renderer instance serves every header cell: each getTableCellRendererComponent call
    * overwrites the per-column fields before that cell is painted. Knob colours are the
    * look-and-feel's slider colours, read once at construction.
    */
   private class HeaderRenderer extends JPanel implements TableCellRenderer
   {
      ResizerControl control;
      boolean isFirstCol;
      boolean isLastCol;
      String txt;

      private static final int KNOB_WIDTH = 4;
      Color backgroundColor;
      Color highlightColor;
      Color shadowColor;

      HeaderRenderer(ResizerControl resizer)
      {
         control = resizer;

         backgroundColor = UIManager.getColor("Slider.background");
         highlightColor = UIManager.getColor("Slider.highlight");
         shadowColor = UIManager.getColor("Slider.shadow");

         setOpaque(false);
         setFont(resizer.getFont());
      }

      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
      {
         // Knobs are drawn only at borders shared with a neighbouring column, so the outer edges
         // of the first and last columns get none.
         isFirstCol = column == 0;
         isLastCol = column == control.getColumnModel().getColumnCount() - 1;
         // A null header value is drawn as an empty label.
         txt = value == null ? "" : value.toString();
         return this;
      }

      public Dimension getPreferredSize()
      {
         // Height is the font ascent, keeping the header one text line tall; the width of 10 is
         // nominal, since the column decides the cell width.
         return new Dimension(10, getFontMetrics(getFont()).getAscent());
      }

      protected void paintComponent(Graphics g)
      {
         FontMetrics fm = getFontMetrics(getFont());

         int txtWidth = fm.stringWidth(txt);

         int width = getWidth();
         int height = getHeight();
         int halfHeight = height / 2;

         g.setColor(Color.LIGHT_GRAY);
         // The label is centred and the two light grey lines at mid-height stop at its edges; the
         // text baseline sits on the bottom pixel row.
         g.drawLine(0, halfHeight, width / 2 - txtWidth / 2, halfHeight);
         g.drawLine(width / 2 + txtWidth / 2, halfHeight, width, halfHeight);
         g.drawString(txt, width / 2 - txtWidth / 2, height - 1);

         g.setColor(Color.GRAY);

         if(!isFirstCol)
            paintThumbLeft(g);

         if(!isLastCol)
            paintThumbRight(g);

         // With the panel non-opaque, this paints no background over the drawing above.
         super.paintComponent(g);
      }

      /**
       * Draws a knob in the leftmost KNOB_WIDTH + 1 pixels: a vertical bar with a slanted bottom
       * corner, outlined in black, shaded, and filled with the slider background.
       */
      public void paintThumbLeft(Graphics g)
      {
         int height = getHeight();

         // outside edge
         g.setColor(Color.black);
         g.drawLine(0, height - 1, 3, height - KNOB_WIDTH);
         g.drawLine(4, 0, 4, height - KNOB_WIDTH - 1);

         // inside edge
         g.setColor(shadowColor);
         g.drawLine(0, height - 2, 2, height - KNOB_WIDTH);
         g.drawLine(3, 0, 3, height - KNOB_WIDTH - 1);

         // paint main body
         g.setColor(backgroundColor);
         for(int i = 3; i <= 4; i++)
            g.drawLine(0, height - i, 4 - i, height - KNOB_WIDTH);

         g.fillRect(0, 0, 3, height - KNOB_WIDTH);
      }

      public void paintThumbRight(Graphics g)
      {
         int height = getHeight();

         // Moves the drawing origin to KNOB_WIDTH pixels from the right edge, where the right knob
         // is drawn.
         g.translate(getWidth() - KNOB_WIDTH, 0);

         // highlight
         g.setColor(highlightColor);
         g.drawLine(1, height - KNOB_WIDTH + 1, KNOB_WIDTH, height);
         g.drawLine(0, 0, 0, height - KNOB_WIDTH);

         // paint main body
         g.setColor(backgroundColor);
         for(int i = 1; i < KNOB_WIDTH; i++)
            g.drawLine(i, height - KNOB_WIDTH, KNOB_WIDTH - 1, height - i - 1);

         g.fillRect(1, 0, KNOB_WIDTH - 1, height - KNOB_WIDTH);
      }
   }

   /**
    * Header value for one column: toString yields only the label, which is the text the renderer
    * shows, while width holds the layout length set by layoutColumns.
    */
   private class HeaderObj
   {
      private String label;
      private TableLayoutLength width;

      @Override
      public String toString()
      {
         String strL = label == null ? "" : label;
         String strW = width == null ? "" : width.toStringB();

         return strL;
      }
   }

   /**
    * Adds each element's current size, so adjustSizes can split every element's range at its
    * present width.
    */
   private interface Resizable3 extends Resizable2
   {
      public int getMidPointAt(int i);
   }

   /**
    * Index-based view of a run of elements with per-element bounds and a size setter, letting the
    * sizing code work without knowing the column model.
    */
   private interface Resizable2
   {
      public int getElementCount();

      public int getLowerBoundAt(int i);

      public int getUpperBoundAt(int i);

      public void setSizeAt(int size, int i);
   }

   // Determines which columns absorb the width change when a column is resized.
   private int autoResizeMode = AUTO_RESIZE_NEXT_COLUMN;

   // Various auto resize modes.
   /**
    * Constant for <code>autoResizeMode</code>.
    */
   public static final int AUTO_RESIZE_OFF = 0;

   /**
    * Constant for <code>autoResizeMode</code>.
    */
   public static final int AUTO_RESIZE_NEXT_COLUMN = 1;

   /**
    * Constant for <code>autoResizeMode</code>.
    */
   public static final int AUTO_RESIZE_SUBSEQUENT_COLUMNS = 2;

   /**
    * Constant for <code>autoResizeMode</code>.
    */
   public static final int AUTO_RESIZE_LAST_COLUMN = 3;

   /**
    * Constant for <code>autoResizeMode</code>.
    */
   public static final int AUTO_RESIZE_ALL_COLUMNS = 4;

   /**
    * Balances a user drag so the columns keep the header's width. With a 300-pixel header,
    * widening a column by 20 leaves delta at -20, which accommodateDelta takes from other columns.
    * If the next column can give only 5 before its minimum, the remaining -15 goes back on the
    * dragged column, which ends just 5 wider.
    */
   private void doColumnLayout()
   {
      TableColumn resizingColumn = getResizingColumn();

      // Retrieve the difference between the header width and the total column width.
      int columnIndex = findColumn(resizingColumn);
      int delta = getWidth() - getColumnModel().getTotalColumnWidth();

      // Distribute the delta over the remaining columns
      accommodateDelta(columnIndex, delta);
      delta = getWidth() - getColumnModel().getTotalColumnWidth();

      // Any residual left after the distribution goes to the resizing column.
      if(delta != 0)
      {
         int width = resizingColumn.getWidth();
         resizingColumn.setWidth(width + delta);
      }
   }

   /**
    * Chooses the run [from, to) of columns that absorbs delta according to autoResizeMode, and
    * asks adjustSizes to make their combined width the current sum plus delta.
    */
   private void accommodateDelta(int resizingColumnIndex, int delta)
   {
      TableColumnModel model = getColumnModel();

      int columnCount = model.getColumnCount();
      int from = resizingColumnIndex;
      int to;

      // Now we need to fix the extents so that all columns
      // fall within the bounds and the total size is delta greater 
      // than before (if more space) or less than before (if less space).
      switch(autoResizeMode)
      {
      // With 4 columns and column 1 dragged, the run is column 2 alone; when the last column is
      // dragged, from equals columnCount and the run is empty, so doColumnLayout's residual step
      // returns the whole delta to it.
      case AUTO_RESIZE_NEXT_COLUMN:
         from += 1;
         to = Math.min(from + 1, columnCount);
         break;

      case AUTO_RESIZE_SUBSEQUENT_COLUMNS:
         from += 1;
         to = columnCount;
         break;

      case AUTO_RESIZE_LAST_COLUMN:
         from = columnCount - 1;
         to = from + 1;
         break;

      // This run includes the dragged column itself.
      case AUTO_RESIZE_ALL_COLUMNS:
         from = 0;
         to = columnCount;
         break;

      // Nothing is balanced here, so doColumnLayout hands the full change back to the dragged
      // column.
      case AUTO_RESIZE_OFF:
      default:
         return;
      }

      final int start = from;
      final int end = to;
      final TableColumnModel cm = columnModel;
      // Adapts the run to Resizable3: index i maps to column start + i, the bounds are that
      // column's min and max width, and the midpoint is its current width.
      Resizable3 elastic = new Resizable3()
      {
         public int getElementCount()
         {
            return end - start;
         }

         public int getLowerBoundAt(int i)
         {
            return cm.getColumn(i + start).getMinWidth();
         }

         public int getUpperBoundAt(int i)
         {
            return cm.getColumn(i + start).getMaxWidth();
         }

         public int getMidPointAt(int i)
         {
            return cm.getColumn(i + start).getWidth();
         }

         public void setSizeAt(int s, int i)
         {
            cm.getColumn(i + start).setWidth(s);
         }
      };

      int totalWidth = 0;
      for(int i = from; i < to; i++)
      {
         TableColumn aColumn = columnModel.getColumn(i);
         int input = aColumn.getWidth();
         totalWidth += input;
      }

      adjustSizes(totalWidth + delta, elastic, false);
   }

   /**
    * Picks which half of each range to move in: when shrinking (target below the current total)
    * the bounds become min..current, otherwise current..max. It then delegates with limitToRange
    * true (inverse is false from its caller), so the target is clamped to what the run can give or
    * take.
    */
   private void adjustSizes(long target, final Resizable3 r, boolean inverse)
   {
      int N = r.getElementCount();
      long totalPreferred = 0;
      for(int i = 0; i < N; i++)
         totalPreferred += r.getMidPointAt(i);

      Resizable2 temp;
      if((target < totalPreferred) == !inverse)
      {
         temp = new Resizable2()
         {
            public int getElementCount()
            {
               return r.getElementCount();
            }

            public int getLowerBoundAt(int i)
            {
               return r.getLowerBoundAt(i);
            }

            public int getUpperBoundAt(int i)
            {
               return r.getMidPointAt(i);
            }

            public void setSizeAt(int newSize, int i)
            {
               r.setSizeAt(newSize, i);
            }
         };
      }
      else
      {
         temp = new Resizable2()
         {
            public int getElementCount()
            {
               return r.getElementCount();
            }

            public int getLowerBoundAt(int i)
            {
               return r.getMidPointAt(i);
            }

            public int getUpperBoundAt(int i)
            {
               return r.getUpperBoundAt(i);
            }

            public void setSizeAt(int newSize, int i)
            {
               r.setSizeAt(newSize, i);
            }
         };
      }
      adjustSizes(target, temp, !inverse);
   }

   /**
    * Interpolates each element between its bounds by the same fraction of the remaining range;
    * subtracting each assigned size from target and its bounds from the totals lets later elements
    * absorb rounding, so sizes sum to target. Example: bounds 15..100 and 15..50, target 120: f =
    * 90/120 = 0.75 gives 79 (78.75 rounded), then f = 26/35 gives 41, total 120.
    */
   private void adjustSizes(long target, Resizable2 a, boolean limitToRange)
   {
      long totalLowerBound = 0, totalUpperBound = 0;
      for(int i = 0; i < a.getElementCount(); i++)
      {
         totalLowerBound += a.getLowerBoundAt(i);
         totalUpperBound += a.getUpperBoundAt(i);
      }
      if(limitToRange)
         target = Math.min(Math.max(totalLowerBound, target), totalUpperBound);
      for(int i = 0; i < a.getElementCount(); i++)
      {
         int lowerBound = a.getLowerBoundAt(i);
         int upperBound = a.getUpperBoundAt(i);
         int newSize;
         // Equal totals mean every element is pinned at its bound, which also avoids dividing by
         // zero.
         if(totalLowerBound == totalUpperBound)
            newSize = lowerBound;
         else
         {
            double f = (double) (target - totalLowerBound) / (double) (totalUpperBound - totalLowerBound);
            newSize = (int) Math.round(lowerBound + f * (upperBound - lowerBound));
         }
         a.setSizeAt(newSize, i);
         target -= newSize;
         totalLowerBound -= lowerBound;
         totalUpperBound -= upperBound;
      }
   }

}
