/*
 * Models one field or button placed on a page in the older layout. It is filled either from a
 * repository row or by importItem from an export, and exportItem writes it back in the element
 * layout that importItem reads. The page is the hub: the field is resolved through the page's root
 * component, the containing holder and the field group are looked up by id through the page, and
 * the topic is built from the page's topic. Buttons also carry a ButtonFOPConfig, created only
 * when the button flag is set. Subclasses add their own elements through importSubclassItems,
 * which importItem calls last.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Level;

/**
 * The pre-4.0 page layout model: one field (or button) placed on a page, read from table
 * field_on_pages or from an older export. Kept for the repository, the migration and the 3.4
 * upgrade converters, which turn it into page controls.
 */
public class FieldOnPage extends AbstractUFSComponent
{
	public static final String FOP_TYPE_FIELD = "F";
	public static final String FOP_TYPE_TABLE = "T";
	public static final String FOP_TYPE_COLUMN = "C";

	/**
	 * These element names are shared with other classes. On import, an element named button marks
	 * a button even when it has no isButton element.
	 */
	public static final String ELEMENT_FIELDONPAGE = "fieldOnPage";
	public static final String ELEMENT_BUTTON = "button";
	public static final String ELEMENT_FIELDONPAGEID = "fieldOnPageId";
	public static final String ELEMENT_FIELDID = "fieldId";

	/**
	 * exportItem writes these child element names and importItem reads them, so they must stay
	 * identical in both for an export to round-trip.
	 */
	private static final String ELEMENT_NEXTFIELDONPAGEID = "nextFieldOnPageId";
	private static final String ELEMENT_MANDATORY = "mandatory";
	private static final String ELEMENT_HIDDEN = "hidden";
	private static final String ELEMENT_DISPLAYONLY = "displayOnly";
	private static final String ELEMENT_BEFOREFIELDEVENTID = "beforeFieldEventId";
	private static final String ELEMENT_AFTERFIELDEVENTID = "afterFieldEventId";
	private static final String ELEMENT_IMMEDFIELDEVENTID = "immedFieldEventId";
	private static final String ELEMENT_IMMEDIATEVALIDATION = "immediateValidation";
	private static final String ELEMENT_NEWLINE = "newLine";
	private static final String ELEMENT_FIELDGROUPID = "fieldGroupId";
	private static final String ELEMENT_ISBUTTON = "isButton";
	private static final String ELEMENT_DISPLAYCOLUMN = "displayColumn";
	private static final String ELEMENT_HYPERLINK = "hyperlink";
	private static final String ELEMENT_SOURCEFOPID = "sourceFieldOnPageId";

	/**
	 * The owning page. Every lookup of the field, the holder, the field group and the topic goes
	 * through it, and both constructors set it.
	 */
	protected Page page;
	protected int fieldOnPageId;
	protected FormFieldI field;
	/**
	 * Id of the following field on page. It is 0 when the column is SQL NULL (getInt returns 0) or
	 * when the export has no value.
	 */
	protected int nextFieldOnPageId;
	protected boolean mandatory;
	protected boolean hidden;
	protected boolean displayOnly;
	protected String beforeFieldEventId;
	protected String afterFieldEventId;
	protected String immedFieldEventId;
	protected boolean immediateValidation;
	protected boolean newLine;
	/**
	 * Field group id on the page. It is null when the row or export has none, and
	 * removeFromFieldGroup clears it.
	 */
	protected String fieldGroupId;
	protected boolean button;
	protected int displayColumn;
	protected boolean hyperlink;
	protected int sourceFieldOnPageId;
	/**
	 * Set only for buttons, either by the repository constructor or by importItem once the button
	 * flag is known; it stays null for plain fields.
	 */
	private ButtonFOPConfig buttonConfig;
	/**
	 * Cached result of looking up fieldGroupId. It is excluded from serialization, and
	 * getFieldGroup looks it up again whenever it is null.
	 */
	private transient FieldGroup fieldGroup;

