package com.evvalio.ufs.kernel;

import java.io.Serializable;

/**
 * Links a form or a page to a style sheet by id (tables form_style_sheets and page_style_sheets):
 * its sequence, whether it is selected, whether it is inherited as the default from a higher
 * level, and the rel, media and title of the link.
 */
public class StyleSheet implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private String styleSheetId;
	private int sequence;
	private boolean selected;
	private boolean defaultStyle;
	private String relation;
	private String title;
	private String media;

	public StyleSheet(String styleSheetId) {
		this.styleSheetId = styleSheetId;
	}

	public String getStyleSheetId() {
		return styleSheetId;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isDefaultStyle() {
		return defaultStyle;
	}

	public void setDefaultStyle(boolean defaultStyle) {
		this.defaultStyle = defaultStyle;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMedia() {
		return media;
	}

	public void setMedia(String media) {
		this.media = media;
	}
}
