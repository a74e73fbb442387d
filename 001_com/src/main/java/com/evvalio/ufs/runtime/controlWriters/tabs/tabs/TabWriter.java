package com.evvalio.ufs.runtime.controlWriters.tabs.tabs;

import com.evvalio.common.StringUtil;
import com.evvalio.html.pagewriter.html.InputWriter;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.DesignerBox;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.TextValue;
import com.evvalio.ufs.runtime.controlWriters.ContainerControlWriter;
import com.evvalio.ufs.runtime.controlWriters.tabs.TabCommonWriterHelper;
import com.evvalio.ufs.runtime.controls.tab.TabSetProperties;
import com.evvalio.ufs.runtime.controls.tab.tab.TabControl;
import com.evvalio.ufs.runtime.controls.tab.tab.TabProperties;
import com.evvalio.ufs.runtime.runtimeControls.HTMLNames;
import com.evvalio.ufs.runtime.runtimeControls.tabs.TabSetRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.tabs.tab.tabRuntimeControl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.texts.Txt;

/**
 * Writes one tab of a tab set in two separate passes. writeTabs writes the tab's header list item,
 * and write, writeBefore and writeAfter write the content panel only for the selected tab.
 */
public class TabWriter extends ContainerControlWriter {
	@Override
	public boolean write(EbasePageInfo pageInfo, RuntimeControl runtimeControl,
		       ControlUserState state, InheritableProperties properties,
		       boolean fill) throws ControlWriterException {

		    FormUserState userState = pageInfo.getUserForm();

		    // If our tab is the current, write it out
		    if (((tabRuntimeControl) runtimeControl).isSelected(userState)) {

		      // The hidden check runs only for the selected tab, because an unselected tab never
		      // writes its panel.
		      boolean controlHidden = runtimeControl.isInHiddenState(
		          userState, properties);

		      if (!controlHidden) {
		        commentStartControl(pageInfo, runtimeControl);

		        // Write the actual controls
		        writeControl(pageInfo, runtimeControl, state, properties, false);

		        commentEndControl(pageInfo, runtimeControl);
		        // True means panel output was written. Both false branches write nothing, not even
		        // the comment markers.
		        return true;
		      } else {
		        return false;
		      }
		    } else {
		      return false;
		    }
		  }

		  /**
		   * Write the div for the content section of the tab.
		   */
		  @Override
		  public void writeBefore(EbasePageInfo pageInfo,
		      RuntimeControl runtimeControl, ControlUserState state,
		      InheritableProperties inheritableProperties,
		      boolean writeChidlrenFlag) throws ControlWriterException {

		    FormUserState userState = pageInfo.getUserForm();

		    // A tab's parent must be a TabSetRuntimeControl, otherwise this cast fails. The panel
		    // classes and style come from the tab set, not from the tab.
		    TabSetRuntimeControl tabSetRuntimeControl =
		        (TabSetRuntimeControl) runtimeControl.getParent();
		    TabSetProperties tabSetProperties =
		        (TabSetProperties) tabSetRuntimeControl.getControlProperties();
		    ControlUserState tabSetState = tabSetRuntimeControl.getRuntimeState(
		        userState, false, false);

		    // Write out a div surrounding the panel
		    pageInfo.htmlDivWriter().setCssClass(
		        StyleWriterUtil.makeClassName(userState, tabSetRuntimeControl, inheritableProperties,
		            TabControl.PANEL_SURROUND_SUB_ID)).increaseIndent().write().newLine();

		    // Register the designer box for this tab
		    DesignerBox box = pageInfo.createBox(runtimeControl.getControl())
		        .setChildDropzone(true).setChildDropzoneLocation(true);
		    // These flags apply only to the designer box registered for this tab's control.
		    box.setHighlightOnHover(true).setHighlightWhenSelected(true);
		    box.setSelectZone(true).setShowControlWidget(true).setHoverZone(true);
		    pageInfo.registerDesignerBoxAttribute(box);

		    // Write out the div for the inner panel contents
		    pageInfo.htmlDivWriter().setCssClass(
		        createContentCssClasses(userState, tabSetRuntimeControl, tabSetProperties, tabSetState,
		            inheritableProperties)).setStyle(
		        tabSetProperties.getPanelStyle().getRuntimeValue(
		            tabSetState)).increaseIndent().write().newLine();

		    // We need to put a space in if this is a blank tab
		    if (!runtimeControl.hasChildren()) {
		      // Without children the content div would otherwise contain no markup at all.
		      pageInfo.writeNbsp();
		    }
		  }