	/**
	 * Repository path: the row of field_on_pages (or of the table column join) is positioned on
	 * this field on page.
	 */
	public FieldOnPage(int fieldOnPageIdIn, Page pageIn, ResultSet rs, Connection con) throws FormException
	{
		// The component id is the field on page id as a string, the same value getId returns.
		super(String.valueOf(fieldOnPageIdIn));
		page = pageIn;
		fieldOnPageId = fieldOnPageIdIn;
		try
		{
			// The field is not read from the row; it is looked up in the page's root component by
			// field_id.
			field = page.getRootComponent().getField(rs.getInt("field_id"));
			nextFieldOnPageId = rs.getInt("next_field_id");
			// Flag columns are true only for exactly "Y"; "N", lower-case "y" and NULL all give
			// false.
			mandatory = "Y".equals(rs.getString("mandatory"));
			hidden = "Y".equals(rs.getString("hidden"));
			displayOnly = "Y".equals(rs.getString("display_only"));
			beforeFieldEventId = rs.getString("before_field_event_id");
			afterFieldEventId = rs.getString("after_field_event_id");
			immedFieldEventId = rs.getString("immed_field_event_id");
			immediateValidation = "Y".equals(rs.getString("immediate_validation"));
			newLine = "Y".equals(rs.getString("new_line"));
			fieldGroupId = rs.getString("field_group_id");
			button = "Y".equals(rs.getString("button"));
			displayColumn = rs.getInt("display_column");
			// The holder id goes into the inherited field that getContainingComponentHolder reads;
			// a NULL column gives 0.
			_containingComponentHolderId = rs.getInt("holder_id");
			hyperlink = "Y".equals(rs.getString("hyperlink"));
			sourceFieldOnPageId = rs.getInt("source_fop_id");
		}
		catch (SQLException se)
		{
			ELogger.log(Level.ERROR, se.getMessage(), true);
			throw new FormConstructionException("SQL error reading field on page from repository database. " + se.getMessage());
		}
		// The connection must still be open here, because the button config reads its own data
		// through it.
		if (button)
		{
			buttonConfig = new ButtonFOPConfig(page.getRootComponent(), page.getPageId(), fieldOnPageId, con);
		}
	}

	/**
	 * New or imported field on page for the given field.
	 */
	public FieldOnPage(int fieldOnPageIdIn, Page pageIn, FormFieldI fieldIn) throws FormException
	{
		// Only the ids, the page and the field are set: flags stay false, numbers stay 0 and there
		// is no button config until importItem or the setters fill them.
		super(String.valueOf(fieldOnPageIdIn));
		page = pageIn;
		fieldOnPageId = fieldOnPageIdIn;
		field = fieldIn;
	}

	public String getId()
	{
		return String.valueOf(fieldOnPageId);
	}

	public String getName()
	{
		// Falls back to the numeric id when no field is bound, so field on page 42 with a null
		// field is named "42".
		return field == null ? getId() : field.getFieldName();
	}

	public String getTopic()
	{
		// For a page whose topic is T, field on page 7 gives T:FOP:7.
		return page.getTopic() + ":FOP:" + fieldOnPageId;
	}

	public ComponentHolder getContainingComponentHolder()
	{
		return getContainingComponentHolder(true);
	}

	/**
	 * @param searchRootComponent false: only the page's own holders; true: then the root component's
	 */
	public ComponentHolder getContainingComponentHolder(boolean searchRootComponent)
	{
		if (searchRootComponent)
		{
			return page.getComponentHolder(_containingComponentHolderId);
		}
		// The local holders map is keyed by Integer, so the int id is boxed for the lookup; an id
		// not in the map gives null.
		return page.getLocalComponentHolders().get(Integer.valueOf(_containingComponentHolderId));
	}

	public Page getPage()
	{
		return page;
	}

	public FormFieldI getField()
	{
		return field;
	}

