package com.evvalio.ufs.runtime.controls;

import com.evvalio.ufs.runtime.controls.page.EbasePageControl;

/**
 * This is the page control which is itself a component - either a single component or a linked component.
 */
public class ComponentPageControl extends EbasePageControl implements GhostContainer {


    /**
       * If this page control represents a deployed component.
       * @return isDeployed
       */
    public boolean isDeployed() {
        // Holder id -1 counts as deployed whatever the containing holder is, so such a control can
        // be both deployed and embedded.
        return getContainingComponentHolderId() != 0 || getHolderId() == -1;
    }

    /**
     * If this page control represents an embedded component.
     * @return is Embedded
     */
    public boolean isEmbedded() {
        // Besides the holder check, an embedded control's id must contain "__". A control with
        // holder id -1 and "__" in its id is both deployed and embedded.
        return (getContainingComponentHolderId() == 0 || getHolderId() == -1) &&
                getCtrl().contains("__");
    }

    /**
     * A component can have nested component sub-sections (a side effect of the model which allows you to deploy mulitple
     * instances of the same component).
     * isRootDeployedComponent determines whether the page control represents the actual instance of the component at the
     * root of the subtree shown in the page navigator.
     * @return is Root Deployed Component
     */
    public boolean isRootDeployedComponent() {
        // A child that shares its parent's holder id is a nested sub-section of the same instance.
        // The root is the first node, going up, whose parent has a different holder, or no parent
        // at all.
        return getParentControl() == null || getParentControl().getHolderId() != getHolderId();
    }

    /**
     * This method returns a description of the contents of the page control
     */
    @Override
    public String getDescription() {
        StringBuffer sb = new StringBuffer();

        if (isLinkedComponent()) {
            if (!isRootDeployedComponent()) {
                sb.append("Sub-component");
            } else {
                // We want to display the original name of the deployed
                // component not the updated version (i.e. not the name
                // that has been stored in this page as part of the
                // overall component page).
                if (getContainingComponentHolder() != null) {
                    sb.append(getContainingComponentHolder().getSourceComponentId());
                } else {
                    sb.append("Component");
                }
            }
        } else {
            sb.append("Component");

        }

        sb.append(" (");
        sb.append(getCtrl());
        sb.append(")");
        return sb.toString();
    }

     /**
     * Does the same as the method is Linked run on the ancestor, but also checks if the root linked
     * component node is selected, in which case it returns false.
     * @return boolean
     */
    @Override
    public boolean isLinkedComponentContent() {
        // This calls the parent class's check directly, then excludes the root node of the linked
        // component.
        return super.isLinkedComponent() && !isRootDeployedComponent();
    }
}
