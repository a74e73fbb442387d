/*
 * Provides a style sheet naming dialog that limits the name field to the style sheet's maximum
 * name length.
 */
package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.ufs.designer.client.entities.SimpleEntityNameDialog;
import com.evvalio.ufs.kernel.presentation.StyleSheet;

public class NewStyleSheetDialog extends SimpleEntityNameDialog {

  public NewStyleSheetDialog(String initialName,String title, String message, String[] illegalNames) {
    super(initialName,title, message, illegalNames);
  }

  protected int getNameFieldMaxLength() {
    return StyleSheet.MAXIMUM_NAME_LENGTH;
  }

}
