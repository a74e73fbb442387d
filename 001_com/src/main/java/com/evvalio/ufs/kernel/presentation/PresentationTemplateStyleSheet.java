/*
 * Links a presentation template to one style sheet by its id, with a sequence number and optional
 * rel, media and title values. Sheets sort by sequence, while equality looks only at the id.
 * exportItem writes a styleSheet element with the id as an attribute and the other values as
 * children, and importItem reads the same layout back.
 */
package com.evvalio.ufs.kernel.presentation;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.migration.TransportProcessor;

import java.io.Serializable;

public class PresentationTemplateStyleSheet implements Comparable<PresentationTemplateStyleSheet>, Serializable {
	
	private String styleSheetId;
	private int styleSheetSequence;
	private String rel;
	private String media;
	private String title;
	
	public static final String ELEMENT_STYLESHEET = "styleSheet";
	public static final String ELEMENT_ID = "id";
	public static final String ELEMENT_SEQUENCE = "sequence";
	public static final String ELEMENT_REL = "rel";
	public static final String ELEMENT_MEDIA = "media";
	public static final String ELEMENT_TITLE = "title";
	
	public static final String DEFAULT_MEDIA = "all";
	public static final String DEFAULT_RELATION = "stylesheet";

	public PresentationTemplateStyleSheet() {
		super();
	}
	public PresentationTemplateStyleSheet(String styleSheetId, int styleSheetSequence) {
		this(styleSheetId, styleSheetSequence, null, null, null);
	}
	public PresentationTemplateStyleSheet(String styleSheetId, int styleSheetSequence, String rel, String media, String title) {
		super();
		this.styleSheetId = styleSheetId;
		this.styleSheetSequence = styleSheetSequence;
		this.rel = rel;
		this.media = media;
		this.title = title;
	}

	public String getStyleSheetId() {
		return styleSheetId;
	}
	public void setStyleSheetId(String id) {
		styleSheetId = id;
	}

	/**
	 * Returns a boxed Integer so that compareTo can call Integer.compareTo.
	 */
	public Integer getStyleSheetSequence() {
		return styleSheetSequence;
	}
	public void setStyleSheetSequence(int sequence) {
		styleSheetSequence = sequence;
	}

	public String getRelation() {
		return rel;
	}
	public void setRelation(String rel) {
		this.rel = rel;
	}
	
	public String getMedia() {
		return media;
	}
	public void setMedia(String media) {
		this.media = media;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public int compareTo(PresentationTemplateStyleSheet o) {
		// Orders by sequence alone, so two sheets with the same sequence compare as 0 even when
		// their ids differ.
		return getStyleSheetSequence().compareTo(o.getStyleSheetSequence());
	}
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		else if (!obj.getClass().equals(PresentationTemplateStyleSheet.class)) {
			return false;
		}
		else {
			return StringUtil.areStringsEqual(getStyleSheetId(), ((PresentationTemplateStyleSheet)obj).getStyleSheetId());
		}
	}

	public String toString() {
		return styleSheetId;
	}
	
	public void exportItem(TransportProcessor tp) throws FormException {
		// The id becomes an attribute of the new styleSheet element; importItem reads it back with
		// getValueOfAttribute.
		tp.addNewElementAndRename(ELEMENT_STYLESHEET, ELEMENT_ID, styleSheetId, true);
		tp.addNewElement(ELEMENT_SEQUENCE, String.valueOf(styleSheetSequence));
		tp.addNewElement(ELEMENT_REL, rel);
		tp.addNewElement(ELEMENT_MEDIA, media);
		tp.addNewElement(ELEMENT_TITLE, title);
		tp.moveUpOneLevel(ELEMENT_STYLESHEET);
	}
	public void importItem(TransportProcessor tp) throws FormException {
		setStyleSheetId(tp.getValueOfAttribute(ELEMENT_ID));
		// The sequence is required and must parse as an integer, or Integer.valueOf throws
		// NumberFormatException; rel, media and title are optional.
		setStyleSheetSequence(Integer.valueOf(tp.getValueOfElement(ELEMENT_SEQUENCE)));
		setRelation(tp.getValueOfOptionalElement(ELEMENT_REL));
		setMedia(tp.getValueOfOptionalElement(ELEMENT_MEDIA));
		setTitle(tp.getValueOfOptionalElement(ELEMENT_TITLE));
	}
}
