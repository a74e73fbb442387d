/*
 * Editor panel for an XML resource, plugged into a resources editor. initialise loads the resource
 * from the editor's source, may make the editor read-only for system resources, then initialise2
 * builds the layout: a structure tree above a resource-fields tree on the left and the multiview
 * navigation panel on the right. A shared observable reports edits back to update, which marks the
 * editor modified, rebuilds the layout on major changes, or reloads the entity from the server.
 * updateResourceContent saves open views and writes the resource back into the source.
 */
package com.evvalio.ufs.xmlresource.core.client.ui;

import com.evvalio.common.gui.multiviewPanel.MultiviewPanel;
import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.entities.entityTypes.SystemServiceEntityType;
import com.evvalio.ufs.designer.client.resource.ResourcePanelInterface;
import com.evvalio.ufs.designer.client.resource.ResourcesEditor;
import com.evvalio.ufs.mapping.CustomSource;
import com.evvalio.ufs.xmlresource.core.client.ui.resourceFieldTree.ResourceFieldTree;
import com.evvalio.ufs.xmlresource.core.client.ui.structureTree.StructureTree;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceProp;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceSerializer;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class XMLResourcePanel extends JPanel implements ResourcePanelInterface, Observer
{
	private CustomSource source;
	private XMLResourceProp xmlResource;
	private JSplitPane splitter, contentsSplitter;
	private MultiviewPanel navControl;
	private XMLResourceObservable observable;
	private ResourcesEditor editor;




	public XMLResourcePanel()
	{
		super(new BorderLayout());
	}



	public void initialise(ResourcesEditor editor)
	{
		this.editor = editor;
		this.source = editor.getSource();
		// The source must be set before the read-only check below, which reads its resource type.
		xmlResource = loadResource(source, editor.getConfig());
		setSystemServiceResourceReadOnly();
		initialise2();
	}


	private XMLResourceProp loadResource(CustomSource source, ResourceConfig resourceConfig)
	{
		return (XMLResourceProp)new XMLResourceSerializer().deserialize(resourceConfig, source);
	}



	/**
	 * Rebuilds the whole panel from the current resource, so it can run again after a reload or a
	 * major change; a new observable and navigation panel are made each time and the trees share
	 * them.
	 */
	private void initialise2()
	{
		removeAll();

		observable = new XMLResourceObservable();
		this.observable.addObserver(this);
		navControl = new MultiviewPanel(new Dimension(20, 0));


		StructureTree structureTree = new StructureTree(navControl, xmlResource, observable);
		ResourceFieldTree fieldsTree = new ResourceFieldTree(navControl, xmlResource, observable);

		ContentsPanel contentsPanel = new ContentsPanel(structureTree, null);
		ContentsPanel fieldsPanel = new ContentsPanel(fieldsTree, "Resource Fields");

		contentsSplitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		contentsSplitter.setBorder( BorderFactory.createEmptyBorder() );
		contentsSplitter.setTopComponent(contentsPanel);
		contentsSplitter.setBottomComponent(fieldsPanel);
		contentsSplitter.setDividerSize(5);

		// A weight of 0.5 shares extra height equally between the structure and field trees.
		contentsSplitter.setResizeWeight(0.5);
		contentsSplitter.setMinimumSize(new Dimension(10, 10));



		splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitter.setBorder( BorderFactory.createEmptyBorder() );
		splitter.setLeftComponent( contentsSplitter );
		splitter.setRightComponent( navControl );
		splitter.setDividerSize(5);
		// A weight of 0.0 gives all extra width to the navigation panel, keeping the trees at the
		// 200-pixel divider.
		splitter.setResizeWeight(0.0);
		splitter.setDividerLocation(200);


		// A single growing cell that fills both ways, so the splitter takes the whole panel.
		FormLayout layout = new FormLayout("fill:0dlu:grow","fill:0dlu:grow");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		pb.add(splitter,cc.xy(1,1));
		add(pb.getPanel(), BorderLayout.CENTER);

		this.revalidate();

		// A resource with no documents counts as new and starts with an adapter selected;
		// otherwise the documents are selected.
		boolean isNew = xmlResource.getAllDocuments().length == 0;
		if (isNew)
		{
			structureTree.selectBestAdapter();
		}
		else
		{
			structureTree.selectDocuments();
		}
	}

	/**
	 * A read-only editor is never marked modified or cleared.
	 */
	private void setContentChanged(boolean changed)
	{
		if (!editor.isReadOnly())
			editor.setModified(changed);
	}

	/**
	 * The argument must be an XMLResourceEvent. A successful reload replaces the source and
	 * resource, rebuilds the panel and clears the modified mark, then returns. If the server call
	 * fails, the error is shown and handling falls through, and since reload events are dirty, the
	 * editor is marked modified.
	 */
	public void update(Observable o, Object arg)
	{
		XMLResourceObservable.XMLResourceEvent ev = (XMLResourceObservable.XMLResourceEvent)arg;
		if (ev.reload_resource)
		{
			try
			{
				source = (CustomSource)ServerCall.retrieveEntity(editor.getEntity());
				xmlResource = loadResource(source, xmlResource.getResourceConfig());
				initialise2();
				setContentChanged(false);
				return;
			}
			catch (ServerRequestException e)
			{
				DesignerHelper.displayErrorMessage(null,e.getMessage());
			}
		}
		if (ev.major_changes)
			initialise2();
		if (ev.isDirty)
			setContentChanged(true);
	}






	/**
	 * Returns the default label font in bold at 1.2 times its size, truncated: a 12-point font
	 * becomes 14.
	 */
	public static Font getHeaderFont()
	{
		JLabel label = new JLabel();
		Font font = label.getFont();
		font = font.deriveFont(Font.BOLD, (int)(font.getSize()*1.2));
		return font;
	}




	/**
	 * Returns false without writing anything if the navigation panel's save refuses; otherwise
	 * serializes the resource into the source and returns true.
	 */
	public boolean updateResourceContent()
	{
		if(!navControl.save(true))
			return false;
		new XMLResourceSerializer().serialize(source, xmlResource);
		return true;
	}

    /**
     * Makes the editor read-only for a system resource unless the user has full editor access.
     */
    private void setSystemServiceResourceReadOnly()
    {
    	if("SYSTEM".equals(source.getResourceType()) && !SystemServiceEntityType.isFullEditorAccess())
    	{
    		editor.setReadOnly(true);
    	}
    }



}