		  /**
		   * Get the full list of css class required on the tab panel div.
		   *
		   * @param userState
		   *          the user state
		   * @param tabSetRuntimeControl
		   *          the tab set components
		   * @param tabSetProperties
		   *          - the properties for the tab set
		   * @param tabSetState
		   *          - the tab set state
		   * @param inheritedProperties
		   *          - props from the enclosing scope
		   * @return the space separated css classes
		   */
		  private String createContentCssClasses(FormUserState userState,
		      TabSetRuntimeControl tabSetRuntimeControl, TabSetProperties tabSetProperties,
		      ControlUserState tabSetState,
		      InheritableProperties inheritedProperties) {

		    // User classes come first, then the internal layout class. For example, a panel class
		    // "myPanel" gives "myPanel <internal class>". A null or empty panel class gives only
		    // the internal class, with no leading space.
		    StringBuilder sb = new StringBuilder();

		    // Add in the general user css selector for this tab panel
		    String userClasses = tabSetProperties.getPanelClass().getRuntimeValue(
		        tabSetState);
		    if (!StringUtil.isStringNullOrEmpty(userClasses)) {
		      sb.append(userClasses).append(" ");
		    }

		    // And add in the internal ebase styling selector responsible for basic
		    // tab panel layout
		    sb.append(StyleWriterUtil.makeClassName(userState, tabSetRuntimeControl,
		        inheritedProperties, TabControl.PANEL_SUB_ID));

		    return sb.toString();
		  }

		  /**
		   * Closes the two divs opened in writeBefore, in reverse order. Each close must pair with
		   * one increaseIndent there, or the indentation and nesting drift.
		   */
		  @Override
		  protected void writeAfter(EbasePageInfo pageInfo,
		      RuntimeControl runtimeControl, ControlUserState state,
		      InheritableProperties properties) throws ControlWriterException {

		    // This first close ends the inner content div, which was the last one opened.
		    pageInfo.htmlDivWriter().decreaseIndent().writeAfter().newLine();

		    // Close the div for the tab panel padding
		    pageInfo.htmlDivWriter().decreaseIndent().writeAfter().newLine();
		  }

		  /**
		   * Write out the li for a given tab.
		   */
		  public void writeTabs(EbasePageInfo pageInfo, RuntimeControl runtimeControl,
		      ControlUserState state,
		          InheritableProperties inheritedProperties)
		      throws ControlWriterException {

		    FormUserState userState = pageInfo.getUserForm();
		    RuntimeFormWrapper formWrapper = userState.getRuntimeFormWrapper();
		    TabProperties tabProperties =
		        (TabProperties) runtimeControl.getControlProperties();

		    // A hidden tab writes no list item and sends neither the start nor the end
		    // notification.
		    if (!runtimeControl.isInHiddenState(userState, inheritedProperties)) {
		      try {
		        pageInfo.notifyStartControl(runtimeControl, "TAB");

		        // The helper is told whether the form engine is the designer, and it also writes
		        // the closing list element below.
		        TabCommonWriterHelper common = new TabCommonWriterHelper(
		            pageInfo.getFormEngine().isDesigner());

		        // Fetch the control and properties for the set
		        TabSetRuntimeControl tabSetRuntimeControl =
		            (TabSetRuntimeControl) runtimeControl.getParent();
		        TabSetProperties tabSetProperties =
		            (TabSetProperties) tabSetRuntimeControl.getControlProperties();
		        // The tab set's own state is used for the set's properties, while the tab's
		        // properties are resolved with this tab's state.
		        ControlUserState tabSetState = tabSetRuntimeControl.getRuntimeState(
		            userState, false, false);

		        // Work out the input names for the tab
		        String inputName = HTMLNames.makeSimpleControlHTMLName(userState,
		            runtimeControl);
		        // The hidden input name is the tab's input name plus ".h", so a tab named "T1"
		        // gives "T1.h".
		        String hiddenInputName = inputName + ".h";

		        // Recover the image information.
		        String alt = formWrapper.getText_ignoreError(
		            tabProperties.getImageAltText().getRuntimeValue(state), null, null);
		        String mouseOverText = formWrapper.getText_ignoreError(
		            tabProperties.getImageMouseOverText().getRuntimeValue(state),
		            null, null);

		        // Selection state drives both the list element and the span's Selected or
		        // Unselected classes.
		        boolean selectedTab = ((tabRuntimeControl) runtimeControl)
		            .isSelected(userState);

		        // The list element opened here stays open while the content is written, and it is
		        // closed at writeListElementEnd.
		        writeListElement(pageInfo, runtimeControl, inheritedProperties,
		            tabSetRuntimeControl, tabSetProperties, tabSetState, inputName,
		            hiddenInputName, common,
		            selectedTab);

		        // Write the content of the tab
		        writeTabContent(pageInfo, formWrapper, runtimeControl, state,
		            inheritedProperties, tabSetRuntimeControl, alt, mouseOverText,
		            inputName, selectedTab);

		        common.writeListElementEnd(pageInfo);
		        pageInfo.notifyEndControl(runtimeControl, "TAB");
		      } catch (FormException e) {
		        // FormException from text resolution or image writing is rethrown as the writer's
		        // own exception type.
		        throw new ControlWriterException(e);
		      }
		    }
		  }

