package com.evvalio.ufs.designer.client.customSource;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Display the implementing java class name.
 */
public class ImplementingJavaClassPanel extends JPanel 
{
	private static final String JAVA_CLASS_LABEL = "Implementing java class";
    /**
     * The class name is read once, when the panel is built.
     */
    private CustomSourceEditor editor;

    
    /**
     * Construct a new panel with necessary components added to it
     * Which in this case is just a label. 
     * 
     * @param editor
     */
	public ImplementingJavaClassPanel(CustomSourceEditor editor)
	{
		super(new BorderLayout());
		this.editor = editor;
		initialise();
	}
	
	/**
	 * Add content and compose GUI
	 */
	private void initialise()
	{
		FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", "pref");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setBorder(BorderFactory.createTitledBorder(JAVA_CLASS_LABEL));
		CellConstraints cc = new CellConstraints();
		// The label is fixed text. A later change to the class name shows only after the panel is
		// rebuilt.
		builder.addLabel(editor.getSource().getCustomResourceImplClassName(), cc.xy(2, 1));
		
		add(builder.getPanel(), BorderLayout.CENTER);

	}
}
