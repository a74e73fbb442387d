package com.evvalio.ufs.printing;

import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElementGroup;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.printing.model.PrintForm;
import com.evvalio.ufs.printing.model.PrintPage;
import com.evvalio.ufs.printing.model.PrintPageModel;
import com.evvalio.ufs.printing.model.drawingElement.DynamicElement;
import com.evvalio.ufs.runtime.FormUserState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents a single PDF Page which contains (potentially)
 * expanding dynamic content. The getExtraPages method can be used to
 * obtain all of the extra PrintPages that are needed to contain the
 * dynamic content.
 *
 * It also contains some logic for correcting the positioning of any nearby
 * content so that it doesn't overlap with any expanded dynamic items.
 *
 */
public class PDFDynamicPageBuilder
{
   private PrintPage originalPage;
   private ArrayList pages;
   private PrintPage currentPage;
   private PrintPageModel currentPageModel;
   private List elements;
   private int pageHeight = 0;
   HashMap keepToPage;
   private int currentPageNo = 0;
   private int marginTop;
   private int marginBottom;
   private boolean containsGroup;

   public PDFDynamicPageBuilder(PrintPage printPage, int pageHeight)
   {
      super();
      originalPage = printPage.getDeepCopy(printPage.getPrintForm());
      marginTop = originalPage.getMarginTop();
      marginBottom = originalPage.getMarginBottom();
      pages = new ArrayList();
      keepToPage = new HashMap();
      this.pageHeight = pageHeight;
   }

   /**
    * Return the set of extra PrintPages containing expanded dynamic content.
    * @return PrintPage[]
    */
   public PrintPage[] getExtraPages()
   {
      return (PrintPage[])pages.toArray(new PrintPage[pages.size()]);
   }

   /**
    *
    * Process the dynamic content in the current page. This logic determines
    * if any of the expanding and dynamic items overlaps the bottom of
    * the current page and if so, creates extra pages to contain the item.
    * Any nearby static content is moved down to prevent overlapping with
    * the dynamic item.
    *
    * @param userState FormUserState
    * @throws FormException
    */
   public void processDynamicContent(FormUserState userState)
      throws FormException
   {
      createNewPage();
      elements = originalPage.getPrintPageModel().getElements();

      // containsGroup is only set by containsDynamicContent. Groups are flattened here only if
      // that method was called first and found a group holding dynamic content.
      if(containsGroup)
      {
        processAnyGroups();
      }

      // moveElementsBelow treats every later entry in this list as lying below the element it is
      // given. The list must therefore be sorted before the loop.
      Collections.sort(elements);
      Iterator i = elements.iterator();

      while(i.hasNext())
      {
         DrawingElement element = (DrawingElement) i.next();

         // This is the bottom edge plus the bottom margin. For example, y 700, height 80 and
         // margin 40 give 820, which overflows a page height of 792 and starts a new page.
         int y = element.getY() + element.getHeight()
            + this.marginBottom;

         if (y > pageHeight )
         {
            createNewPage();
            // The original is kept so moveElementsBelow can find its position in the sorted list.
            // The copy is what goes on the new page, at the top margin.
            DrawingElement original = element;
            element = element.getDeepCopy(currentPageModel);
            element.setY(marginTop);
            moveElementsBelow(original, element, currentPageNo);
            elements.set(elements.indexOf(original), element);
         }

         // When test data is requested, dynamic elements are placed as they are and never
         // expanded.
         boolean test = originalPage.getPrintPageModel().getPrintForm().isTestDataRequested();

         if (element instanceof DynamicElement && !test)
         {
            processDynamicContent(userState, (DynamicElement) element);
         }
         else
         {
            addElementToPage(element);
         }
      }
   }

   /**
    * Each group is replaced by its flattened members, which are appended at the end. The sort that
    * follows puts them back in position.
    */
   private void processAnyGroups()
   {
      ArrayList remove = new ArrayList();
      ArrayList add = new ArrayList();

      for(Iterator i = elements.iterator(); i.hasNext(); )
      {
        DrawingElement element = (DrawingElement)i.next();

        if(element instanceof DrawingElementGroup)
        {
          DrawingElementGroup group = (DrawingElementGroup) element;
          List groupElements = group.getElementsAsFlatStructure();
          add.addAll(groupElements);
          remove.add(group);
        }
      }

      // remove all of the groups and add all of its constituent elements
      elements.removeAll(remove);
      elements.addAll(add);
   }

