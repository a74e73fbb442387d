/*
 * Handles form requests from the designer. It can export a form's scanning configuration to the
 * configured directory and file, or move a form to another project, and it defers every other
 * request to ComponentCommand. getComponent and getFunctionType supply the superclass with form
 * lookups through the element factory and the "FORM" type. The move runs a separate EntityCommand
 * through three queued steps: retrieve for edit, update, and release, each followed by execute.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.scanning.ScanningConfig;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.io.File;

import org.apache.log4j.Level;

public class FormCommand extends ComponentCommand {
  public static final String PARAMETERS = "PARAMETERS";

  public FormCommand(String sessionId) {
    super(sessionId);
  }

  protected StandaloneUFSComponent getComponent(String componentName)
  throws FormException {
    return parms.getProxy().getElementFactory().getForm(componentName);
  }

  protected String getFunctionType() {
    return "FORM";
  }

  public Object execute() throws FormException {

    // check for the export scanning configuration option
    if (parameters.containsKey("EXPORT_SCANNING_CONFIGURATION")) {
      String componentId = (String) parameters.get("EXPORT_SCANNING_CONFIGURATION");
      String printFormName = (String) parameters.get("PARAM_PRINT_FORM_NAME");

      Form form = (Form) getComponent(componentId);
      RWProperties props = parms.getProxy().getUfsProps();
      String templateFilename = props.getScanningConfigTemplateFile();
      String configDir = props.getScanningConfigExportDirectory();
      String configFilename = props.getScanningConfigExportFilename();
      String gsHome = props.getGhostscriptHome();
      // One trailing slash or backslash is stripped so that joining with File.separator gives a
      // single separator, e.g. "/scan/" and "cfg.xml" give "/scan/cfg.xml".
      if (configDir.endsWith("/") || configDir.endsWith("\\")) {
        configDir = configDir.substring(0, configDir.length() - 1); 
      }
      ELogger.log(Level.INFO, "Exporting scanning configuration for form " + form.getId() + " to file " + configFilename, false);
      ScanningConfig.exportScanningConfig(printFormName, 
                                          templateFilename, 
                                          configDir, 
                                          configFilename, 
                                          gsHome, 
                                          form);
      ELogger.log(Level.INFO, "Scanning configuration exported successfully for form " + form.getId(), false);
      return configDir + File.separator + configFilename;
    }
    else if (parameters.containsKey("MOVE_PROJECT")) {
      String formID = (String) parameters.get("MOVE_PROJECT");
      String project = (String) parameters.get("PROJECT");
      // The helper command shares this command's session id and designer parameters.
      EntityCommand command = new EntityCommand(sessionId);
      command.setDesignerParameters(parms);
      Entity entity = Form.makeFormEntity(formID);
      command.retrieve_edit(entity);
      // Each request is queued and then run by execute; the first run returns the form being
      // edited.
      Form form = (Form)command.execute();
      try {
        form.setProjectId(project);
        command.update(entity, form);
        command.execute();
      } finally {
        command.releaseLock(entity);
        command.execute();
      }
      return "OK";
    }

    // default behavior is handled by superclass
    return super.execute();
  }
}
