/*
 * Holds the designer flags for one control's box on a page and converts them to and from a single
 * colon-separated string. Setters return the box, so flags can be chained. createAttribute writes
 * controlUid, id and the ten flags in a fixed order, and parse or parseAttribute reads that same
 * order back. Both sides must change together whenever a flag is added or moved.
 */
package com.evvalio.ufs.runtime;

import com.evvalio.common.StringUtil;

import org.apache.log4j.Logger;

public class DesignerBox
{
	private static final Logger log = Logger.getLogger(DesignerBox.class);

	private String controlUid;
	private String  id="";
	/**
	 * The only flag that starts true, so a box from the no-argument constructor is selectable with
	 * every other flag off.
	 */
	private boolean isSelectZone=true;
	private boolean isHoverZone=false;
    private boolean mouseEvents=false;
	private boolean childDropzone=false;
	private boolean childDropzoneLocation=false;
	private boolean isDNDLocation=false;
	private boolean highlightWhenSelected=false;
	private boolean highlightOnHover=false;
	private boolean showControlWidget=false;
	private boolean layout=false;

	public DesignerBox()
		{}

	public DesignerBox(String controlUid)
		{ this.controlUid = controlUid; }

	public DesignerBox(String controlUid,String id)
		{ this.controlUid = controlUid;this.id=id; }

	public String getControlUid()
		{ return controlUid; }

	public String getId()
		{ return id; }

	public DesignerBox setId(String id)
		{ this.id = id; return this; }

	public boolean isSelectZone()
		{ return isSelectZone; }

	public DesignerBox setSelectZone(boolean selectable)
		{ this.isSelectZone = selectable; return this; }

	public boolean isHoverZone()
		{ return isHoverZone; }

	public DesignerBox setHoverZone(boolean isHoverZone)
		{ this.isHoverZone = isHoverZone; return this; }

	public boolean isMouseEvents()
		{ return mouseEvents; }

	public DesignerBox setMouseEvents(boolean mouseEvents)
	    { this.mouseEvents = mouseEvents; return this;}

	public boolean isChildDropzone()
		{ return childDropzone; }

	public DesignerBox setChildDropzone(boolean childDropzone)
		{
		this.childDropzone = childDropzone;
		return this;
		}

	public boolean isChildDropzoneLocation()
		{ return childDropzoneLocation; }

	public DesignerBox setChildDropzoneLocation(boolean childDropzoneLocation)
		{
		this.childDropzoneLocation = childDropzoneLocation;
		return this;
		}

	public boolean isDNDLocation()
		{ return isDNDLocation; }

	public DesignerBox setDNDLocation(boolean DNDLocation)
		{ isDNDLocation = DNDLocation; return this; }

	public boolean isHighlightWhenSelected()
		{ return highlightWhenSelected; }

	public DesignerBox setHighlightWhenSelected(boolean highlightWhenSelected)
		{
		this.highlightWhenSelected = highlightWhenSelected;
		return this;
		}

	public boolean isHighlightOnHover()
		{ return highlightOnHover; }

	public DesignerBox setHighlightOnHover(boolean highlightOnHover)
		{ this.highlightOnHover = highlightOnHover; return this; }

	public boolean isShowControlWidget()
		{ return showControlWidget; }

	public DesignerBox setShowControlWidget(boolean showControlWidget)
		{ this.showControlWidget = showControlWidget; return this; }

	public boolean isLayout()
		{ return layout; }

	public DesignerBox setLayout(boolean layout)
		{ this.layout = layout; return this; }

	/**
	 * Writes controlUid, id, then the ten flags, with isHoverZone ninth rather than in declaration
	 * order. For example, new DesignerBox("c1").setLayout(true) gives
	 * c1::true:false:false:false:false:false:false:false:false:true. A null controlUid is appended
	 * as the text null, and a ':' inside controlUid or id adds fields that parseAttribute will not
	 * accept.
	 */
	public String createAttribute()
		{
		StringBuffer sb = new StringBuffer();

		sb.append(controlUid).append(":");
		sb.append(id).append(":");
		sb.append(isSelectZone).append(":");
		sb.append(mouseEvents).append(":");
		sb.append(childDropzone).append(":");
		sb.append(childDropzoneLocation).append(":");
		sb.append(isDNDLocation).append(":");
		sb.append(highlightWhenSelected).append(":");
		sb.append(highlightOnHover).append(":");
		sb.append(isHoverZone).append(":");
		sb.append(showControlWidget).append(":");
		sb.append(layout);

		return sb.toString();
		}

	/**
	 * Starts from the no-argument defaults, so input that fails to parse yields a box with a null
	 * controlUid, an empty id and only isSelectZone set.
	 */
	public static DesignerBox parse(String designerBoxAttribute)
		{
		DesignerBox box = new DesignerBox();
		box.parseAttribute(designerBoxAttribute);
		return box;
		}

	public void parseAttribute(String designerBoxAttribute)
		{
		if(!StringUtil.isStringNullOrEmpty(designerBoxAttribute)) {
			// split keeps inner empty strings, so an empty id in the middle, as in the example
			// above, still leaves twelve fields.
			String[] attributes = designerBoxAttribute.split(":");
			// Any other count leaves every field as it was and only logs a warning.
			if(attributes.length == 12) {
				controlUid = attributes[0];
				id = attributes[1];
				// Boolean.parseBoolean gives true only for "true" in any letter case; any other
				// text reads as false.
				isSelectZone = Boolean.parseBoolean(attributes[2]);
				mouseEvents = Boolean.parseBoolean(attributes[3]);
				childDropzone = Boolean.parseBoolean(attributes[4]);
				childDropzoneLocation = Boolean.parseBoolean(attributes[5]);
				isDNDLocation = Boolean.parseBoolean(attributes[6]);
				highlightWhenSelected = Boolean.parseBoolean(attributes[7]);
				highlightOnHover = Boolean.parseBoolean(attributes[8]);
				isHoverZone = Boolean.parseBoolean(attributes[9]);
				showControlWidget = Boolean.parseBoolean(attributes[10]);
				layout = Boolean.parseBoolean(attributes[11]);
			} else {
				log.warn("Failed to parse designer box attribute - wrong number of attributes present: " + designerBoxAttribute);
			}
		} else {
			log.warn("Designer Box Attribute is null");
		}
	}
}
