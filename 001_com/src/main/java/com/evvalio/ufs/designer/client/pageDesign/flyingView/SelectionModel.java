/*
 * Keeps the selected flying-view controls as a set in insertion order without duplicates, and
 * hands out the live set, so callers read and change the same collection.
 */
package com.evvalio.ufs.designer.client.pageDesign.flyingView;

import java.util.Collection;
import java.util.LinkedHashSet;

public class SelectionModel {
   private LinkedHashSet<FlyingViewControl> selectedControls = new LinkedHashSet<FlyingViewControl>();

   /**
    * @return selected control list, never null
    */
   public Collection<FlyingViewControl> getSelectedControls() {
      return selectedControls;
   }

   public void setSelectedControls(Collection<FlyingViewControl> controls) {
      // Replaces the whole selection; passing null leaves it empty.
      selectedControls.clear();
      if (controls != null) {
         selectedControls.addAll(controls);
      }
   }

   public int size() {
      return selectedControls.size();
   }

   public boolean remove(FlyingViewControl control) {
      return selectedControls.remove(control);
   }

   public boolean add(FlyingViewControl control) {
      // Adding a control that is already selected returns false and keeps its first position.
      return selectedControls.add(control);
   }

   public void clear() {
      selectedControls.clear();
   }

   public boolean isSelected(FlyingViewControl control) {
      return selectedControls != null && selectedControls.contains(control);
   }
}
