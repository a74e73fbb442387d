/*
 * Holds the per-box flags of the styling assistant preview and converts them to and from a
 * colon-separated attribute string. createAttribute writes six fields in a fixed order, and parse
 * and parseAttribute read them back by the same positions, so both sides must change together. All
 * four flags default to true and the id defaults to an empty string, and those defaults remain
 * whenever a parse is skipped or fails.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.previewPanel;

import com.evvalio.common.StringUtil;

import org.apache.log4j.Logger;

/**
 * Class to represent or parse the options encoded in
 * styling assistant attributes present in HTML output
 *
 */
public class AssistantBoxOptions
{
	private static final Logger log = Logger.getLogger(AssistantBoxOptions.class);

	/**
	 * Identifies the assistant control that owns the box; it stays null after the no-argument
	 * constructor until an attribute is parsed.
	 */
	private String controlUid;
	private String id = "";
	private boolean isSelectZone = true;
	private boolean isHoverZone = true;
	private boolean highlightWhenSelected = true;
	private boolean highlightOnHover = true;
	
	public AssistantBoxOptions()
	{
	}

	public AssistantBoxOptions(String controlUid)
	{
		this.controlUid = controlUid;
	}

	public String getControlUid()
	{
		return controlUid;
	}

	public boolean isSelectZone()
	{
		return isSelectZone;
	}

	public AssistantBoxOptions setSelectZone(boolean selectable)
	{
		isSelectZone = selectable;
		return this;
	}

	public boolean isHoverZone()
	{
		return isHoverZone;
	}

	public AssistantBoxOptions setHoverZone(boolean isHoverZone)
	{
		this.isHoverZone = isHoverZone;
		return this;
	}

	public boolean isHighlightWhenSelected()
	{
		return highlightWhenSelected;
	}

	public AssistantBoxOptions setHighlightWhenSelected(
		boolean highlightWhenSelected)
	{
		this.highlightWhenSelected = highlightWhenSelected;
		return this;
	}

	public boolean isHighlightOnHover()
	{
		return highlightOnHover;
	}

	public AssistantBoxOptions setHighlightOnHover(boolean highlightOnHover)
	{
		this.highlightOnHover = highlightOnHover;
		return this;
	}

	public String getId()
	{
		return id;
	}

	public AssistantBoxOptions setId(String id)
	{
		this.id = id;
		return this;
	}


	/**
	 * Produces controlUid:id:selectZone:highlightWhenSelected:highlightOnHover:hoverZone: with a
	 * trailing colon, so uid c1 with an empty id and all flags true gives
	 * c1::true:true:true:true:.
	 */
	public String createAttribute()
	{
		StringBuffer sb = new StringBuffer();

		sb.append(this.controlUid).append(":");
		sb.append(this.id).append(":");
		sb.append(this.isSelectZone).append(":");
		sb.append(this.highlightWhenSelected).append(":");
		sb.append(this.highlightOnHover).append(":");
		sb.append(this.isHoverZone).append(":");

		return sb.toString();
	}
	
	public static AssistantBoxOptions parse(String assistantBoxAttribute)
	{
		AssistantBoxOptions box = new AssistantBoxOptions();
		box.parseAttribute(assistantBoxAttribute);
		return box;
	}
	
	public void parseAttribute(String assistantBoxAttribute)
	{
		if (! StringUtil.isStringNullOrEmpty(assistantBoxAttribute))
		{
			// String.split drops trailing empty strings, so the trailing colon from
			// createAttribute still yields six parts, while an empty id in the middle is kept as
			// an empty part.
			String[] attributes = assistantBoxAttribute.split(":");
			// Any other count, such as a value containing a colon, leaves every field unchanged
			// and only logs a warning.
			if (attributes.length == 6)
			{
				this.controlUid = attributes[0];
				this.id = attributes[1];
				// Boolean.parseBoolean gives true only for the text true in any letter case;
				// anything else becomes false.
				this.isSelectZone = Boolean.parseBoolean(attributes[2]);
				this.highlightWhenSelected = Boolean.parseBoolean(attributes[3]);
				this.highlightOnHover = Boolean.parseBoolean(attributes[4]);
				this.isHoverZone = Boolean.parseBoolean(attributes[5]);
			}
			else
			{
				log.warn("Failed to parse styling assistant box attribute - " +
						"wrong number of attributes present: " + assistantBoxAttribute);
			}
		}
		else
		{
			log.warn("Styling Assistant Box Attribute is null");
		}
	}
}