		  /**
		   * Write out the li element which visually represents the tab.
		   */
		  private void writeListElement(EbasePageInfo pageInfo,
		      RuntimeControl runtimeControl,
		      InheritableProperties inheritedProperties,
		      TabSetRuntimeControl tabSetRuntimeControl, TabSetProperties tabSetProperties,
		      ControlUserState state, String inputName, String hiddenName, TabCommonWriterHelper common,
		      boolean isSelectedTab) {
		    // write starting li element
		    common.writeListElement(pageInfo, tabSetRuntimeControl, tabSetProperties, state,
		        inheritedProperties, inputName, hiddenName, isSelectedTab, runtimeControl);
		  }

		  /**
		   * Write the span holding the text and image for the tab.
		   */
		  private void writeTabContent(EbasePageInfo pageInfo,
		      RuntimeFormWrapper formWrapper, RuntimeControl runtimeControl,
		      ControlUserState state, InheritableProperties inheritedProperties,
		      RuntimeControl tabSet, String alt, String mouseOverText, String inputName, boolean isSelectedTab) throws FormException,
		      ControlWriterException {
		    
		    TabProperties tabProperties =
		        (TabProperties) runtimeControl.getControlProperties();

		    FormUserState userState = pageInfo.getUserForm();
		    
		    // Create the span as a container for these values so we can style it.
		    String tabStyleClasses =
		        generateSpanStylingClasses(userState, runtimeControl,
		            inheritedProperties, tabSet, isSelectedTab);

		    // Everything written up to the final writeAfter goes inside this span, so the image
		    // and text share its classes.
		    pageInfo.htmlSpanWriter().setCssClass(tabStyleClasses)
		        .increaseIndent().write().newLine();

		    // Should we write the text before or after the image?
		    String imagePos =
		        tabProperties.getImagePosition().getRuntimeValue(state);

		    // Write the image if required and on the left
		    if (StringUtil.areStringsEqual(imagePos, "Left", true)) {
		      // The position is compared without regard to case, so "left" also matches. If it
		      // matches neither "Left" nor "Right", no image is written.
		      writeImage(pageInfo, formWrapper, runtimeControl, tabProperties,
		          inheritedProperties, state, alt, mouseOverText);
		    }

		    TextValue txt = formWrapper.getTextValue_ignoreError(
		        tabProperties.getText().getRuntimeValue(state), null, null);

		    
		    // With no text, the span holds at most the image.
		    if (!TextValue.isNullOrEmpty(txt)) {
		          
		      // Write the text - check whether we are in javascript mode or not
		      if (pageInfo.isJavascriptEnabled()) {
		        // With JavaScript enabled, the text is written as plain text.
		        pageInfo.writeText(txt);
		        
		      } else {
		        // Without JavaScript the tab becomes a submit button. Clicking it posts the form
		        // with the tab's input name, which is how the tab is selected.
		        writeTextAsInput(pageInfo, txt.getText(), inputName);
		      }
		    }

		    // Write the image if required and on the right
		    if (StringUtil.areStringsEqual(imagePos, "Right",
		        true)) {
		      writeImage(pageInfo, formWrapper, runtimeControl, tabProperties,
		          inheritedProperties, state, alt, mouseOverText);
		    }
		    
		    // Close off span styling
		    pageInfo.htmlSpanWriter().decreaseIndent().writeAfter().newLine();
		  }