	public int getFieldOnPageId()
	{
		return fieldOnPageId;
	}

	public int getSourceFieldOnPageId()
	{
		return sourceFieldOnPageId;
	}

	public int getNextFieldOnPageId()
	{
		return nextFieldOnPageId;
	}

	public boolean isMandatory()
	{
		return mandatory;
	}

	public boolean isHidden()
	{
		return hidden;
	}

	public boolean isDisplayOnly()
	{
		return displayOnly;
	}

	public boolean isHyperlink()
	{
		return hyperlink;
	}

	public boolean isNewLine()
	{
		return newLine;
	}

	public void setNewLine(boolean newLineIn)
	{
		newLine = newLineIn;
	}

	public boolean isImmediateValidation()
	{
		return immediateValidation;
	}

	public String getBeforeFieldEventId()
	{
		return beforeFieldEventId;
	}

	public String getAfterFieldEventId()
	{
		return afterFieldEventId;
	}

	public String getImmedFieldEventId()
	{
		return immedFieldEventId;
	}

	public boolean isButton()
	{
		return button;
	}

	public boolean isTable()
	{
		return false;
	}

	public ButtonFOPConfig getButtonConfig()
	{
		return buttonConfig;
	}

	public int getDisplayColumn()
	{
		return displayColumn;
	}

	public void setDisplayColumn(int column)
	{
		displayColumn = column;
	}

	public String getFieldGroupId()
	{
		return fieldGroupId;
	}

	/**
	 * Joins the field group of the page named by fieldGroupId (none when it is empty or unknown).
	 */
	public void setFieldGroup()
	{
		// A null id clears the cache without a page lookup. An id the page does not know also
		// leaves the cache null, and then no group is joined.
		fieldGroup = fieldGroupId == null ? null : page.getFieldGroup(fieldGroupId);
		if (fieldGroup != null)
		{
			fieldGroup.addFieldOnPage(this);
		}
	}

	public FieldGroup getFieldGroup()
	{
		// Resolves the group lazily without joining it, unlike setFieldGroup; a group once found
		// stays cached.
		if (fieldGroup == null && fieldGroupId != null)
		{
			fieldGroup = page.getFieldGroup(fieldGroupId);
		}
		return fieldGroup;
	}

	public void removeFromFieldGroup()
	{
		// Goes through getFieldGroup rather than the field, so a group that has not been resolved
		// yet is still found and left.
		FieldGroup group = getFieldGroup();
		if (group != null)
		{
			group.removeFieldOnPage(this);
		}
		// Both the cached group and its id are cleared, so later lookups find nothing and
		// exportItem passes a null group id.
		fieldGroup = null;
		fieldGroupId = null;
	}

