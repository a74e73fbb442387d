/*
 * Panel that creates the resource panel named by the editor's config. It initialises that panel
 * with the editor, records it on both the frame and the editor, and shows it in the centre.
 */
package com.evvalio.ufs.designer.client.resource;

import com.evvalio.ufs.designer.client.DesignerHelper;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class ResourcesView extends JPanel{
    
    private ResourcesEditor editor;
    
    public ResourcesView(ResourcesEditor editor){
        super(new BorderLayout());
        this.editor = editor;
        this.initialise();
    }
    
    private void initialise(){
        try{
            ResourcePanelInterface rpi = this.editor.getConfig().makeResourcePanel();
            rpi.initialise(this.editor);
            this.editor.getFunctionFrame().setResourcePanel(rpi);
            this.editor.resourcePanel = rpi;
            add((JPanel)rpi, BorderLayout.CENTER);
        }
        catch(Exception e){
            e.printStackTrace();
            DesignerHelper.displayErrorMessage(null, "Error creating GUI Panel: "
                    + this.editor.getConfig().getGuiClass() + " " + e.getMessage());
            // Any failure is printed, shown to the user with the GUI class name, and then rethrown
            // unchecked, so editor construction stops.
            throw new RuntimeException();
        }
    }

}
