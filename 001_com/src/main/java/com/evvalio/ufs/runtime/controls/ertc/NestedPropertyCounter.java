package com.evvalio.ufs.runtime.controls.ertc;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.LayoutConfig;
import com.evvalio.ufs.configuration.LayoutConfigs;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.runtime.controls.LayoutProperties;
import com.evvalio.ufs.runtime.controls.properties.LayoutCellProperties;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 *  
 *  Utility functions for discovering properties during runtime of a class.  
 */
public class NestedPropertyCounter {


	/*
	 * How many EBProperties are there - includes all nested objects 
	 */
	public static short countNestedProperties(Class cls){
		ArrayList methods = Introspection.getEBPropertyMethods(cls);
		// The total is held in a short. The casts and compound += narrow silently, so totals above
		// 32767 wrap.
		short count = (short) methods.size();

		// Each nested properties type adds all of its own properties, recursively.
		for (Method getMethod : Introspection.getNestedControlPropertyMethods(cls)) {
			Class nextPropertiesType = getMethod.getReturnType();
			count += countNestedProperties(nextPropertiesType);
		}
		
		// include the properties of every configured layout class
		if (cls == LayoutProperties.class) {
			// Properties of every configured layout class are added, whether or not a given
			// control uses that layout. Entries with a null or empty class name are skipped.
			LayoutConfigs layoutConfigs = SystemConfigInstance.getInstance().getLayoutConfigs();
			for (LayoutConfig layoutConfig : layoutConfigs.getAllLayoutConfigs()) {
				String layoutClass = layoutConfig.getLayoutClass();
				if (StringUtil.isStringNullOrEmpty(layoutClass) == false) {
					count += countNestedProperties(layoutConfig.getLayoutClass_class()); 
				}  
			}  
		}
		
		// include the properties of every configured layout cell class
		if (cls == LayoutCellProperties.class) {
			// Same as above, but for the layout cell classes of every configured layout.
			LayoutConfigs layoutConfigs = SystemConfigInstance.getInstance().getLayoutConfigs();
			for (LayoutConfig layoutConfig : layoutConfigs.getAllLayoutConfigs()) {
				String layoutCellClass = layoutConfig.getLayoutCellClass();
				if (StringUtil.isStringNullOrEmpty(layoutCellClass) == false) {
					count += countNestedProperties(layoutConfig.getLayoutCellClass_class()); 
				}  
			}  
		}
		
		return count;
	}
	
	

	/* How many properties that are objects are there nested properties  
	 */
	public static short countNestedNested(Class cls){
		short count = 0;
		
		// Each nested method counts as one object plus its own nested objects. If A nests B and B
		// nests C, A counts 2.
		for (Method getMethod : Introspection.getNestedControlPropertyMethods(cls)) {
			count++;
			Class nextPropertiesType = getMethod.getReturnType();
			count += countNestedNested(nextPropertiesType);
		}
		
		// include the nested objects of every configured layout class
		if (cls == LayoutProperties.class) {
			LayoutConfigs layoutConfigs = SystemConfigInstance.getInstance().getLayoutConfigs();
			for (LayoutConfig layoutConfig : layoutConfigs.getAllLayoutConfigs()) {
				String layoutClass = layoutConfig.getLayoutClass();
				if (StringUtil.isStringNullOrEmpty(layoutClass) == false) {
					// Each configured layout class counts as one nested object, plus the nested
					// objects inside it.
					count++;
					count += countNestedNested(layoutConfig.getLayoutClass_class()); 
				}  
			}  
		}
		 
		// include the nested objects of every configured layout cell class
		if (cls == LayoutCellProperties.class) {
			LayoutConfigs layoutConfigs = SystemConfigInstance.getInstance().getLayoutConfigs();
			for (LayoutConfig layoutConfig : layoutConfigs.getAllLayoutConfigs()) {
				String layoutCellClass = layoutConfig.getLayoutCellClass();
				if (StringUtil.isStringNullOrEmpty(layoutCellClass) == false) {
					count++;
					count += countNestedNested(layoutConfig.getLayoutCellClass_class()); 
				}  
			}  
		}
		return count;
	}

}
