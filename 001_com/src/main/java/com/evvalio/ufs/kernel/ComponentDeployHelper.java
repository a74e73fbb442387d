package com.evvalio.ufs.kernel;

import com.evvalio.ufs.designer.client.TransportSelectionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Deploys the selected components, then the components that contain them, phase by phase, until a
 * phase yields no more containing components.
 */
public class ComponentDeployHelper {

   private StringBuffer log;

   public void deployComponents(Vector selections, IUFSServletContextProxy proxy, StringBuffer log)
            throws FormException {
      // save a reference to the log in a member variable for easy access
      this.log = log;

      Helper.logLine(log, "****** Start of component deployment log ******");

      // form a list of components to deploy
      HashMap componentsToDeploy = getComponentsToDeploy(selections);

      // determine if there is anything to deploy
      if (componentsToDeploy.size() == 0)
         Helper.logLine(log, "No components to deploy");

      // the deployment of the components in the first run will usually need a subsequent deployment of other components
      // in the system. When deploying these new components, they may also need a subsequent deployment of other
      // components!
      // so we need to be able to deploy components NOT in the deploy list
      TreeSet dependentComponents = new TreeSet();

      // deploy each component
      Iterator iter1 = componentsToDeploy.values().iterator();
      // Each componentId is the selected item's name, stored as both key and value.
      while (iter1.hasNext()) {
         String componentId = (String) iter1.next();
         ArrayList moreDependentComponents = deployComponentById(componentId, componentsToDeploy, proxy);
         dependentComponents.addAll(moreDependentComponents);
      }

      // The TreeSet drops duplicate ids inside a phase. The loop ends only when a phase produces
      // no new dependents.
      boolean allDone = dependentComponents.size() == 0;
      while (!allDone) {
         TreeSet nextPhaseDependentComponents = new TreeSet();

         // deploy each component
         Iterator iter2 = dependentComponents.iterator();
         while (iter2.hasNext()) {
            String componentId = (String) iter2.next();
            ArrayList moreDependentComponents = deployComponentById(componentId, componentsToDeploy, proxy);
            nextPhaseDependentComponents.addAll(moreDependentComponents);
         }

         allDone = nextPhaseDependentComponents.size() == 0;
         dependentComponents.clear();
         dependentComponents.addAll(nextPhaseDependentComponents);
      }

      Helper.logLine(log, "****** End of component deployment log ******");
   }

   /**
    * Each component is deployed and committed in its own transaction, so earlier components stay
    * committed if a later one fails.
    */
   private ArrayList deployComponentById(String componentId, HashMap componentsToDeploy, IUFSServletContextProxy proxy)
            throws FormException {
      // create a new transaction for deployment of this component
      TransactionManager.createNewTransaction(proxy);

      ArrayList dependentComponents = new ArrayList();

      // get latest component from the database
      StandaloneUFSComponent component = proxy.getElementFactory().getComponent(componentId);

      // tell the component to deploy
      Helper.logLine(log, "Deploying component: " + componentId);

      HashMap deployments = component.deployChangesToAllHolders(proxy, log);

      // go through all remaining deployment locations and build up a list of components to deploy
      Iterator iter = deployments.values().iterator();
      ComponentHolder holder;
      while (iter.hasNext()) {
         holder = (ComponentHolder) iter.next();
         StandaloneUFSComponent deployTarget = holder.getContainerComponent().getRootComponent();
         // we need to recursively deploy components that contain this one, don't add form's to this list
         if (!(deployTarget instanceof Form))
            if (!(componentsToDeploy.containsKey(deployTarget.getId())))
               dependentComponents.add(deployTarget.getId());
      }

      // commit this changes
      TransactionManager.commitTransaction();
      Helper.logLine(log, "Component successfully deployed and committed: " + componentId);

      // to help debugging
      if (dependentComponents.size() > 0)
         Helper.logLine(log, "Following additional components will be deployed as a result of deploying " + componentId
                  + ": " + dependentComponents.toString());

      return dependentComponents;
   }

   private HashMap getComponentsToDeploy(Vector selections) {
      // convert list into hash map, grouped by components
      HashMap components = new HashMap();
      Iterator iter = selections.iterator();
      while (iter.hasNext()) {
         TransportSelectionItem item = (TransportSelectionItem) iter.next();
         if (item.isSelected())
            if (item.getType().equals("Components"))
               components.put(item.getName(), item.getName());
      }

      return components;
   }
}
