/*
 * Declares the properties of a tab set: overall width and height, tab width and spacing, tab
 * colours and corner type, and left and right images for normal, selected and hover tabs. It also
 * declares per-state text style names, panel and header classes and styles, the click event id and
 * a skip-validation flag. Four nested groups carry tab state styling and one carries the content
 * panel. TabSetProperties__GenImpl answers each of these from a numbered slot of a properties
 * source.
 */
package com.evvalio.ufs.runtime.controls.tab;

import com.evvalio.ufs.runtime.controls.ContainerProperties;
import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.ertc.NestedControlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.MarginStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;
import com.evvalio.ufs.runtime.controls.tab.tab.TabAllStateProperties;

public interface TabSetProperties extends ContainerProperties,MarginStyleProperties,TextStyleProperties{
	@EBProperty
	public EBValue<String> getWidth();
	@EBProperty
	public EBValue<String> getHeight();
	@EBProperty
	public EBValue<String> getTabWidth();
	@EBProperty
	public EBValue<String> getSpaceBetweenTabs();
	@EBProperty
	public EBValue<String> getTabBorderColor();
	@EBProperty
	public EBValue<String> getTabCornerType();
	@EBProperty
	public EBValue<String> getTabAllColor();
	@EBProperty
	public EBValue<String> getTabColor();
	@EBProperty
	public EBValue<String> getTabSelectedColor();
	@EBProperty
	public EBValue<String> getTabHoverColor();
	/**
	 * Nested group into which TabSetControl writes the default 5px padding on all four sides.
	 */
	@NestedControlProperties
	public TabAllStateProperties getAllState();
	/**
	 * The unselected, selected and hover states share the TabStateProperties type, which holds
	 * only text style values.
	 */
	@NestedControlProperties
	public TabStateProperties getUnselectedState();
	@NestedControlProperties
	public TabStateProperties getSelectedState();
	@NestedControlProperties
	public TabStateProperties getHoverState();
	@NestedControlProperties
	public TabSetContentPanelProperties getContentPanel();
	@EBProperty
	public EBValue<String> getLeftTabImage();

	@EBProperty
	public EBValue<String> getRightTabImage();

	@EBProperty
	public EBValue<String> getLeftSelectedTabImage();

	@EBProperty
	public EBValue<String> getRightSelectedTabImage();
	@EBProperty
	public EBValue<String> getLeftHoverTabImage();
	@EBProperty
	public EBValue<String> getRightHoverTabImage();
	@EBProperty
	public EBValue<Boolean> getSkipValidation();
	/**
	 * Per-state text style names. These, together with the panel and header class and style
	 * values, are the properties marked supportComponent = true.
	 */
	@EBProperty(supportComponent = true)
	public EBValue<String> getSelectedTextStyle();
	@EBProperty(supportComponent = true)
	public EBValue<String> getUnselectedTextStyle();
	@EBProperty(supportComponent = true)
	public EBValue<String> getHoverTextStyle();
	/**
	 * The only property that turns off both property-set and component support. TabSetControl also
	 * keeps its own onClickEventId field apart from this value.
	 */
	@EBProperty(supportPropertySet = false, supportComponent = false)
	public EBValue<String> getOnClickEventId();
	@EBProperty(supportComponent = true)
	public EBValue<String> getPanelClass();
	@EBProperty(supportComponent = true)
	public EBValue<String> getPanelStyle();
	@EBProperty(supportComponent = true)
	public EBValue<String> getTabHeaderClass();
	@EBProperty(supportComponent = true)
	public EBValue<String> getTabHeaderStyle();

}
