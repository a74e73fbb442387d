/*
 * Shows CSS applied to sample text by rendering a small XHTML page in an embedded Flying Saucer
 * panel. Each preview copies fixed markup and the caller's pieces into one exactly sized char
 * array and loads the result. Header text is first trial-loaded on its own and is dropped if that
 * load fails. A flag shared with the inner panel records a failed load or paint, and while it is
 * set, a plain failure message is painted instead of the page.
 */
package com.evvalio.cssgui;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.SwingUtil;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.EbaseWebUserAgent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang.StringEscapeUtils;
import org.xhtmlrenderer.extend.UserAgentCallback;
import org.xhtmlrenderer.layout.SharedContext;
import org.xhtmlrenderer.simple.XHTMLPanel;
import org.xhtmlrenderer.simple.extend.XhtmlNamespaceHandler;

public class CSSPreviewPanel extends JPanel implements CSSPreviewListener
{
   private XHTMLPanel previewPanel;
   /**
    * Set by a failed load or paint and cleared only by a successful load in preview; the inner
    * panel reads it on every paint.
    */
   private boolean previewFailed = false;
   private static final String PREVIEW_LABEL = "Preview";

   public CSSPreviewPanel (EbaseWebUserAgent userAgent)
   {
      super (new BorderLayout());
      initialise (userAgent);
   }

   /**
    * Inner class so that a paint failure can set the outer flag; after the renderer throws once,
    * later paints skip rendering until a new document loads.
    */
   private class NoErrorFlying extends XHTMLPanel
   {
      public NoErrorFlying() { }

      public NoErrorFlying (UserAgentCallback userAgentCallback)
      {
         super (userAgentCallback);
      }

      public void paintComponent (Graphics graphics)
      {
         if (previewFailed)
         {
            paintFailed (graphics);
         }
         else
         {
            try
            {
               super.paintComponent (graphics);
            }
            catch (Exception e)
            {
               previewFailed = true;
               paintFailed (graphics);
            }
         }
      }

      private void paintFailed (Graphics graphics)
      {
         Dimension dim = getSize();
         graphics.setColor (getBackground());
         graphics.fillRect (0, 0, dim.width, dim.height);
         graphics.setColor (getForeground());
         graphics.drawString ("Preview failed", 20, 20);
      }
   }

   private void initialise (EbaseWebUserAgent userAgent)
   {
      previewPanel = (userAgent != null) ? new NoErrorFlying (userAgent) : new NoErrorFlying();
      TitledBorder border = javax.swing.BorderFactory.createTitledBorder (PREVIEW_LABEL);
      SwingUtil.setDerivedTitledBorderFont (border, Font.BOLD);
      setBorder (border);
      add (previewPanel, BorderLayout.CENTER);
      setPreferredSize (new Dimension (400, 100));
   }

   /**
    * Null or empty arguments become empty strings, so any subset may be given; preview(null, "a
    * b", "color:red", null) builds <html><head></head><body><div class='a b' style='color:red'>CSS
    * style preview</div></body></html>.
    */
   public void preview (String styleSheetLinks, String styleClasses, String styleText, String additionalHeaderText)
   {
      int location = 0;

      styleSheetLinks = (StringUtil.isStringNullOrEmpty (styleSheetLinks)) ? "" : styleSheetLinks;
      styleClasses = (StringUtil.isStringNullOrEmpty (styleClasses)) ? "" : styleClasses;
      // Style text sits inside a single-quoted attribute, so it is XML-escaped and a quote in it
      // becomes an entity instead of closing the attribute.
      styleText = (StringUtil.isStringNullOrEmpty (styleText)) ? "" : StringEscapeUtils.escapeXml (styleText);
      // Header text that cannot load on its own is dropped, so one bad tag does not fail the whole
      // preview.
      additionalHeaderText = (StringUtil.isStringNullOrEmpty (additionalHeaderText)) ? "" :
         ((canParseAdditionalHTML (additionalHeaderText)) ? additionalHeaderText : "");

      String previewText = "CSS style preview";
      // Sized to the exact total of every piece appended below; a piece appended without its
      // length being added here makes getChars throw.
      char[] text = new char[BIT1.length() + BIT2.length() + BIT3.length() + BIT4.length() + BIT5.length() +
          styleSheetLinks.length() + styleClasses.length() + styleText.length() + previewText.length() + additionalHeaderText.length()];

      location = appendString (text, BIT1, location);
      location = appendString (text, styleSheetLinks, location);
      location = appendString (text, additionalHeaderText, location);
      location = appendString (text, BIT2, location);
      location = appendString (text, styleClasses, location);
      location = appendString (text, BIT3, location);
      location = appendString (text, styleText, location);
      location = appendString (text, BIT4, location);
      location = appendString (text,  previewText, location);
      location = appendString (text, BIT5, location);

      try
      {
         String baseUrl = DesignerState.inst().makeServerURL ("");
         previewPanel.setDocumentFromString (new String (text), baseUrl, new org.xhtmlrenderer.simple.extend.XhtmlNamespaceHandler());
         // Clearing the flag here lets the inner panel try rendering again after an earlier
         // failure.
         previewFailed = false;
      }
      catch (Exception e)
      {
         previewFailed = true;
      }
   }

   /**
    * Loads <html><head>X</head><body><div class='' style=''></div></body></html> for header text X
    * and reports whether the load succeeded. This replaces the panel's content, which preview then
    * reloads with the full page.
    */
   private boolean canParseAdditionalHTML (String additionalHeaderText)
   {
      int location = 0;

      additionalHeaderText = (StringUtil.isStringNullOrEmpty (additionalHeaderText)) ? "" : additionalHeaderText;

      char[] text = new char[BIT1.length() + BIT2.length() + BIT3.length() + BIT4.length() + BIT5.length() +
          additionalHeaderText.length()];

      location = appendString (text, BIT1, location);
      location = appendString (text, additionalHeaderText, location);
      location = appendString (text, BIT2, location);
      location = appendString (text, BIT3, location);
      location = appendString (text, BIT4, location);
      location = appendString (text, BIT5, location);

      try
      {
         String baseUrl = DesignerState.inst().makeServerURL ("");
         previewPanel.setDocumentFromString (new String (text), baseUrl, new org.xhtmlrenderer.simple.extend.XhtmlNamespaceHandler());
         return true;
      }
      catch (Exception e)
      {
         return false;
      }
   }

   public void preview (String styleText)
   {
      preview (null, null, styleText, null);
   }

   /**
    * Copies the whole string into chars at location and returns the index just past it, so the
    * calls chain in order.
    */
   private static int appendString (char[] chars, String string, int location)
   {
       string.getChars (0, string.length(), chars, location);
       return location + string.length();
   }

   public SharedContext getCSSSharedContent()
   {
    return previewPanel.getSharedContext();
   }

   /**
    * Fixed markup wrapped around the caller's pieces; BIT2 to BIT4 open the div and its
    * single-quoted class and style attributes.
    */
   private static String BIT1 = "<html><head>";

   private static String BIT2 = "</head><body><div class='";

   private static String BIT3 = "' style='";

   private static String BIT4 = "'>";

   private static String BIT5 = "</div></body></html>";

}
