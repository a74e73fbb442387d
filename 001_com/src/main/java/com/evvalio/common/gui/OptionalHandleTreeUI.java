/*
 * Tree UI that draws the expand and collapse handle only for paths the subclass approves through
 * canExpand, and draws it inside the row instead of in the indent. installUI saves the
 * look-and-feel's handle icons and then clears them, so the basic UI paints no handles of its own.
 * paintRow then draws the saved icon at the left of each approved row and shifts the row's content
 * right. The mouse hooks treat that icon strip as the expand control and keep clicks on it from
 * changing the selection.
 */
package com.evvalio.common.gui;

import com.evvalio.common.gui.trees.JTreeUtil;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreePath;

/**
 * A tree UI that draws the expand/collapse handle only in front of the nodes for which
 * {@link #canExpand(TreePath)} returns true, painting it inside the row itself.
 */
public abstract class OptionalHandleTreeUI extends BasicTreeUI
{
	private Icon uiCollapsedIcon = null;
	private Icon uiExpandedIcon = null;
	
	protected abstract boolean canExpand(TreePath path);

	public OptionalHandleTreeUI()
	{
		super();
	}
	
	public void installUI(JComponent c)
	{
		super.installUI(c);
		
		
		// Read only after super.installUI, which is what installs the look-and-feel icons.
		uiCollapsedIcon = getCollapsedIcon();
		uiExpandedIcon = getExpandedIcon();

		// With both icons null, the basic UI draws no handles, leaving handle drawing entirely to
		// paintRow.
		setCollapsedIcon(null);
		setExpandedIcon(null);
	}
	
	protected boolean isLocationInExpandControl(TreePath path, int mouseX, int mouseY)
	{
		// For approved paths, only the horizontal position inside the icon strip counts; other
		// paths fall back to the basic hit test.
		if (canExpand(path))
			return isInExpandControl(path, mouseX);
		return super.isLocationInExpandControl(path, mouseX, mouseY);
	}
	
	protected void selectPathForEvent(TreePath path, MouseEvent event)
	{
		// A click on the handle of an approved path expands or collapses it without selecting the
		// row.
		if(!canExpand(path) || !isInExpandControl(path, event.getPoint().x))
			super.selectPathForEvent(path, event);
	}
	
	protected void paintRow(Graphics g, Rectangle clipBounds, Insets insets, Rectangle bounds,
			TreePath path, int row, boolean isExpanded, boolean hasBeenExpanded, boolean isLeaf)
	{
		if(canExpand(path))
		{
			Icon icon = null;
			if (isExpanded)
			{
				icon = uiExpandedIcon;
			}
			else
			{
				icon = uiCollapsedIcon;
			}
			// The icon is centred vertically in the row: in a 20-pixel row with a 9-pixel icon, it
			// is drawn 5 pixels down, since 5.5 is truncated.
			Rectangle nodeBounds = tree.getRowBounds(tree.getRowForPath(path));
	        int x = nodeBounds.x;
	        int y = nodeBounds.y + (int)(nodeBounds.getHeight()-icon.getIconHeight())/2;
	        icon.paintIcon(tree, g, x, y);
	        // Works on a copy so the caller's rectangle is untouched. Content moves right by the
	        // icon width plus 5, so a 9-pixel icon shifts the label 14 pixels; the expanded icon's
	        // width is used in both states.
	        bounds = new Rectangle(bounds);
	        bounds.x += uiExpandedIcon.getIconWidth()+5;			
		}

		super.paintRow(g, clipBounds, insets, bounds, path, row, isExpanded, hasBeenExpanded, isLeaf);

	}

	/**
	 * The strip runs from the node's left edge to that edge plus the icon width, both ends
	 * included, matching where paintRow draws the icon.
	 */
	private boolean isInExpandControl(TreePath path, int mouseX)
	{
		Rectangle nodeBounds = JTreeUtil.getNodeBounds(tree, path, false, true);
		return (mouseX>=nodeBounds.x && mouseX<=nodeBounds.x+uiExpandedIcon.getIconWidth());
	}
}
