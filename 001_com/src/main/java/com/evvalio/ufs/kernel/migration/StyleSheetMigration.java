/*
 * Writes a style sheet's external URL, last modified time and text to the transport, along with
 * its entity stats. It reads the same values back into an existing StyleSheet.
 */
package com.evvalio.ufs.kernel.migration;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.kernel.presentation.StyleSheet;
import com.evvalio.ufs.migration.TransportProcessor;

import java.sql.Timestamp;

public class StyleSheetMigration implements MigrationInterface {
	public static final String ELEMENT_TEXT = "text";
	public static final String ELEMENT_EXTERNAL_URL="externalUrl";
	public static final String ELEMENT_LAST_MODIFIED_TIME="lastModifed";

	public void exportItem(TransportProcessor tp, UFSObject src) throws FormException 
	{
		StyleSheet styleSheet=(StyleSheet)src;
		
		tp.addNewElement(ELEMENT_EXTERNAL_URL, styleSheet.getExternalUrl());
		// A time of -1 is written as an empty string. Any other time goes through
		// Timestamp.toString, which gives the yyyy-mm-dd hh:mm:ss.fffffffff form that
		// Timestamp.valueOf parses back on import.
		String dateTime=(styleSheet.getLastModifiedTime()!=-1)?new Timestamp(styleSheet.getLastModifiedTime()).toString():"";
		tp.addNewElement(ELEMENT_LAST_MODIFIED_TIME, dateTime);
		tp.addNewElement(ELEMENT_TEXT, styleSheet.getStyleSheetText());
		
		EntityStatsMigration.exportItem(tp, styleSheet);	
	}

	public void importItem(TransportProcessor tp, TransportSelectionItem tsItem, UFSObject src,
			IUFSServletContextProxy proxy) throws FormException {
		StyleSheet styleSheet=(StyleSheet)src;

		styleSheet.setExternalUrl(tp.getValueOfElement(ELEMENT_EXTERNAL_URL));
		String dateTime=tp.getValueOfElement(ELEMENT_LAST_MODIFIED_TIME);
		// An empty or missing time leaves the style sheet's current time unchanged. Text in any
		// other format makes Timestamp.valueOf throw IllegalArgumentException.
		if (!StringUtil.isStringNullOrEmpty(dateTime)) {
			styleSheet.setLastModifiedTime(Timestamp.valueOf(dateTime));
		}

		styleSheet.setStyleSheetText(tp.getValueOfElement(ELEMENT_TEXT));
		EntityStatsMigration.importItem(tp, tsItem, styleSheet);
	}
}
