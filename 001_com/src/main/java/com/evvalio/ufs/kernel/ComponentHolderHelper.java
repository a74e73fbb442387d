/*
 * Asks the designer user to confirm deleting or cutting a linked component. Every member of the
 * holder's component collection is listed by kind in a confirmation dialog, and the user's answer
 * is returned.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.texts.ComponentText;

import java.util.Collection;
import java.util.Iterator;

public class ComponentHolderHelper {


	 public static boolean confirmComponentDelete(ComponentHolder holder, boolean isCut) {
	 
		 // With a null collection no dialog is shown and true is returned. A non-null but empty
		 // collection still shows the dialog, with an empty list.
		 Collection components = holder.getComponents();
		 if (components != null) {
			 StringBuffer message = new StringBuffer("** This is part of a linked component **\n\n$ this will delete the entire component which consists of:");
			 Iterator iter = components.iterator();
			 while (iter.hasNext()) {
				UFSComponent comp = (UFSComponent)iter.next();
				if (comp instanceof Page) {
					message.append("\n   Page: " + ((Page)comp).getPageName()); 
				}else if (comp instanceof Control) {
					message.append("\n   Control: " + ((Control)comp).getCtrl()); 
				}else if (comp instanceof FormFieldI) {
					FormFieldI f = (FormFieldI)comp;
					if (f.isTableField()) {
						message.append("\n   Table: " + f.getFieldName());
						// Assumes that a field reporting isTableField is a TableField. Each of its
						// columns is listed under it, while column fields met on their own are
						// skipped by the next branch.
						TableField tf = (TableField)f;
						for (int i = 0; i < tf.getTableColumns().length; i++) {
							TableColumnFieldI tcf = tf.getTableColumns()[i];	
							message.append("\n   Table column: " + tcf.getFieldName());
						}
					}else if (!f.isColumnField()) {
						message.append("\n   Field: " + f.getFieldName());
					}
				}else if (comp instanceof ComponentText) {
					message.append("\n   Text: " + ((ComponentText)comp).getTextId());
				}
			 }
			message.append("\n\nDo you want to continue?");
		
			// now use designer helpers to tell the user this info so it can be confirmed
			String actionText = "Deleting";
			if (isCut)
				actionText = "Cutting";	 
				
			return DesignerHelper.displaySubstitutableScrollableConfirmationMessage(message.toString(), actionText);	
				 
		 }
	 
		 return true;
	 }

}
