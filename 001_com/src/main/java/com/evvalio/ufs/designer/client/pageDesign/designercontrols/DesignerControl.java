/*
 * Wraps a page Control as a node in the designer's tree. Each node keeps its parent, an ordered
 * list of children, an editor made by the control type's plugin, and the DesignerControls it
 * belongs to, which gives access to the page model. insertChildControl moves a node in this tree
 * and in the underlying Control tree together, then asks DesignerControls to rebuild the page.
 * Runtime lookups find the page's runtime control by the control's uid. Static helpers act on a
 * selection of nodes, for example dropping any node whose ancestor is also in the selection.
 */
package com.evvalio.ufs.designer.client.pageDesign.designercontrols;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.pageDesign.ControlPlugin;
import com.evvalio.ufs.designer.client.pageDesign.Editor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingView;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingViewControl;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.controls.Control;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

public class DesignerControl
{
	protected DesignerControls designerControls;

    private Control control;

    private DesignerControl parent;
    private ArrayList<DesignerControl> children = new ArrayList<DesignerControl>();

    /**
     * Stays null when no plugin is registered for the control's type id. selected calls it without
     * a check, so it needs an editor.
     */
    private Editor editor;

	public DesignerControl(DesignerControls designerControls, Control control)
	{
		this.designerControls = designerControls;
		PageModel model = designerControls.getPageModel();

        this.control = control;
        ControlPlugin plugin = DesignerState.inst().getControlPlugin(control.getCtrlTypeId());
        if(plugin != null)
        {
            editor = plugin.makeControlEditor(this, model);
        }
	}

	/**
	 * Changes only this designer tree: the child is not removed from an earlier parent's list, and
	 * the Control tree is not touched, unlike insertChildControl.
	 */
	public void addChild(DesignerControl child)
	{
		children.add(child);
		child.parent = this;
	}

	public FlyingViewControl makeFlyingViewControl()
	{
		return new FlyingViewControl(this);
	}

    public Editor getEditor()
    {
        return editor;
    }

	public Control getControl()
	{
		return control;
	}

    public String getUid()
    {
        return control.getUid();
    }

    /**
     * Needs a parent, so it cannot be called on the root. Returns null for the last child.
     */
    public DesignerControl getNextSibling()
    {
    	return getParent().getNextChild(this);
    }
    
	public Iterator<DesignerControl> getChildIterator()
	{
		return children.iterator();
	}

	public ArrayList<DesignerControl> getChildren()
	{
		return children;
	}

    /**
     * Compares by identity (==), whereas equals compares the wrapped Controls.
     */
    public int findChild(DesignerControl child)
    {
        for (int i = 0; i < children.size(); i++)
        {
            if (children.get(i) == child) return i;
        }

        return -1;
    }

	public DesignerControl getFirstChild()
	{
		return children.size() == 0 ? null : children.get(0);
	}

	/**
	 * With children [A, B, C], passing B gives C, and passing C or a non-child gives null.
	 */
	public DesignerControl getNextChild(DesignerControl control)
	{
		int index = findChild(control);
		if ((index == -1) || (index >= children.size() - 1)) return null;

		return children.get(index + 1);
	}
	
	/**
	 * The child is removed from its current parent before beforeCtrl is looked up, so moving a
	 * child within this same parent uses the index after removal. With [A, B, C], inserting C
	 * before A first gives [A, B], then [C, A, B]. A null or missing beforeCtrl appends the child.
	 * The same move is then made in the Control tree, and the page is rebuilt.
	 */
	public void insertChildControl(DesignerControl child, DesignerControl beforeCtrl)
	{
		DesignerControl parent = child.getParent();
		if(parent != null)
		{
			parent.children.remove(child);
		}
		
		int before = -1;
		if(beforeCtrl != null)
		{
			before = children.indexOf(beforeCtrl);
		}
		
		if(before == -1)
		{
			children.add(child);
		}
		else
		{
			children.add(before, child);
		}
		
		child.parent = this;
		
		// Mirrors the move in the underlying Control tree, passing the Control of beforeCtrl, or
		// null to append.
		control.insertChildControl(child.control, beforeCtrl == null ? null : beforeCtrl.control);
		designerControls.reinitPage();
	}

    public RuntimeControl getRuntimeControl()
    {
        // Looks the control up by uid in the page's current runtime page on every call; nothing is
        // cached.
        return designerControls.getPageModel().getRuntimePage().findRuntimeControlByUId(getUid());
    }

    public DesignerControl getParent()
    {
        return parent;
    }
    
    /**
     * Refer to the definition of the method in runtime control.
     */
	public List<DesignerControl> getRuntimeControlListOfChildren()
    {
        Collection<RuntimeControl> runtimeChildren =  getRuntimeControl().getChildren();
		// Returns the runtime children in runtime order, each mapped back to its designer control
		// through findDesignerControl.
		List<DesignerControl> runtimeRepresentation = new ArrayList<DesignerControl>(runtimeChildren.size());
		for(RuntimeControl runtime : runtimeChildren)
		{
			runtimeRepresentation.add(designerControls.findDesignerControl(runtime.getControl()));
		}
		
		return runtimeRepresentation;
    }

    /**
     * Removes any descendants from the collection passed into it.
     * For example given A and B and C controls where C is a child of B and B a child of A.
     * Then only A will remain on return
     */
	public static List<DesignerControl> removeDescendants(Collection<DesignerControl> controls)
	{
		// The set makes ancestor lookups fast. The result keeps the order of the input collection.
		HashSet<DesignerControl> controlsSet = new HashSet<DesignerControl>(controls);
		ArrayList<DesignerControl> rControls = new ArrayList<DesignerControl>();
		for(DesignerControl control : controls)
		{
			if(! containsAnscestor(controlsSet, control))
			{
				rControls.add(control);
			}
		}
		
		return rControls;
	}

    /**
     * Walks up from the control's parent to the root; the control itself is never tested, only its
     * ancestors.
     */
    private static boolean containsAnscestor(HashSet<DesignerControl> controls, DesignerControl control)
    {
    	DesignerControl parent = control.getParent();
    	while(parent != null)
    	{
    		if(controls.contains(parent))
    		{
    			return true;
    		}
    		else
    		{
    			parent = parent.getParent();
    		}
    	}
    	
    	return false;
    }
    
    /**
     * True as soon as one control is linked component content; an empty list gives false.
     */
    public static boolean areAnyLinkedComponentContent(List<DesignerControl> controls)
    {
    	for(DesignerControl control : controls)
    	{
    		if(control.getControl().isLinkedComponentContent())
    		{
    			return true;
    		}
    	}
    	
    	return false;
    }
    
    /**
     * @return true if all controls are draggable.
     */
    public static boolean areAllDraggable(List<DesignerControl> controls)
    {
    	// An empty list gives true.
    	for(DesignerControl control : controls)
    	{
    		if(! control.getControl().isDraggable())
    		{
    			return false;
    		}
    	}
    	
    	return true;
    }
    
	/**
	 * Two wrappers of the same Control compare equal. List.remove and indexOf in
	 * insertChildControl use this.
	 */
	@Override
	public boolean equals(Object obj)
	{
		return obj != null && obj.getClass() ==getClass() && control.equals(((DesignerControl)obj).control);
	}
	
	public String getTreeIconPath()
	{
		return control.getConfig().getIcon();	
	}

    public Icon getTreeIcon()
	{
		return DesignerIconFactory.Instance().getImageIcon(getTreeIconPath());
	}
	
	public String getTreeText()
	{
		return control.getDescription();
	}

    public void selected(FlyingView view)
    {
        editor.selected(view);
    }
}