	/**
	 * Reads the element layout written by exportItem. The caller is positioned on this field on
	 * page's element.
	 */
	public void importItem(TransportProcessor tp, IUFSServletContextProxy proxy, TransportSelectionItem tsItem)
			throws FormException
	{
		// Numbers are parsed only when the element is present and non-empty, so an absent element
		// keeps the current value (0 for a new object); non-numeric text throws
		// NumberFormatException.
		String val = tp.getValueOfOptionalElement(ELEMENT_NEXTFIELDONPAGEID);
		if (val != null && val.length() > 0) nextFieldOnPageId = Integer.parseInt(val);
		mandatory = "Y".equals(tp.getValueOfOptionalElement(ELEMENT_MANDATORY));
		hidden = "Y".equals(tp.getValueOfOptionalElement(ELEMENT_HIDDEN));
		displayOnly = "Y".equals(tp.getValueOfOptionalElement(ELEMENT_DISPLAYONLY));
		// Event ids are taken as given, and are null when the element is absent.
		beforeFieldEventId = tp.getValueOfOptionalElement(ELEMENT_BEFOREFIELDEVENTID);
		afterFieldEventId = tp.getValueOfOptionalElement(ELEMENT_AFTERFIELDEVENTID);
		immedFieldEventId = tp.getValueOfOptionalElement(ELEMENT_IMMEDFIELDEVENTID);
		immediateValidation = "Y".equals(tp.getValueOfOptionalElement(ELEMENT_IMMEDIATEVALIDATION));
		newLine = "Y".equals(tp.getValueOfOptionalElement(ELEMENT_NEWLINE));
		fieldGroupId = tp.getValueOfOptionalElement(ELEMENT_FIELDGROUPID);
		// An element named button counts as a button even without isButton set to Y.
		button = "Y".equals(tp.getValueOfOptionalElement(ELEMENT_ISBUTTON)) || tp.getCurrentElement().getName().equals(ELEMENT_BUTTON);
		val = tp.getValueOfOptionalElement(ELEMENT_DISPLAYCOLUMN);
		if (val != null && val.length() > 0) displayColumn = Integer.parseInt(val);
		hyperlink = "Y".equals(tp.getValueOfOptionalElement(ELEMENT_HYPERLINK));
		val = tp.getValueOfOptionalElement(ELEMENT_SOURCEFOPID);
		if (val != null && val.length() > 0) sourceFieldOnPageId = Integer.parseInt(val);
		// The shared component elements are read after this class's own elements, matching
		// exportItem, which writes them last.
		importComponent(tp);
		if (button)
		{
			// Unlike the repository path, the button config is built from the page object and
			// reads its own elements from tp.
			buttonConfig = new ButtonFOPConfig(page.getRootComponent(), page, fieldOnPageId);
			buttonConfig.importItem(tp);
		}
		// Runs last, so subclasses see every base field already set.
		importSubclassItems(tp, proxy, tsItem);
	}

	/**
	 * Hook for the subclasses (tables, table columns) to read their own elements.
	 */
	protected void importSubclassItems(TransportProcessor tp, IUFSServletContextProxy proxy,
			TransportSelectionItem tsItem) throws FormException
	{
	}

	public void exportItem(TransportProcessor tp) throws FormException
	{
		// A missing field is written as an empty id. Numbers are written even when 0, and
		// importItem reads them back as 0.
		tp.addNewElement(ELEMENT_FIELDID, field == null ? "" : field.getId());
		tp.addNewElement(ELEMENT_NEXTFIELDONPAGEID, String.valueOf(nextFieldOnPageId));
		tp.addNewElement(ELEMENT_MANDATORY, mandatory ? "Y" : "N");
		tp.addNewElement(ELEMENT_HIDDEN, hidden ? "Y" : "N");
		tp.addNewElement(ELEMENT_DISPLAYONLY, displayOnly ? "Y" : "N");
		tp.addNewElement(ELEMENT_BEFOREFIELDEVENTID, beforeFieldEventId);
		tp.addNewElement(ELEMENT_AFTERFIELDEVENTID, afterFieldEventId);
		tp.addNewElement(ELEMENT_IMMEDFIELDEVENTID, immedFieldEventId);
		tp.addNewElement(ELEMENT_IMMEDIATEVALIDATION, immediateValidation ? "Y" : "N");
		tp.addNewElement(ELEMENT_NEWLINE, newLine ? "Y" : "N");
		tp.addNewElement(ELEMENT_FIELDGROUPID, fieldGroupId);
		// The button flag is always written, so a later import does not depend on the element name
		// to recognize a button.
		tp.addNewElement(ELEMENT_ISBUTTON, button ? "Y" : "N");
		tp.addNewElement(ELEMENT_DISPLAYCOLUMN, String.valueOf(displayColumn));
		tp.addNewElement(ELEMENT_HYPERLINK, hyperlink ? "Y" : "N");
		tp.addNewElement(ELEMENT_SOURCEFOPID, String.valueOf(sourceFieldOnPageId));
		// The component elements come last, in the order importItem reads them.
		exportComponent(tp);
	}
}