   /**
    * A disabled dynamic element is placed unchanged. An enabled one is split into one element per
    * page. The first goes on the current page and each further one goes on a new page at the top
    * margin. Elements below are then shifted to follow the last piece.
    */
   private void processDynamicContent(FormUserState userState, DynamicElement dynamic)
      throws FormException
   {
      if (!dynamic.isDynamicEnabled() )
      {
         addElementToPage(dynamic);
         return;
      }

      DrawingElement[] elements = dynamic.getNewDrawingElementsPerPage(userState,
                                                                       pageHeight,
                                                                       marginTop,
                                                                       marginBottom);

      // This is captured before any createNewPage call raises currentPageNo. Pinned elements
      // therefore stay on the page where the dynamic element starts.
      int currentPage = this.currentPageNo;
      for(int i=0; i < elements.length; i++)
      {
         DrawingElement element = elements[i];

         if (i == 0)
         {
            addElementToPage(element);
         }
         else
         {
            createNewPage();
            element.setY(marginTop);
            addElementToPage(element);
         }

         if (i == elements.length - 1)
         {
           moveElementsBelow(dynamic, element, currentPage);
         }
      }
   }

   /**
    * Return whether the current page contains dynamic content.
    * @return boolean
    */
   public boolean containsDynamicContent()
   {
      List elements = originalPage.getPrintPageModel().getElements();
      boolean found = false;
      for(Iterator i = elements.iterator(); i.hasNext(); )
      {
         DrawingElement de = (DrawingElement) i.next();
         if(de instanceof DynamicElement)
            found = true;
         else if (de instanceof DrawingElementGroup && ((DrawingElementGroup) de).containsDynamicContent() )
         {
            // This is a side effect the caller relies on: processDynamicContent flattens groups
            // only when this flag is set.
            containsGroup = true;
            return true;
         }
      }
      return found;
   }

   /**
    * Each page is a copy of the original page with its elements deleted. pages and currentPageNo
    * grow together, so page number n is always pages entry n-1.
    */
   private void createNewPage()
   {
      currentPageNo++;
      PrintForm form = originalPage.getPrintForm();
      currentPage = originalPage.getDeepCopy(form);
      currentPageModel = currentPage.getPrintPageModel();
      currentPageModel.deleteAllElements();
      pages.add(currentPage);
   }

   /**
    * Elements that start above the bottom of a dynamic element overlap it, so they are pinned to
    * originalPage. Every other element keeps its gap below the replacement. For example, with an
    * original bottom of 150 and y 170 (gap 20), a replacement at y 40 with height 300 moves it to
    * 360.
    */
   private void moveElementsBelow(DrawingElement originalDrawingElement, DrawingElement newDrawingElement, int originalPage)
   {
      int index = elements.indexOf(originalDrawingElement);

      //There are no elements below.
      if (index + 1 >= elements.size())
      {
         return;
      }

      // above is never reassigned, so every gap is measured from the original element's bottom.
      DrawingElement above = originalDrawingElement;

      for(int i = index +1; i < elements.size(); i++)
      {
         DrawingElement move = (DrawingElement) elements.get(i);
         int aboveY = above.getY() + above.getHeight();
         int moveY = move.getY();
         int gap = moveY - aboveY;
         if ( moveY < aboveY && above instanceof DynamicElement)
         {
            // page break happened in the middle of the dynamic element
            // - don't move it, set the current page to be the one with
            // this element on it

            keepToPage.put(move, new Integer(originalPage));
         }
         else
         {
            move.setY(newDrawingElement.getY() + newDrawingElement.getHeight() + gap);
         }

      }
   }

   private void addElementToPage(DrawingElement element)
   {

      // Pinned elements go to their recorded 1-based page rather than the current one.
      if (keepToPage.containsKey(element))
      {
         Integer pageNo = (Integer)keepToPage.get(element);
         PrintPage page = (PrintPage) pages.get(pageNo.intValue() - 1);
         page.getPrintPageModel().addElement(element);
      }
      else
      {
         currentPageModel.addElement(element);
      }

   }
}
