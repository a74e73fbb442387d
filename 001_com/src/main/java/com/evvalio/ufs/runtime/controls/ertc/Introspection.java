package com.evvalio.ufs.runtime.controls.ertc;

import com.evvalio.common.ReflectionUtil;
import com.evvalio.ufs.configuration.controlMetadata.ControlMetadata;
import com.evvalio.ufs.configuration.controlMetadata.NestedPropertyMetadata;
import com.evvalio.ufs.configuration.controlMetadata.PropertyMetadata;
import com.evvalio.ufs.configuration.controlMetadata.ValuePropertyMetadata;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.HtmlElementProps;
import com.evvalio.ufs.runtime.controls.HtmlTagPropertiesComparator;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 
 * Utility functions for discovering properties during runtime of a class.
 *  
 */
public class Introspection {

	/**
	 * Returns the names of all properties that should be persisted in memo. Based on @PersistedProperty
	 * annotation 
	 * @param cls : Class to check 
	 * @return : Collection of property names 
	 */
	public static ArrayList<String> getPersistedPropertyMethods(Class cls) { 
		// The order follows getMethods(), which is unspecified. Unlike the methods below, this
		// list is not sorted.
		ArrayList<String> properties = new ArrayList<String>();
        for (Method method : cls.getMethods()) { 
        	PersistedProperty prop =  method.getAnnotation(PersistedProperty.class); 
        	if (prop != null) {
        		String propertyName = ReflectionUtil.getPropertyNameForGetMethod(method);
        		
        		properties.add( propertyName );
        	}
        } 
		return properties;
	}
	
	/**
	 * Returns all methods annotated with @EBProperty, sorted by name 
	 * @param cls : Class to check 
	 * @return : Collection of methods 
	 */
	public static ArrayList<Method> getEBPropertyMethods(Class cls) { 
		ArrayList<Method> methods = new ArrayList<Method>();
        for (Method method : cls.getMethods()) { 
        	EBProperty prop =  method.getAnnotation(EBProperty.class); 
        	if (prop != null) {
        		methods.add( method );
        	}
        } 
        // getMethods() has no fixed order, so sorting by name gives the same order on every run.
        // Overloads share a name and keep their relative order because the sort is stable.
        Collections.sort(methods, new MethodComparator());
		return methods;
	}
	
	/**
	 * Returns all methods annotated with @NestedControlProperties, sorted by name 
	 * @param cls : Class to check 
	 * @return : Collection of methods  
	 */
	public static ArrayList<Method> getNestedControlPropertyMethods(Class cls) { 
		ArrayList<Method> methods = new ArrayList<Method>();
        for (Method method : cls.getMethods()) { 
        	NestedControlProperties prop =  method.getAnnotation(NestedControlProperties.class); 
        	if (prop != null) {
        		methods.add( method );
        	}
        }
        Collections.sort(methods, new MethodComparator());
		return methods;
	}
	
	/**
	 * Sort methods by name
	 *
	 */
	private static class MethodComparator implements Comparator<Method> {
		/**
		 * Only the name is compared, so overloaded methods compare as equal.
		 */
		public int compare(Method m1, Method m2) {
			return m1.getName().compareTo(m2.getName());
		}
	}
	////////////////////////////////////////////////////////////////////////
	// Visitors
	////////////////////////////////////////////////////////////////////////
	 /* visit all properties in control. control props can come from several sources including custom properties for interfaces */ 
	public static boolean visit(ControlProperties control, EBValueVisitor visitor ) {
		return visit( control, -1, visitor); 
	}
	
	 /* visit all properties in control. control props can come from several sources including custom properties for interfaces */ 
	public static boolean visit(ControlProperties control, int excludePropertyIndex, EBValueVisitor visitor ) {
		// This control's properties occupy the contiguous index range offset .. offset+count-1.
		// For example, offset 10 and count 5 give indexes 10 to 14.
		int i = ControlUtil.getControlMetadata(control).getPropertyIndexOffset();
		int end = i + control.getPropertyCount();
		for ( ; i < end; i++) {	
			EBValue value = control.getControlPropertiesSource().getEBValue((short) i);
			// The excluded index is checked before the visitor, so that property is never passed
			// to it. The default -1 excludes nothing. The first false from the visitor ends the
			// loop and is returned.
			if ((value.getPropertyIndex() != excludePropertyIndex)  && !visitor.visit(value)) {
				return false;
			}
		}
		return true;
	}
	
	 /* visit all properties in control. control props can come from several sources including custom properties for interfaces */ 
	public static boolean visit(Control obj,  EBValueVisitor visitor ) {
		return visit(obj,false, visitor);
	}
	
	  /* visit all properties in control. control props can come from several sources including custom properties for interfaces */ 
	public static boolean visit(Control obj, boolean excludePropertySet,  EBValueVisitor visitor ) {
		int ignoreProperty = -1;
		if (excludePropertySet) {
			// Only the property-set property is skipped. Every other property is still visited.
			ignoreProperty = obj.getControlProperties().getPropertySet().getPropertyIndex();
		}
		return visit(obj.getControlProperties(), ignoreProperty, visitor);
	}

	 /* visit all properties in control. control props can come from several sources including custom properties for interfaces */ 
	public static boolean doubleVisit(ControlProperties objectOne , ControlProperties objectTwo,   EBDoubleValueVisitor doubleVisitor) {
		return doubleVisit(objectOne, objectTwo, -1,  doubleVisitor);
	}
	
