package com.evvalio.ufs.designer.client;

import com.evvalio.common.StringUtil;

import java.io.Serializable;
import java.util.List;

/**
 * An item chosen for transport. equals uses type, name and project, and hashCode uses only project
 * and type, so equal items hash alike.
 */
public class TransportSelectionItem implements Comparable, Serializable
{
	public 	String 	type;
	public 	String 	project;
	public 	String 	name;
	public	String	dateModified;
	public	String	userLastModified;
	private boolean selected;
	private boolean related;
	/**
	 * -1 means no version has been set.
	 */
	private	int version = -1;
	private List supportingItems = null;
	private String relativePath;
	private boolean forceNewUID = true;
	private boolean ignoreComponentVersions = false;
	private boolean ignoreError = false;

	public TransportSelectionItem(String type, String name)
	{
		super();

		this.type 		= type;
		this.name 		= name;
		// The constructors always set project to "" rather than null; only setProject can make it
		// null.
		this.project	= "";
		this.selected	= true;
	}
	public TransportSelectionItem(String type, String name, String project)
	{
		this(type, name);

		this.project	= (project == null) ? "" : project;
	}
	public TransportSelectionItem(String type, String name, String project, String dateModified, String userLastModified)
	{
		this (type, name, project);
		this.dateModified = dateModified;
		this.userLastModified = userLastModified;
	}
	/**
	 * Copies only project, type and name between the two arguments; flags, version and dates are
	 * left untouched, and this instance is not used.
	 */
	public void copy (TransportSelectionItem from, TransportSelectionItem to)
	{
		to.project = from.project;
		to.type = from.type;
		to.name = from.name;
	}
	public TransportSelectionItem(String type, String name, String project, boolean related)
	{
		this(type, name, project);

		this.related 	= related;
	}
	public TransportSelectionItem(String type, String name, boolean related)
	{
		this(type, name);

		this.related 	= related;
		this.selected	= true;
	}
	public TransportSelectionItem(String type, String name, boolean related, int version)
	{
		this(type, name);

		this.related 	= related;
		this.selected	= true;
		this.version	= version;
	}
	/**
	 * @return Returns the version.
	 */
	public int getVersion() {
		return version;
	}
	/**
	 * @param version The version to set.
	 */
	public void setVersion(int version) {
		this.version = version;
	}
	/**
	 * @return Returns the supportingItems.
	 */
	public List getSupportingItems()
	{
		return supportingItems;
	}
	/**
	 * @param supportingItems The supportingItems to set.
	 */
	public void setSupportingItems(List supportingItems)
	{
		this.supportingItems = supportingItems;
	}
	/**
	 * Sort order: Security, then GLOBAL, then External Resources, then items with no project, then
	 * other projects. Security and GLOBAL items are ordered among themselves by type. Other
	 * projects sort by project, then type, then name. For example ("Form","A","GLOBAL") sorts
	 * before ("Form","A","P1").
	 */
	public int compareTo(Object objectIn)
	{
		TransportSelectionItem	item	= (TransportSelectionItem) objectIn;

		// If this project is Security, then this comes first
		if (this.project != null && this.project.equals("Security"))
		{
			// If both security, then compare type
			if (item.project != null && item.project.equals("Security"))
				return this.type.compareTo(item.type);
			else
				return -1;
		}
		// If item is Security then it comes first
		else if (item.project != null && item.project.equals("Security"))
		{
			return 1;
		}
		// If this project is GLOBAL, then this comes next
		else if (this.project != null && this.project.equals("GLOBAL"))
		{
			// If both are GLOBAL, then compare type
			if (item.project != null && item.project.equals("GLOBAL"))
				return this.type.compareTo(item.type);
			else
				return -1;
		}
		// If item is GLOBAL then it comes next
		else if (item.project != null && item.project.equals("GLOBAL"))
		{
			return 1;
		}
		else if (this.project != null && this.project.equals("External Resources"))
		{
			// If both are external resources, then compare type and name
			if (item.project != null && item.project.equals("External Resources"))
			{
				if (item.type.equals(this.type))
					return this.name.compareTo(item.name);
				else
					return this.type.compareTo(item.type);
			}
			// External resources come before project items
			return -1;
		}
		else if (item.project != null && item.project.equals("External Resources"))
		{
			// Item is external resources and comes before this
			return 1;
		}
		// If no project, then this comes before item
		else if (this.project != null && this.project.length() != 0)
		{
			// If item project is NULL or '' then item comes first
			if (item.project != null && item.project.length() != 0)
			{
				// If project same then compare type and name
				if (item.project.equals(this.project))
				{
					if (item.type.equals(this.type))
					{
						// If type is the same then compare names
						return (this.name.compareTo(item.name));
					}
					else
						return this.type.compareTo(item.type);
				}
				else
					return this.project.compareTo(item.project);
			}
			else
			{
				return 1;
			}
		}
		else
		{
			// If item has a project then this comes first, otherwise compare type and name
			if (item.project != null && item.project.length() != 0)
				return -1;
			else if (item.type.equals(this.type))
				return this.name.compareTo(item.name);
			else
				return this.type.compareTo(item.type);
		}
	}
	/**
	 * Compares the project, name and type of the items.
	 */
	public boolean equals(Object o)
	{
		// A null project equals only another null project. Otherwise name, type and project must
		// all match; version, flags and dates are ignored.
		TransportSelectionItem item = (TransportSelectionItem)o;

		// If the other item doesn't have a project then only compare the name and type
		if (item.project == null)
		{
			if (this.project == null)
			{
				if (item.name.equals(name) && item.type.equals(type))
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			// This has a project so cannot be equal
			else
			{
				return false;
			}
		}
		// The other item has a project but this has none so they can't be equal
		else if (this.project == null)
			return false;
		// Only one selectedItem of each name in a project
		else if (item.name.equals(this.name) && item.type.equals(this.type) && item.project.equals(this.project))
		{
				return true;
		}
		else
			return false;
	}
	public String getName()
	{
		return name;
	}
	public String getProject()
	{
		return project;
	}
	public String getType()
	{
		return type;
	}
	/**
	 * Sums each character code times its position plus 8. For example, project "AB" adds 65*8 +
	 * 66*9 = 1114.
	 */
	public int hashCode()
	{
		int result = 0;
		if (project != null)
		{
			char[] pchars = project.toCharArray();
			for (int i = 0; i < pchars.length; i++)
			{
				int x = pchars[i];
				result += x * (i+8);
			}
		}
		char[] tchars = type.toCharArray();
		for (int i = 0; i < tchars.length; i++)
		{
			int y = tchars[i];
			result += y * (i+8);
		}
		char[] echars = type.toCharArray();
		for (int i = 0; i < echars.length; i++)
		{
			int z = echars[i];
			result += z*(i+8);
		}
		return result;
	}

	/**
	 * Identity-based hash from Object, unrelated to equals.
	 */
	public int hashCodeOld()
	{
		return super.hashCode();
	}
	public boolean isRelated()
	{
		return related;
	}
	public boolean isSelected()
	{
		return this.selected;
	}
	public void setName(String newName)
	{
		name = newName;
	}
	public void setProject(String newProject)
	{
		project = newProject;
	}
	public void setRelated(boolean newRelated)
	{
		related = newRelated;
	}
	public void setSelected(boolean newSelected)
	{
		selected = newSelected;
	}
	public void setType(String newType)
	{
		type = newType;
	}
	/**
	 * @return Returns the forceNewUID.
	 */
	public boolean isForceNewUID() {
		return this.forceNewUID;
	}
	/**
	 * @param forceNewUID The forceNewUID to set.
	 */
	public void setForceNewUID(boolean forceNewUID) {
		this.forceNewUID = forceNewUID;
	}
	/**
	 * @return Returns the ignoreComponentVersions.
	 */
	public boolean isIgnoreComponentVersions() {
		return this.ignoreComponentVersions;
	}
	/**
	 * @param ignoreComponentVersions The ignoreComponentVersions to set.
	 */
	public void setIgnoreComponentVersions(boolean ignoreComponentVersions) {
		this.ignoreComponentVersions = ignoreComponentVersions;
	}
	/**
	 * @return Returns the dateModified.
	 */
	public String getDateModified() {
		return this.dateModified;
	}
	/**
	 * @param dateModified The dateModified to set.
	 */
	public void setDateModified(String dateModified) {
		this.dateModified = dateModified;
	}
	/**
	 * @return Returns the userLastModified.
	 */
	public String getUserLastModified() {
		return this.userLastModified;
	}
	/**
	 * @param userLastModified The userLastModified to set.
	 */
	public void setUserLastModified(String userLastModified) {
		this.userLastModified = userLastModified;
	}

	/**
	 * @return Returns the ignoreError.
	 */
	public boolean ignoreError()
	{
		return ignoreError;
	}

	/**
	 * @param ignoreError Whether to ignore errors.
	 */
	public void setIgnoreError(boolean ignoreError)
	{
		this.ignoreError = ignoreError;
	}
	
	/**
	 * Returns a string describing this selection item.
	 * 
	 * @return String
	 */
	public String getDescription() {
		// For example, type "Form", name "F1" and project "P1" give "Form F1 in project P1".
		StringBuffer sb = new StringBuffer();
		sb.append(type);
		sb.append(' ');
		sb.append(name);
		if (!StringUtil.isStringNullOrEmpty(project)) {
			sb.append(" in project ");
		}
		sb.append(project);
		return sb.toString();
	}
	
	/**
	 * Returns a string describing the last modification of this selection item.  If the
	 * selection item has no user last modified, the empty string is returned.
	 * 
	 * @return String
	 */
	public String getLastModifiedDescription() {
		// The date is appended as stored, without formatting.
		StringBuffer sb = new StringBuffer();
		if (!StringUtil.isStringNullOrEmpty(userLastModified)) {
			sb.append("last changed by ");
			sb.append(userLastModified);
			sb.append(" on ");
			sb.append(dateModified);
		}
		return sb.toString();
	}
	
	// more readable names for resource types
	public static String getResourceTypeText (String sourceType)
	{
		if ("D".equals(sourceType))
		{
			return "Database resources";
		}
		else if ("E".equals(sourceType))
		{
			return "Email resources";
		}
		else if ("M".equals(sourceType))
		{
			return "MQ resources";
		}
		else if ("P".equals(sourceType))
		{
			return "Printing resources";
		}
		else if ("S".equals(sourceType))
		{
			return "Stored procedure resources";
		}
		else if ("C".equals(sourceType))
		{
			return "Custom resources";
		}
		else
		{
			return null;
		}
	}
}
