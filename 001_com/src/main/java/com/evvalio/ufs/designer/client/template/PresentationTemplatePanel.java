/*
 * Lays out the template editor as a horizontal split, with the editor's tree view on the left and
 * its template properties view on the right, the divider starting 200 pixels from the left edge.
 * All content comes from the editor passed to the constructor, and the components are built once,
 * during construction.
 */
package com.evvalio.ufs.designer.client.template;

import com.evvalio.ufs.designer.client.template.editor.PresentationTemplateEditor;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * This is the main panel for editing presentation templates.
 */
public class PresentationTemplatePanel extends JPanel
{
  private PresentationTemplateEditor editor;

  /**
   * Creates a new PresentationTemplatePanel.
   */
  public PresentationTemplatePanel(PresentationTemplateEditor editor)
  {
    super (new BorderLayout ());
    this.editor = editor;
    initialise ();
  }

  private void initialise()
  {
    JPanel wrapper = new JPanel (new BorderLayout ());

    JSplitPane splitPane = new JSplitPane (JSplitPane.HORIZONTAL_SPLIT);
    splitPane.setLeftComponent (createTreeView ());
    splitPane.setRightComponent (createEditorView ());
    splitPane.setDividerLocation (200);

    wrapper.add (splitPane, BorderLayout.CENTER);
    add (wrapper, BorderLayout.CENTER);
  }

  private JPanel createTreeView()
  {
    // The tree view is used as it is, while the properties view is wrapped in its own
    // border-layout panel.
    return editor.getTreeView ();
  }

  private JPanel createEditorView()
  {
    JPanel panel = new JPanel (new BorderLayout ());
    panel.add (editor.getTemplatePropertiesView (), BorderLayout.CENTER);
    return panel;
  }
}
