package com.evvalio.ufs.designer.client.pageDesign.actions;

/**
 * The text of one language while it is edited: the text it had and the text entered.
 */
public class TextHolder {

	private String languageId;
	private String originalText;
	private String newText;

	public TextHolder(String languageId, String originalText, String newText) {
		this.languageId = languageId;
		this.originalText = originalText;
		this.newText = newText;
	}

	public String getLanguageId() {
		return languageId;
	}

	public String getOriginalText() {
		return originalText;
	}

	public String getNewText() {
		return newText;
	}

	public void setNewText(String newText) {
		this.newText = newText;
	}
}
