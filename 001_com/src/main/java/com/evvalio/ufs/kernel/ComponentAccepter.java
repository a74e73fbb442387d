/*
 * Declares the contract for an object that owns component holders, keyed by integer id, and that
 * links, embeds and removes standalone components within its own component tree. Holders can be
 * added or removed locally either by object or by id, and getLocalComponentHolders exposes them as
 * a map from id to holder. The linkComponent overloads take a ComponentDeployReusableIdState.
 * getNextHolderId takes an ArrayList of Integer, the same type that state's getReusableFields
 * returns.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.runtime.controls.Control;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public interface ComponentAccepter {
   // Component holder handling
   public void addLocalComponentHolder(ComponentHolder componentHolder);

   public void removeLocalComponentHolder(ComponentHolder componentHolder);

   public void removeLocalComponentHolder(int componentHolderId);
   // End Component Holder handling

   public UFSComponent getInsertPoint(String holderNamePrefix);

   public ComponentHolder linkComponent(StandaloneUFSComponent baseComponent, UFSComponent container, Control control,
            String holderNamePrefix, ComponentDeployReusableIdState reusableItems);

   /**
    * Same parameters as the overload above, plus a ComponentHolder argument.
    */
   public ComponentHolder linkComponent(StandaloneUFSComponent baseComponent, UFSComponent container, Control control,
            String holderNamePrefix, ComponentDeployReusableIdState reusableItems, ComponentHolder holder);

   public void reInstallComponentObjects(Collection<UFSComponent> newObjects);

   /**
    * Returns a raw List, which is why the unchecked warning is suppressed; createAfterControl is
    * the only parameter not shared with linkComponent.
    */
   @SuppressWarnings("unchecked")
   public List embedComponent(StandaloneUFSComponent component, UFSComponent container, Control control,
            String holderNamePrefix, boolean createAfterControl);

   public Connection getConnection(IUFSServletContextProxy servletContext) throws FormException;

   public String getUniqueId();

   @SuppressWarnings("unchecked")
   public ArrayList getComponentsForHolder(ComponentHolder holder);

   public int getNextHolderId(ArrayList<Integer> reusableFields);

   public String getRootComponentId();

   public StandaloneUFSComponent getRootComponent();

   public void removeComponents(Collection<UFSComponent> componentsToRemove);

   public ComponentHolder getHolderWithInsertPointIn(Collection<UFSComponent> removedComponents);

   public HashMap<Integer, ComponentHolder> getLocalComponentHolders();

   public ComponentHolder getComponentHolder(int holderId);

   public void takeOwnershipOfComponentHolders();

   public ArrayList<String> getAllComponentPrefixes();

   public void notifyChangeOfContainingComponentId();
}