		  /**
		   * Build the css classes for the tab span, from the tab set and the tab,
		   * qualified by whether the tab is selected.
		   */
		  private String generateSpanStylingClasses(FormUserState userState, RuntimeControl runtimeControl,
		      InheritableProperties inheritedProperties, RuntimeControl tabSet, boolean isSelected) {

		    // The qualifier is appended to SUB_ID, giving SUB_ID + "Selected" or SUB_ID +
		    // "Unselected".
		    String qualifier;
		    if (isSelected) {
		      qualifier = "Selected";
		    } else {
		      qualifier = "Unselected";
		    }

		    StringBuilder sb = new StringBuilder();

		    // Start with the basic Tab SPAN classes from the parent control
		    sb.append(StyleWriterUtil.makeClassName(userState, tabSet,
		        inheritedProperties, TabControl.SUB_ID + qualifier));

		    // Then the classes for this tab
		    sb.append(" ");
		    // The tab set's class comes before the tab's own class. Both use the same sub id, so
		    // the tab's rules can refine the set's defaults.
		    sb.append(StyleWriterUtil.makeClassName(userState, runtimeControl,
		        inheritedProperties, TabControl.SUB_ID + qualifier));

		    return sb.toString();
		  }

		  /**
		   * Write the text as a button. Used when the form is not viewed in
		   * javascript mode.
		   */
		  private void writeTextAsInput(EbasePageInfo pageInfo, String text, String inputName) {
		    // An empty text writes no button. The name and id share the same value.
		    if (!StringUtil.isStringNullOrEmpty(text)) {
		      pageInfo.htmlInputWriter().setType(InputWriter.TYPE_SUBMIT).setName(
		          inputName).setValue(text).setId(inputName).increaseIndent().write()
		          .newLine();
		    }
		  }

		  /**
		   * Write out the image associated with the tab if exists.
		   */
		  private void writeImage(EbasePageInfo pageInfo, RuntimeFormWrapper formWrapper,
		      RuntimeControl runtimeControl, TabProperties tabProperties,
		      InheritableProperties inheritedProperties, ControlUserState state, String alt,
		      String mouseOverText) throws FormException {

			FormUserState userState = pageInfo.getUserForm();
			
	    // Work out the URL - first replace the variables
	    String url = formWrapper.replaceVariablesInText(
	        tabProperties.getImageURL().getRuntimeValue(state));

	    // As long as we have some url, write it out
	    if (!StringUtil.isStringNullOrEmpty(url)) {

	      // get the css class
	      StringBuilder imgClass = new StringBuilder();
	      String userImgClass = tabProperties.getImageClass().getRuntimeValue(state);
	      if (!StringUtil.isStringNullOrEmpty(userImgClass)) {
	        imgClass.append(userImgClass).append(" ");
	      }
            
	      // The user image class comes first, then the internal "TabImage" class for this tab.
	      imgClass.append(
	          StyleWriterUtil.makeClassName(userState, runtimeControl, inheritedProperties, "TabImage"));

	      String imgStyle = tabProperties.getImageStyle()
	          .getRuntimeValue(state);

	      // An image is written only when the URL is non-empty after variable replacement.
	      pageInfo.htmlImgWriter().setSrc(url).setAlt(alt).setTitle(mouseOverText)
	          .setCssClass(imgClass.toString()).setStyle(imgStyle)
	          .increaseIndent().write().newLine();
		    }
		  }

}
