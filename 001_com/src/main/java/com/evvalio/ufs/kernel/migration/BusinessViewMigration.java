/*
 * Copies a BusinessView's description and its list of sources to and from a transport document.
 * Export writes the description, then a sources container with one source element per
 * BusinessViewSource, then the entity stats. Import reads the description, walks the sources
 * container one child at a time to rebuild and add each source, then reads the stats.
 */
package com.evvalio.ufs.kernel.migration;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.mapping.BusinessView;
import com.evvalio.ufs.mapping.BusinessViewSource;
import com.evvalio.ufs.migration.TransportProcessor;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

public class BusinessViewMigration  implements MigrationInterface {
    
    private static final String ELEMENT_BUSINESS_DESCRIPTION = "businessViewDescription";
    private static final String ELEMENT_SOURCES = "sources";
    protected static final String ELEMENT_SOURCE = "source";
    protected static final String ELEMENT_SOURCE_ID = "ID";
    protected static final String ELEMENT_VIEWINPUT = "viewInput";
    protected static final String ELEMENT_VIEWOUTPUT = "viewOutput";
    protected static final String ELEMENT_SOURCEINPUT = "sourceInput";
    protected static final String ELEMENT_SOURCEOUTPUT = "sourceOutput";
    protected static final String ELEMENT_SEQUENCE = "sequence";


   public BusinessViewMigration() {}
   
   public void exportItem(TransportProcessor tp, UFSObject src) throws FormException {
       BusinessView businessView = (BusinessView)src;
       Vector<BusinessViewSource> bvSources = businessView.getBusinessViewSources();
       tp.addNewElement(ELEMENT_BUSINESS_DESCRIPTION, businessView.getBusinessViewDescription());
       
       tp.addNewElement(ELEMENT_SOURCES, true);
       // Sources are sorted by their natural ordering before writing, so the export order follows
       // that ordering, not the order they held in the vector.
       Collections.sort(bvSources);
       Enumeration<BusinessViewSource> e = bvSources.elements();
       while (e.hasMoreElements()) {
           BusinessViewSource bvs = e.nextElement();
           exportBusinessViewSource(tp, bvs);
       }
       // Returns from the sources container to the view's level, so the entity stats are written
       // beside the sources rather than inside them.
       tp.moveUpOneLevel();

       EntityStatsMigration.exportItem(tp, businessView);
       
   }

   public void importItem(TransportProcessor tp, TransportSelectionItem tsItem, UFSObject src, IUFSServletContextProxy proxy) throws FormException {
       BusinessView businessView = (BusinessView)src;

       businessView.setBusinessViewDescription(tp.getValueOfElement(ELEMENT_BUSINESS_DESCRIPTION));
       tp.moveToChild(ELEMENT_SOURCES);
       // One source is imported per child of the sources container; an empty container adds no
       // sources.
       int bvsCount = tp.getChildrenCount();
       for(int i=0;i<bvsCount;i++){
    	   businessView.addBusinessViewSource(importBusinessViewSource(tp));
       }
       tp.moveUpOneLevel();

       EntityStatsMigration.importItem(tp, tsItem, businessView);
       
   }
   
      private static void exportBusinessViewSource(TransportProcessor tp, BusinessViewSource bvs) {
      // Each source becomes a source element with its id stored as the ID attribute, which
      // importBusinessViewSource reads back through getValueOfAttribute; its flags and sequence
      // number become child elements.
      tp.addNewElementAndRename(ELEMENT_SOURCE, ELEMENT_SOURCE_ID, bvs.sourceId, true);
      // Booleans are written as Y or N; for example, viewInput true becomes Y.
      tp.addNewElement(ELEMENT_VIEWINPUT, bvs.viewInput ? "Y" : "N");
      tp.addNewElement(ELEMENT_VIEWOUTPUT, bvs.viewOutput ? "Y" : "N");
      tp.addNewElement(ELEMENT_SEQUENCE,  Integer.toString(bvs.sequenceNumber));
      tp.moveUpOneLevel(ELEMENT_SOURCE);
   }
   
   private static BusinessViewSource importBusinessViewSource(TransportProcessor tp) throws FormException {
      BusinessViewSource bvs = new BusinessViewSource();
      tp.moveToChildAndRename(ELEMENT_SOURCE);
      bvs.sourceId = tp.getValueOfAttribute(ELEMENT_SOURCE_ID); 
      // The sequence must parse as an int, or Integer.parseInt throws NumberFormatException; a
      // flag is true only for exactly Y, so N or any other text gives false.
      bvs.sequenceNumber = Integer.parseInt(tp.getValueOfElement(ELEMENT_SEQUENCE));
      bvs.viewInput = tp.getValueOfElement(ELEMENT_VIEWINPUT).equals("Y");
      bvs.viewOutput = tp.getValueOfElement(ELEMENT_VIEWOUTPUT).equals("Y");
      tp.moveUpOneLevel();
      return bvs;
   }
}
