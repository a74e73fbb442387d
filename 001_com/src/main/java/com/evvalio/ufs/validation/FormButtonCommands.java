/*
 * Holds the keyword strings that name the form's page navigation, finish, save and restore button
 * commands; each value equals its constant's name.
 */
package com.evvalio.ufs.validation;

public class FormButtonCommands {

		// button command keywords
		public static final String BUTTON_NEXTPAGE = "BUTTON_NEXTPAGE";
		public static final String BUTTON_PREVIOUSPAGE = "BUTTON_PREVIOUSPAGE";
		public static final String BUTTON_FINISH = "BUTTON_FINISH";
		public static final String BUTTON_SAVE = "BUTTON_SAVE";
		public static final String BUTTON_RESTORE = "BUTTON_RESTORE";
    

}
