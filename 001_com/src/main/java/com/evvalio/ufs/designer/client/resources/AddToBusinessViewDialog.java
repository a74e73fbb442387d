/*
 * Lets the user pick existing business views from the designer's entity store and adds the
 * editor's resource to each one. The list is filled with business view names when the dialog is
 * built. On OK, each selected view is first fetched for editing and recorded in
 * lockedBusinessViews, then the resource's source is added to every recorded view, and finally
 * every recorded view is unlocked. Any failure in that chain surfaces as a FormException, which
 * stops the remaining steps but still reaches the unlock and close.
 */
package com.evvalio.ufs.designer.client.resources;

import com.evvalio.common.gui.DialogWaitCursor;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.lists.JListUtil;
import com.evvalio.ufs.designer.client.BuildExternalResourceHelper;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.evvalio.ufs.designer.client.entities.entityTypes.BusinessViewEntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.mapping.BusinessView;
import com.evvalio.ufs.mapping.Source;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Dialog letting the user select existing business views to which the
 * resource of the editor is added.
 *
 */
public class AddToBusinessViewDialog extends ButtonDialog
{
    private CommonResourceEditor editor;
    private JList bvList;
    /**
     * Holds only the views that loadAndLockBusinessViews actually retrieved, so
     * releaseBusinessViewLocks unlocks exactly those and never a view that failed to load.
     */
    private ArrayList<BusinessView> lockedBusinessViews = new ArrayList<BusinessView>();

    private static final String TITLE = "Add resource to Business View(s)";
    private static final String INFO_TEXT = "The resource will be added to all Business Views selected.";

    /**
     * Class Constructor.
     */
    public AddToBusinessViewDialog(CommonResourceEditor editor)
    {
        super(false);
        this.editor = editor;
        // Runs before the title, buttons and sizing are applied, so the list and content panel
        // exist when the dialog is packed.
        initialise();

        setTitle(TITLE);
        addStandardButtons(false, true, true, false, this);
        packAndSetMinimumSize();
        positionRelativeToOwner();
    }

    protected void initialise()
    {
        // bvList is created before the base initialise runs because createContentPanel places this
        // list in the panel.
        bvList = new JList(getBusinessViewNames());
        super.initialise();
    }

    /* (non-Javadoc)
     * @see com.evvalio.common.gui.dialogs.Dialog#createContentPanel()
     */
    protected JComponent createContentPanel()
    {
        // One growing centre column between 5dlu margins; the label takes row 2 and the list takes
        // row 4, which grows so extra height goes to the list.
        FormLayout layout = new FormLayout(
            "5dlu, pref:grow, 5dlu",
            "5dlu, pref, 1dlu, pref:grow, 5dlu"
            );
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        JScrollPane scroll = JListUtil.putInAScrollPane(bvList, 10, "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM");

        pb.addLabel(INFO_TEXT, cc.xy(2, 2));
        pb.add(scroll, cc.xy(2, 4, CellConstraints.FILL, CellConstraints.FILL));

        return pb.getPanel();
    }

    private String[] getBusinessViewNames()
    {
        // Names come from the client-side entity store nodes of type ET_BUSINESS_VIEW, not from a
        // fresh server query.
        EntityStoreTreeNode[] existingNodes =
            DesignerState.inst().entityStore().getEntityNodesForType("ET_BUSINESS_VIEW");
        return EntityStoreTreeNode.getEntityNamesFromNodes(existingNodes);
    }

    /* (non-Javadoc)
     * @see com.evvalio.common.gui.dialogs.ButtonDialog#onOK()
     */
    public void onOK()
    {
        // With nothing selected, no server work happens and the dialog simply closes.
        if (bvList.getSelectedIndices().length > 0)
        {
            DialogWaitCursor wait = new DialogWaitCursor(this);
            wait.start();
            Object[] selectedBvs = bvList.getSelectedValues();

            // add the resource to all the selected business views
            try
            {
                // Loading is done for all selected views before any is updated, so a view already
                // open in an editor stops the whole operation before any view changes.
                loadAndLockBusinessViews(selectedBvs);
                updateBusinessViews();
            }
            catch (FormException e)
            {
            }
            finally
            {
                // Runs on success and on a FormException alike. For example, if views A and B are
                // selected and B is open in an editor, A is already recorded and is unlocked here,
                // and no view receives the resource.
                releaseBusinessViewLocks();
                wait.end();
            }
        }
        super.close();
    }

    private void releaseBusinessViewLocks()
    {
        for (BusinessView view : lockedBusinessViews)
        {
            BuildExternalResourceHelper.unlockBusinessView(view);
        }
    }

    private void updateBusinessViews() throws FormException
    {
        // add the resource to all the selected business views
        for (BusinessView view : lockedBusinessViews)
        {
            // A false result throws and skips the remaining views; views handled earlier in the
            // loop keep the resource.
            if (!BuildExternalResourceHelper.addSourceToBusinessView(getSource().getSourceId(), view, getSource()))
            {
                throw new FormException("Error saving business view");
            }
        }
    }

    private void loadAndLockBusinessViews(Object[] selectedBvs) throws FormException
    {
        for (Object bv : selectedBvs)
        {
            BusinessView view = loadBusinessView((String)bv);
            // A null result is skipped, so that view is neither updated nor unlocked.
            if (view != null)
            {
                lockedBusinessViews.add(view);
            }
        }
    }

    private BusinessView loadBusinessView(String bvName) throws FormException
    {
        Entity bve = BusinessViewEntityType.makeEntity(bvName);
        // A view that has an editor frame open on the desktop is refused; bvName is passed as the
        // value for the $ placeholder in the message.
        if (DesignerApplet.APPLET.getDesktop().frameExists(bve))
        {
            DesignerHelper
                .displaySubstitutableErrorMessage(
                    null,
                    "The business view $ for this form is being edited. Please close the editor and try again",
                    bvName
                    );
            throw new FormException();
        }

        try
        {
            // A server error is shown to the user and turned into a FormException, so callers only
            // need to handle one exception type.
            return (BusinessView)ServerCall.retrieveEntity_edit(BusinessViewEntityType.makeEntity(bvName));
        }
        catch (ServerRequestException e)
        {
            DesignerHelper.displayErrorMessage(null, e.getMessage());
            throw new FormException();
        }
    }

    private Source getSource()
    {
        return editor.getSource();
    }
}
