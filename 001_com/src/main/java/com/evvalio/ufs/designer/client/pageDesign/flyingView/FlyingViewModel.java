/*
 * Holds one FlyingViewControl for each designer control of the current page, keyed by the
 * control's uid. The map is rebuilt whenever the page model is set. Resize and layout
 * notifications are broadcast to every entry in page order. Helper methods convert between uid
 * arrays, designer controls, flying-view controls and runtime controls, silently skipping anything
 * that cannot be found or is null.
 */
package com.evvalio.ufs.designer.client.pageDesign.flyingView;

import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.runtime.controls.Control;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

public class FlyingViewModel {
  private FlyingViewPanel flyingViewPanel;
  private PageModel pageModel;
  /**
   * Insertion order follows pageModel.getDesignerControls(), so broadcasts reach controls in page
   * order; a repeated uid replaces the earlier entry but keeps its position.
   */
  private LinkedHashMap<String, FlyingViewControl> flyingViewControls = new LinkedHashMap<>();

  public FlyingViewModel(FlyingViewPanel flyingViewPanel) {
    this.flyingViewPanel = flyingViewPanel;
  }

  public void setPageModel(PageModel page) {
    this.pageModel = page;
    // Old entries are discarded even when the page is null, which leaves the model empty.
    flyingViewControls = new LinkedHashMap<>();
    if (pageModel != null) {
      for (DesignerControl designerControl : pageModel.getDesignerControls()) {
        FlyingViewControl fvctrl = designerControl.makeFlyingViewControl();
        // The back-reference must be set before the control is used, since it reaches the panel
        // and parent controls through this model.
        fvctrl.setFlyingViewControls(this);
        flyingViewControls.put(designerControl.getUid(), fvctrl);
      }
    }
  }

  public PageModel getPageModel() {
    return pageModel;
  }

  public FlyingViewPanel getFlyingViewPanel() {
    return flyingViewPanel;
  }

  public FlyingViewControl getFlyingViewControl(String uid) {
    return flyingViewControls.get(uid);
  }

  /**
   * Result order follows the uid array; unknown uids are skipped and a repeated uid yields the
   * same control twice.
   */
  public ArrayList<FlyingViewControl> getFlyingViewControls(String[] uids) {
    ArrayList<FlyingViewControl> ctrls = new ArrayList<>();
    for (String uid : uids) {
      FlyingViewControl fvc = getFlyingViewControl(uid);
      if (fvc != null) ctrls.add(fvc);
    }
    return ctrls;
  }

  public void flyingViewResizing() {
    for (FlyingViewControl flyingViewControl : flyingViewControls.values()) {
      flyingViewControl.flyingViewResizing();
    }
  }

  public void flyingViewLayoutChanging() {
    for (FlyingViewControl flyingViewControl : flyingViewControls.values()) {
      flyingViewControl.flyingViewLayoutChanging();
    }
  }

  public void flyingViewLayoutChanged() {
    for (FlyingViewControl flyingViewControl : flyingViewControls.values()) {
      flyingViewControl.flyingViewLayoutChanged();
    }
  }

  public ArrayList<FlyingViewControl> makeFlyingViewControlList(String[] ctrlUIds) {
    ArrayList<FlyingViewControl> fvcontrols = new ArrayList<>();
    for (String ctrlUId : ctrlUIds) {
      FlyingViewControl ctrl = getFlyingViewControl(ctrlUId);
      if (ctrl != null) fvcontrols.add(ctrl);
    }
    return fvcontrols;
  }

  public ArrayList<FlyingViewControl> makeFlyingViewControlList(Collection<DesignerControl> controls) {
    ArrayList<FlyingViewControl> fvcontrols = new ArrayList<>();
    for (DesignerControl control : controls) {
      FlyingViewControl ctrl = getFlyingViewControl(control.getUid());
      if (ctrl != null) fvcontrols.add(ctrl);
    }
    return fvcontrols;
  }

  /**
   * Entries whose designer control is null are left out.
   */
  public ArrayList<DesignerControl> makeDesignerControlList(Collection<FlyingViewControl> controls) {
    ArrayList<DesignerControl> desControls = new ArrayList<>();
    for (FlyingViewControl control : controls) {
      DesignerControl desControl = control.getDesignerControl();
      if (desControl != null) desControls.add(desControl);
    }
    return desControls;
  }

  /**
   * Only non-null runtime controls are collected, in the order of the given collection.
   */
  public ArrayList<Control> makeControlList(Collection<FlyingViewControl> fvControls) {
    ArrayList<Control> controls = new ArrayList<>();
    for (FlyingViewControl fvControl : fvControls) {
      Control control = fvControl.getDesignerControl().getControl();
      if (control != null) controls.add(control);
    }
    return controls;
  }

}
