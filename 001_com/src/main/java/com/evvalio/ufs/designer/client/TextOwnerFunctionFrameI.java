package com.evvalio.ufs.designer.client;

import java.util.ArrayList;

/**
 * This interface defines methods to be implemented by FunctionFrames
 * where lists of Texts are needed
 */

public interface TextOwnerFunctionFrameI
{
	/**
	 * Pop up the dialog to view the texts
	 */
	public void showTextDialog(ArrayList	languages);

	/**
	 * Returns the function name - usually the entity
	 * Singular form, e.g. Form, Mailmessage
	 */
	 public String getFunctionNameSingular();
}
