package com.evvalio.ufs.designer.client.wizard;

import java.awt.Component;

/**
 * One page of a Wizard: its identifier, its component and the identifiers of the pages that Back
 * and Next go to (FINISH on the last page). The about-to/displaying methods are called by the
 * wizard around page changes; aboutToGoNext and aboutToHidePanel may return false to keep the page.
 */
public class WizardPanelDescriptor
{
    public static final String FINISH = "FINISH";

    private Wizard wizard;
    private Component panelComponent;
    private Object panelIdentifier;
    private Object nextIdentifier;
    private Object backIdentifier;

    public WizardPanelDescriptor()
    {
    }

    public WizardPanelDescriptor(Object id, Component panel)
    {
        panelIdentifier = id;
        panelComponent = panel;
    }

    public final Component getPanelComponent()
    {
        return panelComponent;
    }

    public final void setPanelComponent(Component panel)
    {
        panelComponent = panel;
    }

    public final Object getPanelDescriptorIdentifier()
    {
        return panelIdentifier;
    }

    public final void setPanelDescriptorIdentifier(Object id)
    {
        panelIdentifier = id;
    }

    public void setNextPageIdentifier(Object id)
    {
        nextIdentifier = id;
    }

    public void setBackPageIdentifier(Object id)
    {
        backIdentifier = id;
    }

    public Object getNextPanelDescriptor()
    {
        return nextIdentifier;
    }

    public Object getBackPanelDescriptor()
    {
        return backIdentifier;
    }

    final void setWizard(Wizard wizard)
    {
        this.wizard = wizard;
    }

    public final Wizard getWizard()
    {
        return wizard;
    }

    public WizardModel getWizardModel()
    {
        return wizard.getModel();
    }

    public void aboutToDisplayPanel()
    {
    }

    public void displayingPanel()
    {
    }

    /**
     * Called when Next is pressed; false keeps the page.
     */
    public boolean aboutToGoNext()
    {
        return true;
    }

    /**
     * Called before the page is left by Next, Back, Cancel or Finish; false keeps it.
     */
    public boolean aboutToHidePanel()
    {
        return true;
    }
}
