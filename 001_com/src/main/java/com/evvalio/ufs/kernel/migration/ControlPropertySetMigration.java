/*
 * Copies a template's control property sets to and from a transport document. Export writes a
 * controlPropertySets element tagged with the control type, holding one child per set with its id,
 * default flag and serialized properties. Import reverses this and builds each ControlPropertySet
 * against the given template. Each set is added to the collection only after it has been read, so
 * the id check for a later set sees the sets already added.
 */
package com.evvalio.ufs.kernel.migration;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySet;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySets;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.controls.Control;

public class ControlPropertySetMigration {

    private static final String ELEMENT_CONTROL_PROPERTY_SETS = "controlPropertySets";
    private static final String ELEMENT_CONTROL_PROPERTY_SETS_TYPE = "controlType";
    private static final String ELEMENT_CONTROL_PROPERTY_SET = "controlPropertySet";
    private static final String ELEMENT_PROPERTY_SET_ID = "propertySetId";
    private static final String ELEMENT_PROPERTY_SET_DEFAULT = "propertySetDefault";
    private static final String ELEMENT_PROPERTY_SET_PROPERTIES = "propertySetProperties";


    public static void importControlPropertySets(TransportProcessor tp, PresentationTemplate template, ControlPropertySets controlPropertySets) throws FormException {
        tp.moveToChildAndRename(ELEMENT_CONTROL_PROPERTY_SETS);
        controlPropertySets.setControlType((tp.getValueOfAttribute(ELEMENT_CONTROL_PROPERTY_SETS_TYPE)));

        // Every child of the container is treated as a property set; zero children adds no sets.
        int childCount = tp.getChildrenCount();
        for(int i=0;i<childCount;i++){
            ControlPropertySet cps = new ControlPropertySet(template);
            importControlPropertySet(tp, controlPropertySets, cps, template);
            // The set is added after its import, so it is not yet in the collection handed to
            // createUniquePropertySetId while its own id is chosen.
            controlPropertySets.addControlPropertySet(cps);
        }
        tp.moveUpOneLevel();
    }


    public static void exportControlPropertySets(TransportProcessor tp, ControlPropertySets controlPropertySets) throws FormException {
        // The control type goes on the container as an attribute, which importControlPropertySets
        // reads back with getValueOfAttribute.
        tp.addNewElementAndRename(ELEMENT_CONTROL_PROPERTY_SETS, ELEMENT_CONTROL_PROPERTY_SETS_TYPE, controlPropertySets.getControlType(), true);
        for(ControlPropertySet controlPropertySet : controlPropertySets.getControlPropertySets()) {
            exportControlPropertySet(tp, controlPropertySet);
        }
        tp.moveUpOneLevel(ELEMENT_CONTROL_PROPERTY_SETS);
    }

  /**
   * 
   * Export one Control Property Set
   * @param tp
   * @param controlPropertySet
   * @throws com.evvalio.ufs.kernel.FormException
  */
    private static void exportControlPropertySet(TransportProcessor tp, ControlPropertySet controlPropertySet) throws FormException {
        tp.addNewElementAndRename(ELEMENT_CONTROL_PROPERTY_SET, true);
        tp.addNewElement(ELEMENT_PROPERTY_SET_ID, controlPropertySet.getPropertySetId());
        tp.addNewElement(ELEMENT_PROPERTY_SET_DEFAULT, controlPropertySet.isDefaultPropertySet() ? "Y" : "N");
        // The properties travel as the string from serializePropertySet, and import turns that
        // string back into a Control with parsePropertySet.
        tp.addNewElement(ELEMENT_PROPERTY_SET_PROPERTIES, controlPropertySet.serializePropertySet());
        tp.moveUpOneLevel(ELEMENT_CONTROL_PROPERTY_SET);
    }
    
  /**
   * 
   * Import one Control Property Set
   * @param tp
   * @param controlPropertySets
   * @param controlPropertySet 
   * @param template
   * @throws com.evvalio.ufs.kernel.FormException 
   */
    private static void importControlPropertySet(TransportProcessor tp, ControlPropertySets controlPropertySets,
            ControlPropertySet controlPropertySet, PresentationTemplate template) throws FormException{
        tp.moveToChildAndRename(ELEMENT_CONTROL_PROPERTY_SET);
        String id = tp.getValueOfElement(ELEMENT_PROPERTY_SET_ID);
        // Only an exact Y marks the set as default; N or any other text leaves it non-default.
        controlPropertySet.setDefaultPropertySet(StringUtil.areStringsEqual("Y", tp.getValueOfElement(ELEMENT_PROPERTY_SET_DEFAULT)));
        String controlSet = tp.getValueOfElement(ELEMENT_PROPERTY_SET_PROPERTIES);
        // When the properties are empty or missing, no Control is parsed and the transported id is
        // kept as it is; otherwise the id may be replaced by one that createUniquePropertySetId
        // derives from the control type id, the transported id and the sets already present.
        if(!StringUtil.isStringNullOrEmpty(controlSet)){
            Control control = ControlPropertySet.parsePropertySet(controlSet, template);
            controlPropertySet.setControlPropertySet(control);
            id = template.createUniquePropertySetId(control.getCtrlTypeId(), id, controlPropertySets);
        }
        controlPropertySet.setPropertySetId(id);
        tp.moveUpOneLevel();
    }





}
