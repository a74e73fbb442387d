/*
 * Holds one dynamic menu item: its name and text, both fixed at construction, and its enabled,
 * hidden and image settings. No setters appear here. As constructed, a node is enabled and not
 * hidden, has null image fields, and places its image on the left.
 */
package com.evvalio.ufs.runtime.runtimeControls.menus.menuitems.dynamicmenuitems;

import com.evvalio.common.TreeNode;

/**
 * One item in the tree model of a dynamic menu item control. Child nodes are the item's submenu.
 */
public class DynamicMenuItemNode extends TreeNode
{
	/**
	 * Side of the item text on which the image is written.
	 */
	public enum ImagePosition { Left, Right }

	private final String itemName;
	private final String text;
	private boolean enabled = true;
	private boolean hidden;
	private String imageURL;
	private String imageAltText;
	private String imageMouseOverText;
	private String imageStyle;
	private String imageClass;
	private ImagePosition imagePosition = ImagePosition.Left;

	public DynamicMenuItemNode(String itemName, String text)
	{
		// The item name is also the TreeNode's own value. Lookups in the dynamic menu item control
		// match on getItemName.
		super(itemName);
		this.itemName = itemName;
		this.text = text;
	}

	public String getItemName()
	{
		return itemName;
	}

	public String getText()
	{
		return text;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public boolean isHidden()
	{
		return hidden;
	}

	public String getImageURL()
	{
		return imageURL;
	}

	public String getImageAltText()
	{
		return imageAltText;
	}

	public String getImageMouseOverText()
	{
		return imageMouseOverText;
	}

	public String getImageStyle()
	{
		return imageStyle;
	}

	public String getImageClass()
	{
		return imageClass;
	}

	public ImagePosition getImagePosition()
	{
		return imagePosition;
	}
}
