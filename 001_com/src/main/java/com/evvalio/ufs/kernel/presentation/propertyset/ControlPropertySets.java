package com.evvalio.ufs.kernel.presentation.propertyset;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.migration.ControlPropertySetMigration;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.migration.TransportProcessor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the property sets of one control type. The list keeps insertion order, and only
 * getSortedPropertySets orders by id.
 */
public class ControlPropertySets implements Serializable {

	private String controlType;
	private ArrayList<ControlPropertySet> controlPropertySets;
	
	public ControlPropertySets() {
		this(null);
	}
	
	public ControlPropertySets(String controlType) {
		this(controlType, new ArrayList<ControlPropertySet>());
	}
	
	/**
	 * The given list is stored as is, not copied, so later changes by the caller show up here.
	 */
	public ControlPropertySets(String controlType, ArrayList<ControlPropertySet> controlPropertySets) {
		this.controlType = controlType;
		this.controlPropertySets = controlPropertySets;
	}
	
	public String getControlType() {
		return controlType;
	}
	
	public void setControlType(String controlType) {
		this.controlType = controlType;
	}

	public void addControlPropertySet(ControlPropertySet controlPropertySet){
		controlPropertySets.add(controlPropertySet);
	}
	
	public void removeControlPropertySet(ControlPropertySet controlPropertySet){
		// ArrayList.remove matches with ControlPropertySet.equals. It removes the first set equal
		// by template id, type and id, which need not be the same instance.
		controlPropertySets.remove(controlPropertySet);
	}
	
	/**
	 * @return an iterator of all of the control property sets.
	 */
	public Iterator<ControlPropertySet> getControlPropertySetsIter(){
		return controlPropertySets.iterator();
	}
	
	/**
	 * Returns the live internal list; changes made through it change this collection.
	 */
	public List<ControlPropertySet> getControlPropertySets() {
		return controlPropertySets;
	}	
	
	/**
	 * Returns a sorted array based on this instance's private <code>controlPropertySets</code> ArrayList
	 * @return
	 */
	public ControlPropertySet[] getSortedPropertySets(){
		// Sorts a copy using compareTo, i.e. by property set id; the internal list keeps its
		// order.
		ControlPropertySet[] controlSets = controlPropertySets.toArray(new ControlPropertySet[controlPropertySets.size()]);
		Arrays.sort(controlSets);
		
		return controlSets;
	}
	
	public void setControlPropertySets(ArrayList<ControlPropertySet> controlPropertySets){
		this.controlPropertySets = controlPropertySets;
	}
	
	public ControlPropertySet findControlPropertySet(String propertySetId){
		for (ControlPropertySet set : this.controlPropertySets){
			// Unlike getPropertySetById, this uses StringUtil.areStringsEqual, so the two lookups
			// can disagree on case.
			if (StringUtil.areStringsEqual(propertySetId, set.getPropertySetId())){
				return set;
			}
		}
		return null;
	}
	
	public ControlPropertySet getDefaultControlPropertySet(){
		for (ControlPropertySet set : this.controlPropertySets){
			// The first flagged set wins if several are flagged; null when none is.
			if (set.isDefaultPropertySet()) return set;
		}
		return null;
	}
	
	public boolean contains(ControlPropertySet controlPropertySet){
		// Uses ControlPropertySet.equals, not instance identity.
		return controlPropertySets.contains(controlPropertySet);
	}
	
	/**
	 * Import the instance information from the given <code>TransportProcessor</code>
	 * 
	 * @param tp
	 * @param presentationTemplate
	 */
	public void importItem(TransportProcessor tp, PresentationTemplate presentationTemplate) throws FormException {
		ControlPropertySetMigration.importControlPropertySets(tp, presentationTemplate, this);
	}

	/**
	 * Export the instance information to the given <code>TransportProcessor</code>
	 * 
	 * @param tp
	 */
	public void exportItem(TransportProcessor tp) throws FormException {
		ControlPropertySetMigration.exportControlPropertySets(tp, this);
	}
	
	/**
	 * Checks if there exists a <code>PropertySet</code> with the given name for this instance.
	 * @param propertySetName
	 * @return <code>true</code> if it does, <code>false</code> otherwise.
	 */
	public boolean existsPropertySetWithName(String propertySetName){
		// Goes through the case-insensitive lookup, so "Main" and "main" count as the same name.
		return this.getPropertySetById(propertySetName) != null;
		
	}
	
	/**
	 * Gets the PropertySet with the given <code>propertySetId</code> for this instance.
	 * @param propertySetId - the id of the PropertySet for this <code>ControlPropertySets</code> instance.
	 * @return the found <code>ControlPropertySet</code> or <code>null</code> if one wasn't found with the given <code>propertySetId</code>.
	 */
	public ControlPropertySet getPropertySetById(String propertySetId){
		for (ControlPropertySet cps : controlPropertySets){
			// propertySetId must not be null, because equalsIgnoreCase is called on it.
			if (propertySetId.equalsIgnoreCase(cps.getPropertySetId())){
				return cps;
			}
		}
		return null;
	}

	/**
	 * Replaces a like named propertySet in this instance's <code>ArrayList&lt;ControlPropertySet&gt;</code> with
	 * the given <code>controlPropertySet</code> paramater. If no ControlPropertySet is found with a name equal
	 * to the given <code>controlPropertySet</code> parameter, then the given parameter is appended to the internal 
	 * ArrayList of ControlPropertySets 
	 * @param controlPropertySet
	 * @return a copy of the ControlPropertySet as it was before being replaced or <code>null</code> if the 
	 * 		   given <code>controlPropertySet</code> was added to the <code>ArrayList&lt;ControlPropertySet&gt;</code>.
	 */
	public ControlPropertySet replaceLikeNamedPropertySet(ControlPropertySet controlPropertySet){
		// The match ignores case. Only the control of the existing set is swapped in; its id,
		// default flag and template stay as they were. The returned copy keeps the old control.
		ControlPropertySet existingPropertySet = getPropertySetById(controlPropertySet.getPropertySetId());
		ControlPropertySet existingPropertySetClone = null;

		if (existingPropertySet != null) {
			
	 		// Save a clone of the existing PropertySet before it is changed.
	 		existingPropertySetClone = new ControlPropertySet(existingPropertySet);

			// If the propertyset exists then just update it.
			existingPropertySet.setControlPropertySet(controlPropertySet.getControlPropertySet());
		} else {
			// With no match, the given instance itself is appended, not a copy.
			addControlPropertySet(controlPropertySet);
		}

		return existingPropertySetClone;
	}

}
