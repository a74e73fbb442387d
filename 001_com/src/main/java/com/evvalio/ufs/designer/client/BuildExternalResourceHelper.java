package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.client.entities.entityTypes.BusinessViewEntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.mapping.BusinessView;
import com.evvalio.ufs.mapping.BusinessViewSource;
import com.evvalio.ufs.mapping.Source;

import java.util.Enumeration;

/**
 * Helper class for loading/viewing a business view
 * from within a the process or form contexts.
 * <p/>
 * If a particular resource is required for the form or process
 * we associate the resource with the business view.
 */
//basically to edit/update a business view as stored on the server
public class BuildExternalResourceHelper {

    // pops up an error message and throws if the view is open or can't be loaded;
    // returns null if the form has no business view
    public static BusinessView loadBusinessView(DesignerApplet applet,
    		StandaloneUFSComponent form) throws FormException {
        // A null or empty id means the form has no business view, and the method returns null.
        if (form.getBusinessViewId() != null &&
                form.getBusinessViewId().length() != 0) {
            // Check if the business view window is open
            Entity bve = BusinessViewEntityType.makeEntity(form.getBusinessViewId());
            // Refuses while an editor frame for the same view is open, so the same view is not
            // being edited in two places at once.
            if (applet.getDesktop().frameExists(bve)) {
                DesignerHelper.displaySubstitutableErrorMessage(null,
                        "The business view $ for this form is being edited." +
                                " Please close the editor and try again",
                        form.getBusinessViewId());
                throw new FormException();
            }
            // Load the appropriate business view.
            try {
                // Loaded for editing. saveBusinessView releases the lock after a successful
                // update.
                return (BusinessView) ServerCall.retrieveEntity_edit(
                        BusinessViewEntityType.makeEntity(form.getBusinessViewId()));
            } catch (ServerRequestException e) {
                DesignerHelper.displayErrorMessage(null, e.getMessage());
                throw new FormException();
            }
        }
        return null;
    }


    // return true if no errors have occurred
    //checks, links, and saves a business view (from resources) that has been read in from the server
    public static boolean addSourceToBusinessView(String resourceName,
    		BusinessView view, Source source) {
        // A new source gets the highest existing sequence number plus one. For example, sources
        // numbered 1, 2 and 5 give the new one 6. An empty view gives 1.
        int highestSequence = 0;
        boolean resourceInView = false;
        Enumeration e = view.getBusinessViewSources().elements();
        while (e.hasMoreElements()) {
            BusinessViewSource bvs = (BusinessViewSource) e.nextElement();
            // Matching is by sourceId only. The loop stops at a match, so highestSequence is
            // incomplete then, but it is not used in that case.
            if (bvs.sourceId.equals(resourceName)) {
                resourceInView = true;
                break;
            }
            if (bvs.sequenceNumber > highestSequence) {
                highestSequence = bvs.sequenceNumber;
            }
        }
        // If the resource is not part of the business view, add it to the view
        if (!resourceInView) {
            BusinessViewSource bvs = new BusinessViewSource();
            bvs.source = source;
            bvs.sourceType = source.getSourceType();
            bvs.sourceId = source.getSourceId();
            bvs.sourceInput = source.isInput();
            bvs.sourceOutput = source.isOutput();
            bvs.sourceDescription = source.getSourceDescription();
            // The view's input and output flags start as copies of the source's flags.
            bvs.viewInput = bvs.sourceInput;
            bvs.viewOutput = bvs.sourceOutput;
            bvs.sequenceNumber = highestSequence + 1;
            view.getBusinessViewSources().add(bvs);
            // The view is saved only when a source was added. If the resource is already present,
            // the method returns true without a server call.
            if (!saveBusinessView(view)) {
                return false;
            }
        }
        return true;
    }

    /**
     * On failure the error is shown and false is returned before unlockBusinessView runs. On
     * success the lock is released.
     */
    private static boolean saveBusinessView(BusinessView view) {
        try {
            Entity ent = BusinessViewEntityType.makeEntity(view.getBusinessViewId());
            ServerCall.updateEntity(ent, null, view);
        } catch (ServerRequestException e) {
            DesignerHelper.displayErrorMessage(null, e.getMessage());
            return false;
        }
        unlockBusinessView(view);
        return true;
    }


    /**
     * Errors are shown to the user, not thrown, so callers cannot tell whether the release worked.
     */
    public static void unlockBusinessView(BusinessView view) {
        try {
            Entity ent = BusinessViewEntityType.makeEntity(view.getBusinessViewId());
            ServerCall.releaseLock(ent);
        } catch (ServerRequestException e) {
            DesignerHelper.displayErrorMessage(null, e.getMessage());
        }
    }
}
