package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.ufs.configuration.SystemConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.integration.ExportIntegrationWizard;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * Creates a selected integration resource.
 */
public class BuildIntegrationResourceAction extends AbstractAction {

  private ComponentEditor editor;

  /**
   * Constructor
   * 
   * @param editor
   *          The form editor window
   */
  public BuildIntegrationResourceAction(ComponentEditor editor) {
    super("Create Integration Resource");
    this.editor = editor;
    putValue("AcceleratorKey", KeyStroke.getKeyStroke("shift control I"));
    putValue("MnemonicKey", new Integer(KeyEvent.VK_I));
    putValue("SmallIcon", DesignerIconFactory.Instance().getImageIcon("images/integrationwiz.gif"));
    putValue("ShortDescription", "Integration Resource Wizard");
  }

  /*
   * Opens the integration resource wizard.
   */
  public void actionPerformed(ActionEvent e) {
    // The configuration is read each time the action fires rather than once in the constructor, so
    // the wizard gets whatever integration resource is configured at that moment.
    SystemConfig config = SystemConfigInstance.getInstance();
    new ExportIntegrationWizard(DesignerApplet.APPLET, editor, config.getIntegrationResource());
  }

}
