package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.texts.TextReference;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Level;

/**
 * Objects of this class represent field groups on a page.
 */
public class FieldGroup extends AbstractUFSComponent {
	/**
	 * Text ids use 0 for "no text", so buildOldTextIdList skips any id that is 0.
	 */
	private int fieldGroupDescriptionTextId;
	private int fieldGroupTextId;
	private int fieldGroupBottomTextId;
	private String fieldGroupId; // Screen field group id -- this is a logical key for a screen field group
	private String alignedGroupId;  // Id of other group, if any, aligned with this one horizontally
	private TextReference groupHeaderTextReference = null;
    private TextReference groupInfoTextReference = null;
    private TextReference groupTrailerTextReference = null;
	// WIDTH PREFERENCES FOR THIS FIELD GROUP (may override page level)
	private String labelWidth;
	private String fieldWidth;
	private String helpWidth;
	// Flag indicating whether to force width prefs for this group
	// (instead of width prefs from parent page)
	// Stored as Y or N
	private boolean overrideTemplateWidths;
	private Page page; // Page found on
	private ArrayList<FieldOnPage> fieldsOnPage;
	// SQL statements
	private static final String FETCH_FIELD_GROUP_SQL =
		"select * from page_field_groups "
			+ "where field_group_id = ? and page_id = ? and form_id = ?";
	// Field group element definitions
	public static final String ELEMENT_FIELDGROUP = "fieldGroup";
	public static final String ELEMENT_FIELDGROUPID = "fieldGroupId";
	public static final String ELEMENT_FIELDGROUPDESCRIPTIONTEXTID =
		"fieldGroupDescriptionTextId";
	public static final String ELEMENT_FIELDGROUPTEXTID = "fieldGroupTextId";
	public static final String ELEMENT_FIELDGROUPBOTTOMTEXTID =
		"fieldGroupBottomTextId";
	public static final String ELEMENT_TEMPLATESHEETID = "templateSheetId";
	public static final String ELEMENT_ALIGNEDGROUPID = "alignedGroupId";
	public static final String ELEMENT_FIELD_LABEL_WIDTH = "fieldLabelWidth";
	public static final String ELEMENT_FIELD_ELEMENT_WIDTH = "fieldElementWidth";
	public static final String ELEMENT_FIELD_HELP_WIDTH = "fieldHelpWidth";
	public static final String ELEMENT_OVERRIDE_TEMPLATE_WIDTH = "overrideTemplateWidth";
    // Text reference elements
    private static final String ELEMENT_TEXTREF_GROUPHEADER = "groupHeaderTextReference";
    private static final String ELEMENT_TEXTREF_GROUPINFO = "groupInfoTextReference";
    private static final String ELEMENT_TEXTREF_GROUPTRAILER = "groupTrailerTextReference";
	// Constants for topic identifiers
	public static final String GROUP_TOPIC_PREFIX = "GROUP:";
	protected String templateSheetId = null;

	/**
	 * Text ids start at 0, widths at null and fieldsOnPage at null until the first field is added.
	 */
	public FieldGroup(Page page, String fieldGroupId) throws FormException {
		super();
		this.page = page;
		this.fieldGroupId = fieldGroupId;
	}