	/* visit all properties in control. control props can come from several sources including custom properties for interfaces */ 
	private static boolean doubleVisit(ControlProperties objectOne , ControlProperties objectTwo, int ignoreProperty,  EBDoubleValueVisitor doubleVisitor) {
		// Values are paired by position within each control's index range, which only makes sense
		// for the same properties class.
		if (objectOne.getClass() != objectTwo.getClass()) {
			throw new RuntimeException("Can only compare controls of same type");
		}
		// propDif moves an index from objectOne's range into objectTwo's. For example, offsets 10
		// and 30 give propDif 20, so property 12 pairs with 32.
		final int propDif = ControlUtil.getControlMetadata(objectTwo).getPropertyIndexOffset() - ControlUtil.getControlMetadata(objectOne).getPropertyIndexOffset();
		
		return visit(objectOne, new EBValueVisitor()  { 
			public boolean visit( EBValue value) {
				int propIndex = value.getPropertyIndex() + propDif;
				if (value.getPropertyIndex() != ignoreProperty) {
					EBValue valueTwo = objectTwo.getControlPropertiesSource().getEBValue((short)propIndex);
					return doubleVisitor.visit(value, valueTwo);
				}
				return true;
			}
		} );
	}

	/* visit all properties in control. control props can come from several sources including custom properties for interfaces */
	public static boolean doubleVisit(Control objectOne, Control objectTwo,   EBDoubleValueVisitor doubleVisitor) {
		return doubleVisit(objectOne, objectTwo, false,  doubleVisitor);
	}
	 /* visit all properties in control. control props can come from several sources including custom properties for interfaces */ 
	public static boolean doubleVisit(Control objectOne, Control objectTwo, boolean excludePropertySet, EBDoubleValueVisitor doubleVisitor) {
		int ignoreProperty = -1;
		if (excludePropertySet) {
			ignoreProperty = objectOne.getControlProperties().getPropertySet().getPropertyIndex();
		}
		return doubleVisit(objectOne.getControlProperties(), objectTwo.getControlProperties(), ignoreProperty,  doubleVisitor);
	}
	
	 /* visit all all property differences  */ 
	public static boolean differencesVisitor(ControlProperties objectOne , ControlProperties objectTwo, final EBDoubleValueVisitor doubleVisitor) {
		 return doubleVisit(objectOne, objectTwo, new EBDoubleValueVisitor() {
			public boolean visit(EBValue valueOne, EBValue valueTwo) {
				// Only pairs that are not equivalent reach the caller's visitor. Equivalent pairs
				// let the walk continue.
				if (!EBValueUtil.isEquivalent(valueOne, valueTwo)) {
					if (!doubleVisitor.visit(valueOne, valueTwo)) {
						return false;
					}
				}
				return true;
			} 
		});
	}

	public static boolean differencesVisitor(Control objectOne, Control objectTwo, final EBDoubleValueVisitor doubleVisitor) {
		return differencesVisitor( objectOne.getControlProperties(), objectTwo.getControlProperties(), doubleVisitor );
	}
	
	
	 /* visit all properties in control, including child properties. control props can come from several sources including 
	  * custom properties interfaces. This is similar to visit() but it handles nested data. 
	  * */ 
	public static void visit2(Control control, EBValueVisitor2 visitor) {
		ControlMetadata metadata = control.getControlMetadata();
		// Element 0 of the nested metadata is treated as the root of the property tree.
		NestedPropertyMetadata rootMeta = metadata.getNestedPropertiesMetadata()[0];
		traverse2(rootMeta, control, visitor, true);
	}
	  
	
	 /* visit all properties  */ 
	public static void traverse2(NestedPropertyMetadata meta, Control control, EBValueVisitor2 visitor, boolean isRoot) {
		
		// The root's start and end are not reported; only its children are bracketed.
		if (!isRoot) {
			visitor.startVisitNested(meta, control);
		}
		// The walk is depth-first in children order. Each nested property's start comes before its
		// children and its end after them.
		for (PropertyMetadata child : meta.getChildren()) {
			if (child instanceof NestedPropertyMetadata) {
				traverse2((NestedPropertyMetadata)child, control, visitor, false);
			} else if (child instanceof ValuePropertyMetadata) {
				visitor.visit((ValuePropertyMetadata)child, control);
			}
		}
		if (!isRoot) {
			visitor.endVisitNested(meta, control);
		}
	}

	
	 /* collect methods with a HtmlElementProps annotation that has any html tag property enabled, keyed by the annotation  */ 
	public static Map<HtmlElementProps, Method> findAllHtmlTagProperties(Class propertiesClass) {
		// Keys are ordered by HtmlTagPropertiesComparator. If it rates two annotations as equal,
		// the later put replaces the earlier method.
		Map<HtmlElementProps, Method> htmlTagProperties = new TreeMap<HtmlElementProps, Method>(new HtmlTagPropertiesComparator());
		//Collect methods that have HtmlElementProps annotation
		Method[] methods = propertiesClass.getMethods();
		for(Method method : methods) {
			HtmlElementProps ann = method.getAnnotation(HtmlElementProps.class);
			// Annotations with every html tag flag false are left out.
			if(ann!=null &&(ann.id() || ann.classes() || ann.customAttributes() || ann.htmlHandlers() || ann.jQueryHandlers())){
				htmlTagProperties.put(ann, method);
			}
		}
		return htmlTagProperties;
	}
}
