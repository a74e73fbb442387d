/*
 * Shared-text entry built with no description and not linked, and always editable, unlike its
 * parent class.
 */
package com.evvalio.ufs.designer.client.texts;

import com.evvalio.ufs.texts.TextReference;

public class DesignerSharedText extends DesignerFormText {

	public DesignerSharedText(TextReference textref, String language, String text, boolean html) {
		super(textref, language, text, null, false, html);
	}
	
	public boolean isEditable() { return true; }
}