	/**
	 * rs must already be positioned on this group's row. An SQLException while reading it is
	 * rethrown as FormConstructionException.
	 */
	public FieldGroup(String fieldGroupId, Page page, ResultSet rs)
		throws FormException {
		super();
		this.fieldGroupId = fieldGroupId;
		this.page = page;
		loadFieldGroupFromRepository(rs);
	}
	/**
	 * Adds associated FieldOnPage object to field group
	 */
	public void addFieldOnPage(FieldOnPage fop) {
		// The list is created on first add. removeFieldOnPage and containsField both accept a list
		// that was never created.
		if (fieldsOnPage == null) {
			fieldsOnPage = new ArrayList<FieldOnPage>();
		}
		// Duplicates are checked by identity, so the same object is held once, but an equal yet
		// distinct object is still added.
		if (!containsField(fop)) {
			fieldsOnPage.add(fop);
		}
	}
	/**
	 * Adds each non-zero text id of this group to the text list.
	 */
	public void buildOldTextIdList(Vector<Integer> textListVector)
		throws FormException {
			
		// Ids are appended in a fixed order: description, text, then bottom.
		if (fieldGroupDescriptionTextId != 0)
			textListVector.add(Integer.valueOf(fieldGroupDescriptionTextId)); 
		 
		if (fieldGroupTextId != 0)
			textListVector.add(Integer.valueOf(fieldGroupTextId)); 
		 
		if (fieldGroupBottomTextId != 0)
			textListVector.add(Integer.valueOf(fieldGroupBottomTextId)); 
	}
	/**
	* get internal identifier
	*/
	public String getId() {
		return fieldGroupId;
	}
	/**
	 * Writes nothing for a field group.
	 */
	public void exportItem(TransportProcessor tp) {
	}	
	/**
	 * Initializes the properties of this field group from the transport processor.
	 *
	 * @param tp - transport processor positioned on the field group element
	 */	
	public void importItem(TransportProcessor tp, 
			IUFSServletContextProxy context, TransportSelectionItem tsItem) throws FormException {

        // Base component properties are read first, while tp is still positioned on the field
        // group element.
        super.importComponent(tp);

		String optVal;
        
        // templateSheetId
        optVal = tp.getValueOfOptionalElement(ELEMENT_TEMPLATESHEETID);
        // When templateSheetId or alignedGroupId is absent, the current value is kept. The three
        // widths below are always overwritten and become null when absent.
        if (optVal != null) {
            this.setTemplateSheetId(optVal);
        }
              
        // alignedGroupId      
        optVal = tp.getValueOfOptionalElement(ELEMENT_ALIGNEDGROUPID);
        if (optVal != null) {
			alignedGroupId = optVal;
        }
		
		labelWidth = tp.getValueOfOptionalElement(ELEMENT_FIELD_LABEL_WIDTH);
		this.setFieldWidth(tp.getValueOfOptionalElement(ELEMENT_FIELD_ELEMENT_WIDTH));
		helpWidth = tp.getValueOfOptionalElement(ELEMENT_FIELD_HELP_WIDTH);
		// Only the exact value "Y" turns the override on. "N", any other value or a missing
		// element turns it off.
		String override = tp.getValueOfOptionalElement(ELEMENT_OVERRIDE_TEMPLATE_WIDTH);
		// store flag as boolean
		overrideTemplateWidths = (override != null && override.equals("Y"));		
		
		optVal = tp.getValueOfOptionalElement(ELEMENT_FIELDGROUPDESCRIPTIONTEXTID);
		// A null or empty value keeps the current id. A non-numeric value makes Integer.parseInt
		// throw NumberFormatException.
		if (!StringUtil.isStringNullOrEmpty(optVal)) {
			setFieldGroupDescriptionTextId(Integer.parseInt(optVal));
		}
	
		optVal = tp.getValueOfOptionalElement(ELEMENT_FIELDGROUPTEXTID);
		if (!StringUtil.isStringNullOrEmpty(optVal)) {
			setFieldGroupTextId(Integer.parseInt(optVal));
		}
		
		optVal = tp.getValueOfOptionalElement(ELEMENT_FIELDGROUPBOTTOMTEXTID);
		if (!StringUtil.isStringNullOrEmpty(optVal)) {
			setFieldGroupBottomTextId(Integer.parseInt(optVal));
		}
	         
        // Each text reference child is optional. After importing one, tp moves back up so the next
        // child is looked up from the field group element, not from inside the previous child.
        if (tp.moveToOptionalChild(ELEMENT_TEXTREF_GROUPHEADER)) {
			// Created empty and then filled from the element. When the element is absent the
			// reference stays as it was, possibly null.
			groupHeaderTextReference = new TextReference(null);
			groupHeaderTextReference.importItem(tp);
			tp.moveUpOneLevel();
        }

        if (tp.moveToOptionalChild(ELEMENT_TEXTREF_GROUPINFO)) {
			groupInfoTextReference = new TextReference(null);
			groupInfoTextReference.importItem(tp);
			tp.moveUpOneLevel();
        }
        
        if (tp.moveToOptionalChild(ELEMENT_TEXTREF_GROUPTRAILER)) {
			groupTrailerTextReference= new TextReference(null);
			groupTrailerTextReference.importItem(tp);
			tp.moveUpOneLevel();
        }
                                              		
	}
	/**
	* gets the id of the field group to which this field group is aligned
	* @return  String - id of aligned group, null if not aligned
	*/
	public String getAlignedGroupId() {
		return alignedGroupId;
	}
	/**
	 * Returns field group bottom text
	 */
	public int getFieldGroupBottomTextId() {
		return fieldGroupBottomTextId;
	}
	/**
	 * Returns field group description text
	 */
	public int getFieldGroupDescriptionTextId() {
		return fieldGroupDescriptionTextId;
	}
	/**
	 * Returns the field group id
	 */
	public String getFieldGroupId() {
		return fieldGroupId;
	}
	/**
	 * Returns field group text
	 */
	public int getFieldGroupTextId() {
		return fieldGroupTextId;
	}
	/**
	 * Returns the page this field group is on
	 */
	public Page getPage() {
		return page;
	}
	/**
	 * Construct topic identifier for this entity
	 */
	public String getTopic() {
		// For example, fieldGroupId "G1" gives "GROUP:G1".
		return GROUP_TOPIC_PREFIX + fieldGroupId;
	}
	/**
	 * Loads the field group properties from the current row of the result set
	 */
	private void loadFieldGroupFromRepository(ResultSet rs)
		throws FormException {
		try {
			// The column names must match the page_field_groups row. A positive holder_id places
			// the group inside a component holder on the page.
			setContainingComponentHolderId(rs.getInt("holder_id"));
			fieldGroupDescriptionTextId =
				rs.getInt("field_group_descr_text_id");
			fieldGroupTextId = rs.getInt("field_group_text_id");
			fieldGroupBottomTextId = rs.getInt("field_group_btext_id");
			templateSheetId = rs.getString("template_sheet_id");
			alignedGroupId = rs.getString("aligned_group_id");
			labelWidth = rs.getString("field_label_width");
			fieldWidth = rs.getString("field_element_width");
			helpWidth = rs.getString("help_width");
			String override = rs.getString("override_template_widths");
			// store flag as boolean
			overrideTemplateWidths = (override != null && override.equals("Y"));
				
            // Unlike import, all three references are always created here, even when their columns
            // are null.
            groupHeaderTextReference = new TextReference(rs.getString("textid_groupheader"), rs.getString("textns_groupheader"));
            groupInfoTextReference = new TextReference(rs.getString("textid_groupinfo"), rs.getString("textns_groupinfo"));
            groupTrailerTextReference = new TextReference(rs.getString("textid_grouptrailer"), rs.getString("textns_grouptrailer"));
                
		} catch (SQLException se) {
			// Both the statement text and the driver message are logged before rethrowing.
			ELogger.log(Level.ERROR,
				"SQL error on statement " + FETCH_FIELD_GROUP_SQL,
				false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException(
				"SQL error reading field group data from repository database. "
					+ se.getMessage());
		}
	}
	/**
	 * Removes associated FieldOnPage object from field group
	 */
	public void removeFieldOnPage(FieldOnPage fop) {
		if (fieldsOnPage != null) {
			// ArrayList.remove uses equals and removes only the first match. This differs from the
			// identity check in containsField.
			fieldsOnPage.remove(fop);
		}
	}
	/**
	 * Set component field value
	 */
	public void setFieldGroupBottomTextId(int newFieldGroupBottomTextId) {
		fieldGroupBottomTextId = newFieldGroupBottomTextId;
	}
	/**
	 * Set component field value
	 */
	public void setFieldGroupDescriptionTextId(int newFieldGroupDescriptionTextId) {
		fieldGroupDescriptionTextId = newFieldGroupDescriptionTextId;
	}
	/**
	 * Set component field value
	 */
	public void setFieldGroupTextId(int newFieldGroupTextId) {
		fieldGroupTextId = newFieldGroupTextId;
	}
	/**
	 * Set component field value
	 */
	public void setPage(Page newPage) {
		page = newPage;
	}
/**
 * Set component field value
 */
public void setTemplateSheetId(String newTemplateSheetId) {
	templateSheetId = newTemplateSheetId;
}
	public String getTemplateSheetId() {
		return (templateSheetId);
	}
	/**
	 * Method to determine if this component is linked
	 * Field Groups are linked if they are on a page that is linked
	 * or, if they are in a component holder that is linked themselves (vs. the container)
	 */
	public boolean isLinkedComponent() {
		// page must be set, otherwise this throws NullPointerException.
		return page.isLinkedComponent() || super.isLinkedComponent();
	}    
    /**
     * Get the actual holder object containing this field group
     * Support case where field group container is a page or component holder instance
     */
    public ComponentHolder getContainingComponentHolder() {
        // A positive holder id resolves to that holder within the page. 0 or less falls back to
        // the holder containing the page itself.
        if (_containingComponentHolderId > 0) {
            return page.getComponentHolder(_containingComponentHolderId);
        }else {
            return page.getContainingComponentHolder();
        }
    }
	/**
	 * Checks if given item is contained in one of fields subobject
	 *
	 * @param fop field on page object to be searched for
	 */
	private boolean containsField(FieldOnPage fop) {
		if (fieldsOnPage == null)
			return false;
		for (FieldOnPage f : fieldsOnPage) {
			// Identity comparison, not equals.
			if (f == fop)
				return true;
		}
		return false;
	}
	public String getFieldWidth(Template template)
	{
		// Override wins even when the group's own width is null. Without override, a null template
		// yields null, and otherwise the page supplies the width.
		if(isOverrideTemplateWidths())
			return fieldWidth;
		if(template==null)
			return null;
		return page.getFieldWidth(template);
	}
	public void setFieldWidth(String string)
	{
		fieldWidth = string;
	}

	public String getHelpWidth(Template template)
	{
		// Same precedence as getFieldWidth.
		if(isOverrideTemplateWidths())
			return helpWidth;
		if(template==null)
			return null;
		return page.getHelpWidth(template);
	}
	public String getLabelWidth(Template template)
	{
		// Same precedence as getFieldWidth.
		if(isOverrideTemplateWidths())
			return labelWidth;
		if(template==null)
			return null;
		return page.getLabelWidth(template);
	}
	public boolean isOverrideTemplateWidths()
	{
		return overrideTemplateWidths;
	}
	public String getName()
	{
		return fieldGroupId;
	}
	public TextReference getGroupHeaderTextReference() {
		return groupHeaderTextReference;
	}
	public void setGroupHeaderTextReference(TextReference groupHeaderTextReference) {
		this.groupHeaderTextReference = groupHeaderTextReference;
	}
	public TextReference getGroupInfoTextReference() {
		return groupInfoTextReference;
	}
	public void setGroupInfoTextReference(TextReference groupInfoTextReference) {
		this.groupInfoTextReference = groupInfoTextReference;
	}
	public TextReference getGroupTrailerTextReference() {
		return groupTrailerTextReference;
	}
	public void setGroupTrailerTextReference(TextReference groupTrailerTextReference) {
		this.groupTrailerTextReference = groupTrailerTextReference;
	}
}
