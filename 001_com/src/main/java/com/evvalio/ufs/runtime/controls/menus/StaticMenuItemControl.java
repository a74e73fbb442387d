/*
 * Menu item control that narrows its properties to StaticMenuItemProperties. When it is cloned
 * under a component name prefix, it rewrites a locally set image URL. It also sets the image
 * position to Left among its default properties. Both overrides run the superclass step first and
 * then adjust its result.
 */
package com.evvalio.ufs.runtime.controls.menus;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.ComponentHelper;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.texts.TextContainer;

import java.util.HashMap;

public class StaticMenuItemControl extends BaseMenuItemControl implements TextContainer {
	@Override
	public StaticMenuItemProperties getControlProperties() {
		return (StaticMenuItemProperties) super.getControlProperties();
	}

	@Override
	public Object clone(Control parent, ComponentHolder componentHolder, HashMap<Integer, Integer> fieldIdMap,
			String componentNamePrefix, Page root) {
		// The copy comes from the superclass and is cast back, and the adjustment below is made on
		// this copy only.
		StaticMenuItemControl retCtrl = (StaticMenuItemControl) super.clone(parent, componentHolder, fieldIdMap,
				componentNamePrefix, root);
		// With a null or empty prefix the copy is returned unchanged. Non-local values and empty
		// local URLs are also left alone, so only a non-empty literal URL is passed to the
		// component helper.
		if (!StringUtil.isStringNullOrEmpty(componentNamePrefix)) {
			// a locally set image URL may reference fields that must be renamed for the component
			EBValue<String> imgURLValue = retCtrl.getControlProperties().getImageURL();
			if (EBValueUtil.isLocalValue(imgURLValue) && !StringUtil.isStringNullOrEmpty(imgURLValue.getLocalValue())) {
				// Field references are resolved against the root component of this original
				// control's page, not against the root argument passed in.
				EBValueUtil.setToLocalValue(retCtrl.getControlProperties().getImageURL(),
						ComponentHelper.adjustFieldVariableReferenceForComponent(imgURLValue.getLocalValue(),
								getPage().getRootComponent(), componentNamePrefix));
			}
		}
		return retCtrl;
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected void createDefaultProperties(Control defaultCtrl) {
		super.createDefaultProperties(defaultCtrl);
		EBValue defaultValue;
		StaticMenuItemProperties ctrlProps;
		ctrlProps = (StaticMenuItemProperties) defaultCtrl.getControlProperties();
		defaultValue = ctrlProps.getImagePosition();
		// This runs after super.createDefaultProperties, so the Left value replaces anything the
		// superclass set for image position.
		EBValueUtil.setToLocalValue(defaultValue, "Left");
	}
}
