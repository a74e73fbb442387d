/*
 * Specialises MetadataDialog for metadata applied to every page of every form. Its overrides load
 * the element list from the server, send edits back, add the UK e-GMS mandatory items and release
 * the server lock on dispose. Elements are fetched once and cached until dispose clears them. The
 * authorised flag, fixed at construction, decides whether the e-GMS button is enabled.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.GlobalMetadata;
import com.evvalio.ufs.kernel.MetadataElement;

import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;

public class GlobalMetadataDialog extends MetadataDialog
{
   private boolean authorised;
   /**
    * Null until the first successful getMetadata; dispose clears it in place.
    */
   private Vector<MetadataElement> cachedElements;

   private static final String UK_EGMS = "Add UK e-GMS mandatory items";
   /**
    * Each row holds an item name, a default content value and a third value. addGMSItem applies
    * only the first two.
    */
   private static final String[][] UK_EGMS_ITEMS = {
                                new String[]{ "DC.creator",
                                              "Put organisation name here - see www.govtalk.gov.uk/gdsc/html/default.htm",
                                              "W3CDTF" },
                                new String[]{ "DC.date.available",
                                              "$FORM_IMPORT_DATE",
                                              "" },
                                new String[]{ "eGMS.title",
                                              "$FORM_TITLE",
                                              ""},
                                new String[]{ "eGMS.accessibility",
                                              "Triple-A",
                                              "WCAG"},
                                new String[]{ "eGMS.publisher",
                                              "Put organisation name here - see www.govtalk.gov.uk/gdsc/html/default.htm",
                                              ""},
                                new String[]{ "DC.language",
                                              "$LANGUAGE",
                                              "ISO 639-1"} };
   
   public GlobalMetadataDialog(DesignerApplet appletIn, boolean auth)
   {
      authorised = auth;
      cachedElements = null;
      initialise();
   }

   public String getPanelTitle()
   {
      return "Maintain Global Metadata";
   }
   
   /**
    * Fetches once and then reuses the cached vector. On a server error the message is shown and
    * null is returned; the cache stays null, so the next call tries again.
    */
   public Vector<MetadataElement> getMetadata()
   {
      try
      {
         if (cachedElements == null)
         {
            GlobalMetadata medat = (GlobalMetadata)ServerCall.retrieveEntity_edit(GlobalMetadata.makeNewEntity());
            cachedElements = medat.getElements();
         }
         return cachedElements;
      }
      catch (ServerRequestException e)
      {
         DesignerHelper.displayErrorMessage(null, e.getMessage());
         return (null);
      }
   }
   
   /**
    * Sends the given elements as a new GlobalMetadata against a freshly made entity, with null as
    * the second argument. Failures are shown to the user, not rethrown, and the cached vector is
    * left untouched.
    */
   public void performUpdate(Vector<MetadataElement> newElements)
   {
      try
      {
         GlobalMetadata meta = new GlobalMetadata();
         meta.setElements(newElements);
         Entity entity = GlobalMetadata.makeNewEntity();
         ServerCall.updateEntity(entity, null, meta);
      }
      catch (ServerRequestException e)
      {
         DesignerHelper.displayErrorMessage(null, e.getMessage());
      }
   }
   
   private void releaseLock()
   {
      try
      {
         ServerCall.releaseLock(GlobalMetadata.makeNewEntity());
      }
      catch (ServerRequestException e)
      {
         DesignerHelper.displayErrorMessage(null, e.getMessage());
      }
   }
   
   public boolean isAuthorised()
   {
      return authorised;
   }
   
   public String getInfoText()
   {
      // HTMLText wraps the text in html tags; the br and p tags inside it pass through as written.
      return new HTMLText("" +
                " Metadata is added to the HEAD portion of each HTML page displayed. Normally," +
                " the NAME and CONTENT fields should be completed which will generate an HTML" +
                " line of the form <br>&lt;META NAME=\"Organisation\" CONTENT=\"Acme Widgets\"&gt;." +
                " Scheme and Http equivalent are for special uses." +
                "<br><p>The metadata specified here is added to all pages of all forms. Metadata" +
                " can additionally be specified at form level by clicking the metadata icon from" +
                " the form editor.").toHTML();
   }
   
   /**
    * Disabled unless authorised. Clicks go to this dialog's action handler.
    */
   public JComponent getExtras()
   {
      JButton but = new JButton(UK_EGMS);
      but.setEnabled(isAuthorised());
      but.addActionListener(this);
      return (but);
   }
   
   /**
    * Adds each e-GMS item only if no existing element has the same name, ignoring case; elements
    * with a null name never match. For example, if "dc.creator" already exists, DC.creator is
    * skipped and the other five are added with their default content. The table is notified once,
    * after the loop.
    */
   protected void addGMSItem()
   {
      for (int i = 0; i < UK_EGMS_ITEMS.length; i++)
      {
         boolean found = false;
         for (MetadataElement el : elements)
         {
            if (el.getItemName() != null && el.getItemName().equalsIgnoreCase(UK_EGMS_ITEMS[i][0]))
            {
               found = true;
               break;
            }
         }
         if ( ! found )
         {
            MetadataElement el = addEmptyRow();
            el.setItemName(UK_EGMS_ITEMS[i][0]);
            el.setContent(UK_EGMS_ITEMS[i][1]);
         }
      }
      metadataValuesModel.fireTableDataChanged();
   }
   
   protected String getGMSButtonText()
   {
      return UK_EGMS;
   }
   
   /**
    * Clearing empties the very vector getMetadata handed out, so anyone holding it sees it empty.
    * The lock is released after the base dispose, and a failure there is only reported.
    */
   public void dispose()
   {
      super.dispose();
      if (cachedElements != null)
      {
         cachedElements.clear();
      }
      releaseLock();
   }
}
