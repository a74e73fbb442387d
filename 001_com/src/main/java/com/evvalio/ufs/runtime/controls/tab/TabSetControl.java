/*
 * Tab set container that treats every child as a TabControl and identifies each child by its item
 * name. On top of the base container behaviour, it tracks which tab is selected in the designer.
 * Inserting a child selects that child, and removing a child falls back to the first remaining
 * one. When nothing is selected, isDesignerSelectedTab selects the first tab it is asked about.
 * The class also writes default padding, corner, colour and width values, copies the parent's
 * width and height into its own properties, and holds the id of its tab click event.
 */
package com.evvalio.ufs.runtime.controls.tab;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.EventType;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ertc.PersistedProperty;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.tab.tab.TabControl;

public class TabSetControl extends ContainerControl {

	public static String TAB_HEADER_ID = "TabSetHeaders";
    public static final String TAB_SET_ID = "TabSet";

    private String onClickEventId;
    /**
     * Item name of the tab selected in the designer. It starts null and becomes null again when
     * the last child is removed.
     */
    private String designerSelectedTab;

    public TabSetControl() {
    }

    @Override
	public TabSetProperties getControlProperties() {
		return (TabSetProperties)super.getControlProperties();
	}
    
    @Override
    protected void createDefaultProperties(Control control) {
		super.createDefaultProperties(control);
		// The control's properties are cast to TabSetProperties, so this only works for a tab set
		// control.
		TabSetProperties properties = (TabSetProperties)control.getControlProperties();
		// Padding defaults go into the nested all-state group, not into the tab set's own
		// properties, and each side gets 5px.
		EBValueUtil.setToLocalValue(properties.getAllState().getTopPadding(), "5px");
		EBValueUtil.setToLocalValue(properties.getAllState().getBottomPadding(), "5px");
		EBValueUtil.setToLocalValue(properties.getAllState().getRightPadding(), "5px");
		EBValueUtil.setToLocalValue(properties.getAllState().getLeftPadding(), "5px");
		EBValueUtil.setToLocalValue(properties.getTabCornerType(), "Rounded");
		EBValueUtil.setLocalValue(properties.getTabBorderColor(), "black");
		EBValueUtil.setLocalValue(properties.getTabAllColor(), "white");
		EBValueUtil.setLocalValue(properties.getWidth(), "Fill");
	}
    /**
     * Returns true for the selected tab and compares item names without regard to case. If nothing
     * is selected yet, the name passed in becomes the selection and the call returns true, so the
     * first tab asked about wins. For example, with no selection, asking for "Tab2" selects it,
     * and a later call with "tab2" also returns true. A null name always returns true.
     */
    public boolean isDesignerSelectedTab(String itemName){
    	String selectedItemName = getDesignerSelectedTab();
    	if(StringUtil.isStringNullOrEmpty(selectedItemName)) {
    		setDesignerSelectedTab(itemName);
    		return true;
    	}
    	if(itemName == null || itemName.equalsIgnoreCase(selectedItemName)) {
    		return true;
    	}
		return false;
    }
    @Override
	public void removeChildControl(Control childControl) {
		super.removeChildControl(childControl);
		// After any removal the first remaining child becomes selected, even if the removed tab
		// was not the selected one. With no children left, the selection is cleared.
		setDesignerSelectedTab(getFirstChild()!=null?((TabControl)getFirstChild()).getItemName():null);
	}

    /**
     * Every insert path selects the newly added tab. The child must be a TabControl, or the cast
     * throws ClassCastException.
     */
    @Override
    public void insertChildControl(Control childControl, int index) {
    	super.insertChildControl(childControl,index);
    	setDesignerSelectedTab(((TabControl)childControl).getItemName());
    }
	@Override
	public void insertChildControl(Control childControl, Control referenceChildControl) {
		super.insertChildControl(childControl,referenceChildControl);
		setDesignerSelectedTab(((TabControl)childControl).getItemName());

	}

	@Override
	public void insertChildControlAfter(Control childControl, Control referenceChildControl) {
		super.insertChildControlAfter(childControl,referenceChildControl);
		setDesignerSelectedTab(((TabControl)childControl).getItemName());
	}
	@Override
	public void adjustContentsHeight(String parentHeight) {
		EBValueUtil.setToLocalValue(getControlProperties().getHeight(), parentHeight);		
	}
	

	@Override
	public void adjustWidth(String parentWidth) {
		EBValueUtil.setToLocalValue(getControlProperties().getWidth(), parentWidth);
		
	}

	public boolean isHeightOnWholeControl() {
		return false;
	}

     /**
      * Finds a child by item name with a case-sensitive match, unlike isDesignerSelectedTab, and
      * returns null when no child matches. id must not be null, since equals is called on it, and
      * every child must be a TabControl.
      */
     public Control findTab(String id){
             for (Control childControl : getChildren())
                 {                
                     String itemName = ((TabControl)childControl).getItemName();
                     if( id.equals(itemName ))
                     {
                        return childControl;
                     }
                     
                 }
                 return null;
     }


    @EventType(
    	      description="On Tab Click",
    	      containerTxt="#getEventContainerTxt",
    	      newId="#getNewEventId",
    	      property="onClickEventId")
       public static final char EVENT_TYPE_IMMED = 'M';


	@PersistedProperty
	public String getOnClickEventId() {
		return onClickEventId;
	}

	public void setOnClickEventId(String onClickEventId) {
		this.onClickEventId = onClickEventId;
	}

	public String getDesignerSelectedTab() {
		return designerSelectedTab;
	}

	public void setDesignerSelectedTab(String designerSelectedItemName) {
		this.designerSelectedTab = designerSelectedItemName;
	}

}
