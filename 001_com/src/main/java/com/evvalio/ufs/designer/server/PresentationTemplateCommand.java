/*
 * Serves three designer requests about presentation templates and their property sets, and execute
 * picks one by which key is present in the parameter map. The first lists the ids of templates
 * that have a property set for a given control type. The second finds which forms and components
 * use each given property set: it queries pages per kind, parses each page's XML into a control
 * tree and matches every control. The third renames a property set on controls of one type across
 * given forms, rewriting each changed page and clearing that form's cache entry. SQL errors are
 * wrapped in FormException, and resources are closed in finally blocks.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.kernel.presentation.propertyset.PropertySet;
import com.evvalio.ufs.runtime.PageContentParser;
import com.evvalio.ufs.runtime.PageContentSerializer;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class PresentationTemplateCommand extends ClientCommand
{
	/**
	 * Only the presence of this request key matters; CONTROL_TYPE carries its argument.
	 */
	public static final String FILTER_PRESENTATION_TEMPLATE_BY_CONTROL = "FPTBC";
	
	public static final String CONTROL_TYPE = "CONTROL_TYPE";
	
	/**
	 * PSU selects the usage lookup; PSS, PTID and INCLUDE_DEFAULTS are its arguments.
	 */
	public static final String PROPERTY_SET_USAGE = "PSU";
	public static final String PROPERTY_SETS = "PSS";
	public static final String PRESENTATION_TEMPLATE_ID = "PTID";
	public static final String INCLUDE_DEFAULTS = "INCLUDE_DEFAULTS";
	
	/**
	 * RPS selects the rename; FORMS, PSN and OPSN are its arguments, together with CONTROL_TYPE.
	 */
	public static final String RENAME_PROPERTY_SET = "RPS";
	public static final String FORMS = "FORMS";
	public static final String NEW_PROPERTY_SET_NAME = "PSN";
	public static final String ORIG_PROPERTY_SET_NAME = "OPSN";
	
	/**
	 * Each usage query takes the template id as its only parameter and returns page XML with the
	 * owning id; component ids also come back under the form_id column.
	 */
	private static final String FORM_PROPERTY_SET_USAGE_SQL =
		"select pages.pagecontent, pages.form_id from pages, forms where pages.form_id = forms.form_id and forms.presentation_template = ?";

	private static final String COMPONENT_PROPERTY_SET_USAGE_SQL =
		"select pages.pagecontent, pages.form_id from pages, ufs_components where pages.form_id = ufs_components.component_id and ufs_components.presentation_template = ?";
	
	/**
	 * Binds the form id and template id twice, so one query finds the pages whether the id names a
	 * form or a component.
	 */
	private static final String LOOKUP_PAGE_CONTENT = 
		"select pages.pagecontent, pages.page_id from pages, forms where pages.form_id = forms.form_id and forms.form_id = ? " +
		"and forms.presentation_template = ? " +
		"union all " +
		"select pages.pagecontent, pages.page_id from pages, ufs_components where pages.form_id = ufs_components.component_id and ufs_components.component_id = ? " +
		"and ufs_components.presentation_template = ?";

	/**
	 * Overwrites the content of exactly one page, keyed by form id and page id.
	 */
	private static final String UPDATE_PAGE_CONTENT = 
		"update pages set pages.pagecontent = ? where pages.form_id = ? and pages.page_id = ?";
	
	/**
	 * distinct drops repeats when a template has several property sets for the same control type.
	 */
	private static final String FILTER_PRESENTATION_TEMPLATE_ON_CONTROL_TYPE = 
		"select distinct presentation_templates.template_id from presentation_templates, control_property_sets " +
		"where presentation_templates.template_id = control_property_sets.presentation_template_id " +
		"and control_property_sets.control_type = ? order by template_id";
	
	public PresentationTemplateCommand(String user) 
	{
		super(user);
	}

	public Object execute() throws FormException 
	{
		if (parameters.containsKey(FILTER_PRESENTATION_TEMPLATE_BY_CONTROL))
		{
			String controlType = (String)parameters.get(CONTROL_TYPE);
			// A null or empty control type returns nothing from this branch, so execute falls
			// through to null.
			if (!StringUtil.isStringNullOrEmpty(controlType))
			{
				return filterPresentationTemplatesByPropertySetControlType(parms.getProxy(), controlType);
			}
		}
		else if (parameters.containsKey(PROPERTY_SET_USAGE))
		{
			String presentationTemplateId = (String)parameters.get(PRESENTATION_TEMPLATE_ID);
			List<PropertySet> propertySets = (List<PropertySet>)parameters.get(PROPERTY_SETS);
			// When INCLUDE_DEFAULTS is absent, default property sets are counted.
			Boolean includeDefaults = parameters.containsKey(INCLUDE_DEFAULTS) ? 
					(Boolean)parameters.get(INCLUDE_DEFAULTS) : true;
			return findFormUsageForPropertySet(presentationTemplateId, propertySets, includeDefaults.booleanValue());
		}
		else if (parameters.containsKey(RENAME_PROPERTY_SET))
		{
			String presentationTemplateId = (String)parameters.get(PRESENTATION_TEMPLATE_ID);
			List<String> forms = (List<String>)parameters.get(FORMS);
			String newName = (String)parameters.get(NEW_PROPERTY_SET_NAME);
			String origName = (String)parameters.get(ORIG_PROPERTY_SET_NAME);
			String controlType = (String)parameters.get(CONTROL_TYPE);
			return updateFormsPropertySetId(forms, presentationTemplateId, origName, newName, controlType);
		}
		return null;
	}
	
	/*
	 * Returns the ids of the presentation templates that have a property set for the given control type
	 */
	private Vector<String> filterPresentationTemplatesByPropertySetControlType(IUFSServletContextProxy proxy, String controlType) throws FormException
	{
		// Filled in template_id order from the query; it stays empty when no template matches.
		Vector<String> presentationTemplates = new Vector<String>();
		
    	Connection con = null;
    	PreparedStatement ps = null;
    	ResultSet rs = null;
    	try
    	{
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
    		
			ps = con.prepareStatement(FILTER_PRESENTATION_TEMPLATE_ON_CONTROL_TYPE);
			ps.setString(1, controlType);
			rs = ps.executeQuery();
			while (rs.next())
			{
				presentationTemplates.add(rs.getString("template_id"));
			}
    	}
    	catch (SQLException sqle)
    	{
    		throw new FormException(sqle);
    	}
    	finally
    	{
    		// Each close is guarded on its own so one failure cannot skip the rest, and close
    		// errors cannot replace the result or the wrapped SQL exception.
    		if (rs != null) { try { rs.close(); } catch (Exception ignore) {} }
    		if (ps != null) { try { ps.close(); } catch (Exception ignore) {} }
    		if (con != null) { try { con.close(); } catch (Exception ignore) {} }
		}
		return presentationTemplates;
	}


	/**
	 * Forms run first and components second into one shared map, so a property set used by both
	 * gets references of both kinds in the same set.
	 */
	private HashMap<PropertySet, HashSet<PropertySetReference>> findFormUsageForPropertySet(String presentationTemplateId, List<PropertySet> propertySets, boolean includeDefaults) throws FormException
	{
		HashMap<PropertySet, HashSet<PropertySetReference>> usages = new HashMap<PropertySet, HashSet<PropertySetReference>>();
		
		findFormUsageForPropertySet(usages, parms.getProxy(), presentationTemplateId, propertySets, includeDefaults, FORM_PROPERTY_SET_USAGE_SQL, false);
		findFormUsageForPropertySet(usages, parms.getProxy(), presentationTemplateId, propertySets, includeDefaults, COMPONENT_PROPERTY_SET_USAGE_SQL, true);

		return usages;
	}
	
	/**
	 * The query must take one parameter, the template id, and return pagecontent and form_id
	 * columns. The template is fetched once and used to parse every row. Matches are merged into
	 * usages, so callers can accumulate over several queries.
	 */
	public static void findFormUsageForPropertySet(HashMap<PropertySet, HashSet<PropertySetReference>> usages, 
												   IUFSServletContextProxy proxy, 
												   String presentationTemplateId, 
												   List<PropertySet> propertySets, 
												   boolean includeDefaults,
												   String query,
												   boolean isComponentLookup) throws FormException
	{
		PresentationTemplate presentationTemplate = 
			(PresentationTemplate)proxy.getElementFactory().fetchEntity(PresentationTemplate.makePresentationTemplateEntity(presentationTemplateId));

    	Connection con = null;
    	PreparedStatement ps = null;
    	ResultSet rs = null;
    	try
    	{
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
    		
			// Run the query to get back the pages and parse the pagecontent of each one
			ps = con.prepareStatement(query);
			ps.setString(1, presentationTemplateId);
			rs = ps.executeQuery();
			while (rs.next())
			{
				// The found list repeats a property set once for each matching control on the
				// page, and each repeat adds another reference for this row's id.
				ArrayList<PropertySet> propertySetsFound = findPropertySetsWithinPageContent(propertySets, rs, presentationTemplate, includeDefaults);
				for (PropertySet usage : propertySetsFound)
				{
					HashSet<PropertySetReference> formUsage = usages.get(usage);
					if (formUsage == null)
					{
						formUsage = new HashSet<PropertySetReference>();
						usages.put(usage, formUsage);
					}
					PropertySetReference ref = new PropertySetReference();
					ref.componentId = rs.getString("form_id");
					ref.isComponent = isComponentLookup;
					formUsage.add(ref);
				}
			}
    	}
    	catch (SQLException sqle)
    	{
    		throw new FormException(sqle);	
    	}
    	finally
    	{
    		if (rs != null) { try { rs.close(); } catch (Exception e) {} }
    		if (ps != null) { try { ps.close(); } catch (Exception e) {} }
    		if (con != null) { try { con.close(); } catch (Exception e) {} }
		}
	}
	
	private static ArrayList<PropertySet> findPropertySetsWithinPageContent(List<PropertySet> propertySets, ResultSet rs, PresentationTemplate presentationTemplate, boolean includeDefaults) 
		throws FormException, SQLException
	{
		ArrayList<PropertySet> found = new ArrayList<PropertySet>();
		String pageContentsXML = rs.getString("pagecontent");
		// Null or empty page content yields no matches instead of being parsed.
		if (!StringUtil.isStringNullOrEmpty(pageContentsXML))
		{
			// Parse the pagecontent
			PageContentParser parser = new PageContentParser();
			Control rootControl = parser.parsePageContents(pageContentsXML, presentationTemplate);
			
			// Now loop recursively over all the controls and see if the control matches any of the property sets we are looking for
			Iterator<Control> controlIter = rootControl.getDeepIterator();  // we have to loop recursively over all pages and subs.
			while (controlIter.hasNext())
			{
				Control control = controlIter.next();
				EBValue propertySetValue = control.getPropertySetEBValue_forTemplateLookup();
				// Only the first matching entry in the list counts, so each control contributes at
				// most one property set.
				int index = findPropertySet(propertySets, includeDefaults, propertySetValue, control.getCtrlTypeId());
				if (index != -1)
				{
					found.add(propertySets.get(index));
				}
			}
		}
		return found;
	}

	/**
	 * One connection serves all forms. Each form's matching pages are rewritten and its cache
	 * entry cleared, so later fetches read the new XML; the method returns OK once every form is
	 * done.
	 */
	public String updateFormsPropertySetId(List<String> forms, String presentationTemplateId, String originalPropertySetId, String newPropertySetId, String controlType) throws FormException
	{
		Connection con = null;
		try
    	{
			con = parms.getProxy().getRepositoryDatabaseConnectionFactory().getConnection();

			for (String formId : forms)
			{
				PresentationTemplate presentationTemplate = 
					(PresentationTemplate)parms.getProxy().getElementFactory().fetchEntity(PresentationTemplate.makePresentationTemplateEntity(presentationTemplateId));
				updatePageContentFormPropertySet(con, presentationTemplate, formId, originalPropertySetId, newPropertySetId, controlType);
				parms.getProxy().getElementFactory().clearCache(Form.getEntity(formId, 0));
			}
    	}
    	finally
    	{
    		if (con != null) { try { con.close(); } catch (Exception e) {} }
    	}
		return "OK";
	}

	private static void updatePageContentFormPropertySet(Connection con, 
										  			     PresentationTemplate presentationTemplate, 
										  			     String formId,
										  			     String originalPropertySetId, 
										  			     String newPropertySetId, 
										  			     String controlType) throws FormException
	{
		PreparedStatement ps = null;
    	ResultSet rs = null;
    	try
    	{
			ps = con.prepareStatement(LOOKUP_PAGE_CONTENT);
			ps.setString(1, formId);
			ps.setString(2, presentationTemplate.getTemplateId());
			ps.setString(3, formId);
			ps.setString(4, presentationTemplate.getTemplateId());
			rs = ps.executeQuery();
			while (rs.next())
			{
				// Reset for each page so only pages with at least one changed control are
				// serialized and written back.
				boolean foundUsage = false;
				String pageContentsXML = rs.getString("pagecontent");
				int pageId = rs.getInt("page_id");
				if (!StringUtil.isStringNullOrEmpty(pageContentsXML))
				{
					// Parse the pagecontent
					PageContentParser parser = new PageContentParser();
					Control rootControl = parser.parsePageContents(pageContentsXML, presentationTemplate);
					
					// Now loop recursively over all the controls and see if the control uses the original property set
					Iterator<Control> controlIter = rootControl.getDeepIterator();  // we have to loop recursively over all pages and subs.
					while (controlIter.hasNext())
					{
						Control control = controlIter.next();
						// Only controls of the requested control type are updated
						if (StringUtil.areStringsEqual(controlType, control.getCtrlTypeId()))
						{
							EBValue<String> propertySetEBValue = control.getPropertySetEBValue_forTemplateLookup();
							// Only local values equal to the old id change. For example, with old
							// id A and new id B, a local A becomes B, while a local C or a value
							// without a local setting stays as it was.
							if (EBValueUtil.isLocalValue(propertySetEBValue) && StringUtil.areStringsEqual(propertySetEBValue.getLocalValue(), originalPropertySetId))
							{
								EBValueUtil.setToLocalValue(propertySetEBValue, newPropertySetId);
								foundUsage = true;
							}
						}
					}
					if (foundUsage)
					{
						// The update runs on the same connection while the lookup result set is
						// still open.
						updatePropertySetId(con, pageId, formId, rootControl);
					}
				}
			}
    	}
		catch (SQLException sqle)
		{
			throw new FormException(sqle);	
		}
		finally
    	{
    		if (rs != null) { try { rs.close(); } catch (Exception e) {} }
    		if (ps != null) { try { ps.close(); } catch (Exception e) {} }
		}
	}

	/**
	 * Serializes the whole modified control tree back to XML and stores it over the page's
	 * previous content.
	 */
	private static void updatePropertySetId(Connection con, int pageId, String formId, Control rootControl) throws SQLException
	{
		PreparedStatement ps = null;
		try
		{
			ps = con.prepareStatement(UPDATE_PAGE_CONTENT);
			
			PageContentSerializer serializer = new PageContentSerializer();
			StringWriter writer = new StringWriter();
			serializer.serializeControl(new PrintWriter(writer), rootControl, true);
			ps.setString(1, writer.toString());
			ps.setString(2, formId);
			ps.setInt(3, pageId);
			
			ps.executeUpdate();
		}
		finally
    	{
    		if (ps != null) { try { ps.close(); } catch (SQLException sqle) {} }
		}
	}
	
	/**
	 * Linear scan returning the index of the first matching property set, or -1 when none match or
	 * the list is empty.
	 */
	private static int findPropertySet(List<PropertySet> list, boolean includeDefaults, EBValue value, String controlType)
	{
		int listSize = list.size();
		for (int i = 0; i < listSize; i++)
		{
			PropertySet propertySet = list.get(i);
			if (equalsPropertySet(propertySet, includeDefaults, value, controlType))
			{
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * A property set only matches controls of its own type. When includeDefaults is true, a
	 * control with no local value matches that type's default set. Otherwise a local value must
	 * equal the set's id. For example, a type T control with no local value matches T's default
	 * only when includeDefaults is true, and never a non-default set.
	 */
	private static boolean equalsPropertySet(PropertySet propertySet, boolean includeDefaults, EBValue propertySetEBValue, String controlType)
	{
		if (!StringUtil.areStringsEqual(controlType, propertySet.getType()))
		{
			return false;
		}
		if (includeDefaults && (!EBValueUtil.isLocalValue(propertySetEBValue)) && propertySet.isDefaultPropertySet())
		{
			return true;
		}
		else if (EBValueUtil.isLocalValue(propertySetEBValue) && 
				 StringUtil.areStringsEqual((String)propertySetEBValue.getLocalValue(), propertySet.getPropertySetId()))
		{
			return true;
		}
		return false;
	}
}
