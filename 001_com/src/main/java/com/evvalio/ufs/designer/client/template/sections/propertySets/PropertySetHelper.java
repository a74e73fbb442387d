package com.evvalio.ufs.designer.client.template.sections.propertySets;

import com.evvalio.common.gui.FrameWaitCursor;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.entities.Problems;
import com.evvalio.ufs.designer.client.entities.ProblemsDialog;
import com.evvalio.ufs.designer.server.PresentationTemplateCommand;
import com.evvalio.ufs.designer.server.PropertySetReference;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.kernel.presentation.propertyset.PropertySet;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class PropertySetHelper
{

    public static List<PropertySet> filterPropertySetUsagesForDelete(List<PropertySet> propertySets, String presentationTemplateId, String actionString)
    {
        HashMap<PropertySet, HashSet<PropertySetReference>> usages = loadUsagesFromServer(propertySets, presentationTemplateId);
        if (usages == null)
        {
            return null;
        }
        
        if (usages.size() > 0)
        {
            Problems problems = new Problems();
            for (final PropertySet propertySet : usages.keySet())
            {
                final HashSet<PropertySetReference> formUseages = usages.get(propertySet);
                PropertySetHelper.assemblemWarnings(problems, formUseages, propertySet, presentationTemplateId, actionString);
            }
            
            if (!PropertySetHelper.ignoreWarnings(problems))
            {
                final ArrayList<PropertySet> result = new ArrayList<PropertySet>();
                return result;
            }
        }
        return propertySets;
    }

    public static HashMap<PropertySet, HashSet<PropertySetReference>> loadUsagesFromServer(List<PropertySet> propertySets, String presentationTemplateId)
    {
        return loadUsagesFromServer(propertySets, presentationTemplateId, true);
    }    

    public static HashMap<PropertySet, HashSet<PropertySetReference>> loadUsagesFromServer(List<PropertySet> propertySets, String presentationTemplateId, boolean includeDefaults)
    {
        final FrameWaitCursor wait = new FrameWaitCursor(DesignerApplet.APPLET.getMainFrame());
        try
        {
            wait.start();

            final PresentationTemplateCommand command = new PresentationTemplateCommand(ServerCommander.Instance().getSessionId());
            command.addParameter("PSU", "");
            command.addParameter("PSS", propertySets);
            command.addParameter("PTID", presentationTemplateId);
            command.addParameter("INCLUDE_DEFAULTS", includeDefaults);
            
            @SuppressWarnings("unchecked")
            HashMap<PropertySet, HashSet<PropertySetReference>> usages = (HashMap<PropertySet, HashSet<PropertySetReference>>)ServerCommander.Instance().callServer(command);
            return usages;            
        }
        finally
        {
            wait.end();
        }
    }


    public static String updatePropertySetOnServer(List<String> forms, String presentationTemplateId, String originalPropertySetId, String newPropertySetId, String controlType)
    {
        final PresentationTemplateCommand command = new PresentationTemplateCommand(ServerCommander.Instance().getSessionId());
        command.addParameter("RPS", "");
        command.addParameter("FORMS", forms);
        command.addParameter("PTID", presentationTemplateId);
        command.addParameter("OPSN", originalPropertySetId);
        command.addParameter("PSN", newPropertySetId);
        command.addParameter("CONTROL_TYPE", controlType);
       
        return (String)ServerCommander.Instance().callServer(command);
    }


    
    
    private static void assemblemWarnings(Problems problems, HashSet<PropertySetReference> usages, PropertySet propertySet, String presentationTemplateId, String actionString)
    {
        final Entity entity = PresentationTemplate.makePresentationTemplateEntity(presentationTemplateId);
        final String msgFormat = "Property set: {0} is being used by {1}: {2}.";
        
        for (PropertySetReference usage : usages)
        {
            final String propertySetId = makeBoldHtml(propertySet.getPropertySetId());
            final String formId = makeBoldHtml(usage.componentId);
            final String formTxt = usage.isComponent ? "Component" : "Form";
                   
            final String message = MessageFormat.format(msgFormat, propertySetId, formTxt, formId);
     
            problems.addMessage(entity, Problems.WARNING, message);
        }
    }
    
    private static boolean ignoreWarnings(Problems problems)
    {
        final ProblemsDialog dialog = new ProblemsDialog(problems, "Delete messages", true); 
        final String result = dialog.showModal();
        return result == "OK";
    }
    
    private static String makeBoldHtml(String name)
    {
        return "<b>"+name+"</b>";
    }
}
