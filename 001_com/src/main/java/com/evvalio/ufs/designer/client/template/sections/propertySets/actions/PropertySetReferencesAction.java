/*
 * Shows where a single selected property set is used, in the designer's references tab. It asks
 * PropertySetHelper.loadUsagesFromServer for the usages of the selection under the current
 * template id. Each sorted PropertySetReference becomes an Entity typed as a form or a component.
 * These entities are passed to refreshUsagesPanel together with an entity for the property set
 * itself and the nested PropertySetEntityType.
 */
package com.evvalio.ufs.designer.client.template.sections.propertySets.actions;

import com.evvalio.common.gui.BaseAction;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.client.template.sections.propertySets.PropertySetHelper;
import com.evvalio.ufs.designer.client.template.tree.PresentationTemplateTreeView;
import com.evvalio.ufs.designer.server.PropertySetReference;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.presentation.propertyset.PropertySet;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.swing.KeyStroke;

public class PropertySetReferencesAction 
extends BaseAction{
	
	private PresentationTemplateTreeView view;

	public PropertySetReferencesAction(PresentationTemplateTreeView view) {
		this.view = view;
	}

	protected KeyStroke getAccelerator() {
		return PropertySetReferencesAction.getKeyStroke();
	}

	public static KeyStroke getKeyStroke() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK);
	}

	protected String getImageFile() {
		return "images/ref.gif";
	}

	protected String getItemText() {
		return "References";
	}

	protected String getTooltip() {
		return "Show References";
	}

	public void actionPerformed(ActionEvent e) {
		List<PropertySet> selectedPropertySets = view.getTree().getSelectedPropertySets();
		
		// Runs only when exactly one property set is selected; otherwise nothing is shown.
		if (selectedPropertySets.size() == 1){
			PropertySet findUsage = selectedPropertySets.get(0);
			
			
			HashMap<PropertySet, HashSet<PropertySetReference>> usages = 
				PropertySetHelper.loadUsagesFromServer(
						selectedPropertySets, 
						view.getEditor().getPresentationTemplate().getTemplateId());
		
			ArrayList<Entity> usageEntities = new ArrayList<Entity>();
			
			// References are read only from a map with exactly one entry. A null map or one of
			// another size leaves the list empty, so the panel shows the set with no references.
			if(usages != null && usages.size() == 1){
				HashSet<PropertySetReference> usageStrings = usages.values().iterator().next();
				ArrayList<PropertySetReference> usageArray = new ArrayList<PropertySetReference>(usageStrings);
				
				// Sorting uses PropertySetReference's natural ordering, so the panel order does
				// not depend on the HashSet's iteration order.
				Collections.sort(usageArray);
				
				if(usageArray != null){
					for (PropertySetReference usageStr : usageArray) {
						String type = "ET_FORM";
						// References flagged isComponent become ET_COMPONENT entities and all
						// others become ET_FORM entities, each keyed by componentId.
						if(usageStr.isComponent){
							type = "ET_COMPONENT";
						}
						usageEntities.add(new Entity(usageStr.componentId, type));
					}
				}
			}

			Entity propertySetEntity = new Entity(
					findUsage.getPropertySetId(), 
					"ET_PROPERTY_SET");
			
			Entity[] entities = usageEntities.toArray(new Entity[usageEntities.size()]);
			DesignerApplet.APPLET.getReferencesTabPane().refreshUsagesPanel(
					propertySetEntity, 
					entities, 
					new PropertySetEntityType());
		}
	}
	
	/**
	 * Entity type given to the references panel for the property set itself, built with the
	 * ET_PROPERTY_SET id, singular and plural display names and the letter P. The boolean flags
	 * take their meaning from EntityType.
	 */
	private class PropertySetEntityType
	extends EntityType{

		public PropertySetEntityType() {
			super(
					"ET_PROPERTY_SET", 
					"Property Set", 
					"Property Sets", 
					'P', 
					null, 
					false, 
					false, 
					false, 
					false, 
					false, 
					false, 
					false, 
					false, 
					false, 
					false, 
					true, 
					true);

		}		
	}
}
