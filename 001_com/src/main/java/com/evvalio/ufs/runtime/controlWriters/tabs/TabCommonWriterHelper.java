package com.evvalio.ufs.runtime.controlWriters.tabs;

import com.evvalio.html.pagewriter.html.InputWriter;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.DesignerBox;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.controls.tab.TabSetProperties;
import com.evvalio.ufs.runtime.controls.tab.tab.TabControl;
import com.evvalio.ufs.runtime.inputs.ActionInputField;
import com.evvalio.ufs.runtime.inputs.FakeActionInputField;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.utility.jsScripting.JSGenerator;

/**
 *  Helper that writes the list elements and inputs of the tabs
 *  in a tab set.
 */
public class TabCommonWriterHelper {
   // Value for hidden fields indicating the current tab selected
  public static final String TAB_SELECTED = "ebTabSelected";

  /// Flag for whether presentation is in design mode
  protected final boolean isDesigner;

  
  /**
   * Constructor
   * @param isDesigner Flag for whether presentation is in design mode
   */
  public TabCommonWriterHelper(final boolean isDesigner) {
    this.isDesigner = isDesigner;
  }


  /**
   * Write one element in the tab list.
   *
   * @param pageInfo PageInfo to write to.
   * @param tabSet Runtime tab set control.
   * @param tabSetProperties Properties describing flags for the tab set.
   * @param state User state of the tab set.
   * @param inheritedProperties Inherited property set.
   * @param inputName Input tag's name.
   * @param hiddenName The name for the hidden tag.
   * @param selectedTab Boolean indicating whether this tab is selected.
   * @param tab Runtime tab control.
   */
  public void writeListElement(
    final EbasePageInfo pageInfo,
    final RuntimeControl tabSet,
    final TabSetProperties tabSetProperties,
    final ControlUserState state,
    final InheritableProperties inheritedProperties,
    final String inputName,
    final String hiddenName,
    final boolean selectedTab,
    final RuntimeControl tab) {
    // The click handler passes the hidden input's name to inputSubmit. It is attached only to
    // unselected tabs, so clicking the selected tab submits nothing.
    final String jsEvent =
      JSGenerator.callMethod("javascript:com.evvalio.ufs.Main.inputSubmit", hiddenName);

    final String tabSetControlId = tabSet.getCtrl();

    // Tab guidelines
    final DesignerBox box =
      pageInfo.createBox(tab.getControl())
             .setId(tab.getControl().getCtrl())
              .setHoverZone(true)
              .setHighlightOnHover(true)
              .setHighlightWhenSelected(true)
              .setMouseEvents(true)
              .setDNDLocation(true);
    // The designer box is keyed by the tab's own control id, not the tab set's.
    pageInfo.registerDesignerBoxAttribute(box);

    // Setup styling assistant
    pageInfo.registerAssistantBoxAttribute(
      pageInfo.createStylingAssistantBox(tab.getControl()));

    // Tab <li> tag; only unselected tabs submit when clicked
    pageInfo.wrapWriter(pageInfo.htmlLiWriter(),
                        tab,
                        tab.getControlProperties().getRootHtmlElementProperties())
            .setCssClass(createTabCssClasses(pageInfo.getUserForm(),
                                             tabSet,
                                             inheritedProperties,
                                             tab,
                                             selectedTab))
            .setOnClick(!selectedTab ? jsEvent : null)
            .increaseIndent()
            .write().newLine();

    // The inputs are written after the opening li tag so they sit inside it. The li stays open
    // until writeListElementEnd is called.
    writeInputs(pageInfo, tabSetProperties, state, inputName, hiddenName, tabSetControlId, selectedTab);
  }

  /** Helper method: create the tab css classes */
  private String createTabCssClasses(
    final FormUserState userState,
    final RuntimeControl tabSet,
    final InheritableProperties inheritedProperties,
    final RuntimeControl tab,
    final boolean selected) {
    // Class order is TAB_SELECTED (selected tab only), the general tab class, the set-level state
    // class, then the tab-level state class. A selected tab gets four classes and an unselected
    // tab gets three.
    final StringBuilder sb = new StringBuilder();
    if(selected) {
      sb.append(TAB_SELECTED).append(" ");
    }
    // Create a general li style for all tabs
    sb.append(StyleWriterUtil.makeClassName(userState, tabSet, inheritedProperties, TabControl.SUB_ID)).append(" ");
    // Create a master-selected tabset class
    if(selected) {
      sb.append(StyleWriterUtil.makeClassName(userState,
                                              tabSet,
                                              inheritedProperties,
                                              TabControl.SUB_ID + "Selected"));
      sb.append(" ");
      // Create a selected li class
      sb.append(StyleWriterUtil.makeClassName(userState,
                                              tab,
                                              inheritedProperties,
                                              TabControl.SUB_ID + "Selected"));
    }
    // Create a master-unselected tabset class
    else {
      sb.append(StyleWriterUtil.makeClassName(userState,
                                              tabSet,
                                              inheritedProperties,
                                              TabControl.SUB_ID + "Unselected"));
      sb.append(" ");
      // Create an unselected li class
      sb.append(StyleWriterUtil.makeClassName(userState,
                                              tab,
                                              inheritedProperties,
                                              TabControl.SUB_ID + "Unselected"));
    }
    return sb.toString();
  }

  /** Helper method: write the input tags. */
  private void writeInputs(
    final EbasePageInfo pageInfo,
    final TabSetProperties tabSetProperties,
    final ControlUserState state,
    final String inputName,
    final String hiddenName,
    final String tabSetControlId,
    final boolean selected) {
    // Determines whether page should be validated if this tab is selected.
    final String pendingInputId = selected ? (tabSetControlId + TAB_SELECTED) : tabSetControlId;
    // The value is unboxed, so a null runtime value throws NullPointerException. Inputs are
    // registered as validating only when skip is false.
    final boolean skip = tabSetProperties.getSkipValidation().getRuntimeValue(state);
    // With JavaScript, a hidden input is written and a fake action input is registered under
    // hiddenName. Without it, no element is written here and an action input under inputName is
    // registered. Both register under pendingInputId, which depends on whether this tab is
    // selected.
    if(pageInfo.isJavascriptEnabled()) {

      // Input tag
      pageInfo.htmlInputWriter()
              .setType(InputWriter.TYPE_HIDDEN)
              .setName(hiddenName)
              .write();
      // Input tag is specific to tab select so add it to the pending input list
      pageInfo.getRequest().addInput(new FakeActionInputField(hiddenName, !skip, null, hiddenName), pendingInputId);
    }

    // Without JavaScript, register a regular action input
    else {
      // Regular link
      pageInfo.getRequest().addInput(new ActionInputField(inputName, !skip, null), pendingInputId);
    }
  }

  /** Writes end element for a list-item */
  public void writeListElementEnd(final EbasePageInfo pageInfo) {
    // This closes the li opened by writeListElement and must be called once for each call to it.
    pageInfo.htmlLiWriter().decreaseIndent().writeAfter();
  }
}
