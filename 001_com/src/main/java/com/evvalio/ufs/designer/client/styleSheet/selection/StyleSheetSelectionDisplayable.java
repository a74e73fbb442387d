/*
 * Holds one row of a style sheet selection table and converts between that row form and the
 * template, form and page sheet lists. combineStyleSheets layers template, form and page sheets
 * into one ordered list keyed by sheet id, with later levels updating or dropping earlier entries.
 * createPresentationStyleSheets and createStyleSheets turn edited rows back into numbered sheet
 * lists. The latter keeps only rows defined at its own level or rows that differ from the
 * higher-level rows, found through hasOverrides and findStyleSheet.
 */
package com.evvalio.ufs.designer.client.styleSheet.selection;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.StyleSheet;
import com.evvalio.ufs.kernel.presentation.PresentationTemplateStyleSheet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class StyleSheetSelectionDisplayable implements Serializable {

	private String sheetId;
	private StyleSheetSelectionLevel level;
	private boolean selected; 
	private String relation;
	private String media;
	private String title;

	public StyleSheetSelectionDisplayable(String sheetId,StyleSheetSelectionLevel level,boolean selected,String relation,String media,String title) {
		this.level = level;
		this.media = media;
		this.relation = relation;
		this.selected = selected;
		this.sheetId = sheetId;
		this.title = title;
	}

	/**
	 * Two rows are equal when their sheet ids match per StringUtil.areStringsEqual, regardless of
	 * level, selection, relation, media or title.
	 */
	public boolean equals(Object o) {
		if(o==this){
			return true;
		}
		if(o instanceof StyleSheetSelectionDisplayable){
			StyleSheetSelectionDisplayable dss = (StyleSheetSelectionDisplayable)o;
			return StringUtil.areStringsEqual(sheetId, dss.sheetId);
		}
		return false;
	}
	
	public StyleSheetSelectionLevel getLevel() {
		return level;
	}

	public String getMedia() {
		return media;
	}
	
	public void setMedia(String media){
		this.media = media;
	}

	public String getRelation() {
		return relation;
	}
	
	public void setRelation(String relation){
		this.relation = relation;
	}

	public boolean isSelected() {
		return selected;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getSheetId() {
		return sheetId;
	}

	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title){
		this.title = title;
	}

	public static ArrayList<StyleSheetSelectionDisplayable> combineStyleSheets(ArrayList<PresentationTemplateStyleSheet> templateSheets,	
																		       ArrayList<StyleSheet> formSheets,
																		       ArrayList<StyleSheet> pageSheets) {
		
		// Keyed by sheet id; the LinkedHashMap keeps insertion order, so template sheets lead, new
		// form and page sheets follow, and an entry updated in place keeps its position.
		Map<String,StyleSheetSelectionDisplayable> combinedStyleSheets = new LinkedHashMap<String,StyleSheetSelectionDisplayable>();
		
		/* add the template styleSheets to the displayable list */
		addTemplateStyleSheets(templateSheets,combinedStyleSheets);
		
		// The stylesheets at the page level might be selected/unselected even if they are at form level only.

		StyleSheetSelectionLevel targetLevel = pageSheets!=null ? StyleSheetSelectionLevel.PAGE :
														          (formSheets!=null ? StyleSheetSelectionLevel.FORM : StyleSheetSelectionLevel.TEMPLATE);
		
		/* add the stylesheets from form to the displayable list */
		addStyleSheets(formSheets, StyleSheetSelectionLevel.FORM, targetLevel, combinedStyleSheets);

		/* override the form style sheet information with page information */
		addStyleSheets(pageSheets, StyleSheetSelectionLevel.PAGE, targetLevel, combinedStyleSheets);

		/* change the map to array list for display */
		ArrayList<StyleSheetSelectionDisplayable> list = new ArrayList<StyleSheetSelectionDisplayable>(combinedStyleSheets.size());
		list.addAll(combinedStyleSheets.values());
		
		return list;
	}

	private static void addTemplateStyleSheets(ArrayList<PresentationTemplateStyleSheet> sheets, Map<String,StyleSheetSelectionDisplayable> combined) {
		
		// A null list adds nothing.
		if (sheets!=null) { 
			for (PresentationTemplateStyleSheet sheet : sheets) {
				String id = sheet.getStyleSheetId(); 
				// Template sheets always start selected.
				combined.put(id, new StyleSheetSelectionDisplayable(sheet.getStyleSheetId(), StyleSheetSelectionLevel.TEMPLATE, true, sheet.getRelation(), sheet.getMedia(), sheet.getTitle()));
			}	
		}
	}

	/**
	 * For each sheet, an existing entry is updated in place, keeping its original level, when the
	 * sheet is selected or this is the target level; otherwise it is removed. An unknown id is
	 * added at this level under the same condition. Example: with target PAGE, a template sheet
	 * unselected at FORM is removed; if the page then lists it selected, it is re-added at PAGE
	 * level at the end of the order.
	 */
	private static void addStyleSheets(ArrayList<StyleSheet> sheets, StyleSheetSelectionLevel level, StyleSheetSelectionLevel targetLevel, Map<String,StyleSheetSelectionDisplayable> combined) {
		
		if (sheets!=null) { 
			for (StyleSheet sheet : sheets) {
				StyleSheetSelectionDisplayable displayable = combined.get(sheet.getStyleSheetId());
				if(displayable!=null){
					// At the target level even an unselected sheet is kept, with selected false,
					// so it stays in the list to be re-selected.
					if(sheet.isSelected()||level.equals(targetLevel)){
						displayable.setSelected(sheet.isSelected());
						displayable.setRelation(sheet.getRelation());
						displayable.setMedia(sheet.getMedia());
						displayable.setTitle(sheet.getTitle());
					}
					else { 	// unselected at a level below the target level, so the sheet is dropped
						combined.remove(sheet.getStyleSheetId());
					}
				}
				else {
					if(sheet.isSelected()||level.equals(targetLevel)){
						String id = sheet.getStyleSheetId(); 
						combined.put(id, new StyleSheetSelectionDisplayable(sheet.getStyleSheetId(), level, sheet.isSelected(), sheet.getRelation(), sheet.getMedia(), sheet.getTitle()));
					}
				}
			}	
		}
	}

	/**
	 * Every row becomes a template sheet, selected or not, numbered 1, 2, 3 in list order; the
	 * selected flag and level are not carried over.
	 */
	public static ArrayList<PresentationTemplateStyleSheet> createPresentationStyleSheets(ArrayList<StyleSheetSelectionDisplayable> sheets) {
		
		ArrayList<PresentationTemplateStyleSheet> styleSheets = new ArrayList<PresentationTemplateStyleSheet>();

		int sequence = 1;
		for (StyleSheetSelectionDisplayable sheet : sheets) {

			PresentationTemplateStyleSheet pss = new PresentationTemplateStyleSheet(sheet.getSheetId(), sequence++);

			pss.setRelation(sheet.getRelation());
			pss.setMedia(sheet.getMedia());
			pss.setTitle(sheet.getTitle());
			styleSheets.add(pss);
		}

		return styleSheets;
	}

	/**
	 * Rows from a higher level than this one are written only when hasOverrides finds a difference
	 * from higherLevelSheets, and are then flagged as default style. Sequence counts only written
	 * rows: at FORM level with rows T unchanged, F, T changed, the F row gets 1 and the changed T
	 * row gets 2.
	 */
	public static ArrayList<StyleSheet> createStyleSheets(StyleSheetSelectionLevel level, ArrayList<StyleSheetSelectionDisplayable> sheets, ArrayList<StyleSheetSelectionDisplayable> higherLevelSheets) {
		
		ArrayList<StyleSheet> styleSheets = new ArrayList<StyleSheet>();

		int sequence = 1;
		for (StyleSheetSelectionDisplayable sheet : sheets) {
			
			/* do not create the stylesheets that have the same properties as its parent*/ 
			if(!level.isLowerLevelThan(sheet.getLevel()) || hasOverrides(sheet, higherLevelSheets)){
				
				StyleSheet pss = new StyleSheet(sheet.getSheetId());

				pss.setSequence(sequence++);
				pss.setSelected(sheet.isSelected());
				pss.setDefaultStyle(level.isLowerLevelThan(sheet.getLevel()));
				pss.setRelation(sheet.getRelation());
				pss.setMedia(sheet.getMedia());
				pss.setTitle(sheet.getTitle());
				styleSheets.add(pss);
			}
			
		}

		return styleSheets;
	}

	/**
	 * Check whether the values of the style sheet has been changed or not
	 */
	public static boolean hasOverrides(StyleSheetSelectionDisplayable dss, ArrayList<StyleSheetSelectionDisplayable> higherLevelSheets) {
		
		StyleSheetSelectionDisplayable styleSheet = findStyleSheet(dss.getSheetId(), higherLevelSheets);

		// A row absent from the higher-level list counts as unchanged, so createStyleSheets drops
		// it when its level is higher.
		if(styleSheet!=null){
			
			boolean selectedChanged = dss.isSelected() != styleSheet.isSelected();
			
			boolean relationChanged = !StringUtil.areStringsEqual(dss.getRelation(), styleSheet.getRelation());
			
			boolean mediaChanged = !StringUtil.areStringsEqual(dss.getMedia(), styleSheet.getMedia());
			
			boolean titleChanged = !StringUtil.areStringsEqual(dss.getTitle(), styleSheet.getTitle());
			
			return relationChanged || mediaChanged || titleChanged || selectedChanged;
		}
		return false;
	}

	public static StyleSheetSelectionDisplayable findStyleSheet(String sheetId,	ArrayList<StyleSheetSelectionDisplayable> sheets) {
		
		// Linear scan; returns the first row with the id, or null when none matches.
		for (StyleSheetSelectionDisplayable styleSheet : sheets) {
			
			if(StringUtil.areStringsEqual(styleSheet.getSheetId(),sheetId)){
				return styleSheet;
			}
		}
		return null;
	}

}
