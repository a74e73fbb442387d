/*
 * Builds a tree of Control objects from page-contents XML. The string is parsed into a DOM and
 * walked depth first. Each element whose local name has a control config becomes a control, which
 * is added to the control built for the element above it. The element's attributes and its
 * property child elements fill in that control's values. Elements consumed as nested properties or
 * component originals are marked with user data, so the walk does not treat them as controls. The
 * input, context and element stack are kept in fields, so one instance holds the state of one
 * parse at a time.
 */
package com.evvalio.ufs.runtime;

import com.evvalio.common.NameValuePair;
import com.evvalio.common.NameValuePairImpl;
import com.evvalio.common.ReflectionUtil;
import com.evvalio.common.Stack;
import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.configuration.SystemConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.configuration.controlMetadata.ControlMetadata;
import com.evvalio.ufs.configuration.controlMetadata.NestedPropertyMetadata;
import com.evvalio.ufs.configuration.controlMetadata.ValuePropertyMetadata;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlContext;
import com.evvalio.ufs.runtime.controls.ControlSettings;
import com.evvalio.ufs.runtime.controls.ertc.EBValueVisitor2;
import com.evvalio.ufs.runtime.controls.ertc.Introspection;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.xml.XMLException;
import com.evvalio.xml.XMLUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PageContentParser {

    /**
     * This is the user-data key set on elements that are read as property data; tryControl returns
     * null for any element that carries it.
     */
    private static final String ISPROPERTY = "ISPROPERTY";
    private static final Logger log = Logger.getLogger(PageContentParser.class);
    private SystemConfig sysConfig;
    private ControlContext context;
    private String pageContentsXML;
    /**
     * The top of the stack is the element for the nested property being visited. It is null when
     * that property has no matching child element.
     */
    private Stack<Element> elementStack = new Stack<Element>();

    /**
     * @param context can be null
     */
    public Control parsePageContents(
            String pageContentsXML,
            ControlContext context)
            throws PageContentsException {
        // Only null content is rejected here; any other string, including an empty one, is passed
        // to the XML parse.
        if (pageContentsXML == null) {
            reportError("Failed to Parse Page Contents - Page has no content", null);
            throw new PageContentsException("Page has no content");
        }
        this.pageContentsXML = pageContentsXML;
        this.context = context;
        // makeControl uses this configuration to map element local names to control classes.
        sysConfig = SystemConfigInstance.getInstance();
        Control root = traverse();
        // The context is passed to each new control and is then applied once more to the whole
        // finished tree. A null root, returned when the root element is not a control, skips this
        // step.
        if (context != null && root != null)
            root.deepSetControlContext(context);
        return root;
    }

    private Control traverse()
            throws PageContentsException {
        Document doc;
        try {
            doc = XMLUtil.readFromString(pageContentsXML);
        } catch (XMLException e) {
            reportError("Failed to parse page contents", e);
            throw new PageContentsException(e);
        }
        Element el = doc.getDocumentElement();
        return traverse(el, null);
    }

    private Control traverse(
            Element element,
            Control parentControl) {
        // parentControl becomes this element's control, which may be null. makeControl marks
        // property child elements before this loop reaches them. Those children therefore yield
        // null, and their subtrees are walked with no parent, so a control found inside them is
        // built but attached to nothing.
        parentControl = tryControl(element, parentControl);
        NodeList children = element.getChildNodes();
        int length = children.getLength();
        Node child;
        for (int i = 0; i < length; i++) {
            child = children.item(i);
            if (child instanceof Element)
                traverse((Element) child, parentControl);
        }
        // Returns this element's control. Only the result of the top-level call is used.
        return parentControl;
    }

    private Control tryControl(
            Element element,
            Control parentControl) {
        if (element.getUserData(ISPROPERTY) !=null)
            return null;

        Control control;
        control = makeControl(element);
        // This warns whenever there is neither a parent nor a control. That covers the root
        // element and elements inside subtrees that have no control.
        if (parentControl == null && control == null) {
            reportWarning("Root element must represent a control", null);
        }
        if (parentControl != null && control != null)
            parentControl.addChildControl(control);
        return control;
    }

    /**
     *
     * @param element the element describing the control
     * @return null if invalid control or parse error
     */
    private Control makeControl(Element element) {
        String id = element.getLocalName();

        ControlConfig config =sysConfig.getControlConfig().getConfig(id);
        if (config != null) {
            try {
                Control control = Control.newInstance(config.getControlClass(), context);
                // DOM getAttribute returns an empty string for a missing attribute, so an element
                // without "default" uses "L".
                String defaultXMLValue = element.getAttribute("default");
                defaultXMLValue = defaultXMLValue.length() == 0 ? "L" : defaultXMLValue;
                // These steps run before traverse reaches the children. readControlProperties and
                // readComponentOriginals mark the property elements this control owns so that the
                // walk skips them.
                readOldControlProperties(control, element, defaultXMLValue);
                readControlValues(control, element);
                readControlProperties(control, element, defaultXMLValue, null);
                readComponentOriginals(control, element);
                return control;
            } catch (Exception e) {
                reportWarning("Failed to make Control id:" + id, e);
            }
        } else
            reportWarning(
                "Cannot add control or its descendants."
                    + "  Control type '"
                    + id
                    + "' not found in system configuration.",
                        null);
        return null;
    }

    
    private void readControlValues(
            Control control,
            Element element) {
        ControlMetadata metadata = control.getControlMetadata();
        Iterator<String> properties = java.util.Arrays.asList(metadata.getPersistedProperties()).iterator();
        String propertyName, attributeValue;
        while (properties.hasNext()) {
            propertyName = properties.next();
            attributeValue = element.getAttribute(propertyName);
            // Only values of two or more characters that start with 'L' are applied, with the 'L'
            // removed. For example, "LRed" sets "Red", while "L" alone, "TRed" or a missing
            // attribute are ignored.
            if (attributeValue != null &&
                    attributeValue.length() > 1 &&
                    attributeValue.charAt(0) == 'L') {
                attributeValue = attributeValue.substring(1);
                try {
                    ReflectionUtil.invokeSetPropertyMethod(control, propertyName,
                            attributeValue);
                } catch (Exception e) {
                    reportError("Failed to set " +
                            control.getClass().getSimpleName() +
                            "." + propertyName + " to " + element.getAttribute(propertyName), e);
                }
            }
        }
    }

    private void readControlProperties(
            Control control,
            Element element,
            final String defaultXMLValue,
            final HashMap<String, String> extraValues) {
        // The stack is cleared because this method is called both for the control and for its
        // component originals. The control's own element sits at the bottom.
        elementStack.clear();
        elementStack.push(element);

        Introspection.visit2(control, new  EBValueVisitor2() {
            public void startVisitNested(NestedPropertyMetadata meta, Control control)  {
                startVisitChild(meta.getPropertyName());
            }

            public void endVisitNested(NestedPropertyMetadata meta, Control control) {
                endVisitChild();
            }

            public  void visit(ValuePropertyMetadata meta, Control control) {
                EBValue v = control.getEBValue(meta.getPropertyIndex());
                // Overrides take priority over element attributes, matched by property name. They
                // are only supplied when component originals are read.
                if (extraValues != null && extraValues.containsKey(meta.getPropertyName())) {
                    EBValueUtil.parse(v, extraValues.get(meta.getPropertyName()));
                } else {
                    doSetMethod(v, elementStack.peek(), defaultXMLValue);
                }
            }

            private void startVisitChild(String propertyName) {
                Element currentElement = elementStack.peek();
                Element childElement = null;
                // If the enclosing nested element was missing, null is pushed again, so deeper
                // nested properties also fall back to the default.
                if (currentElement != null) {
                    childElement = XMLUtil.getChildElementByLocalName(currentElement,
                        propertyName);
                    if(childElement != null)
                        childElement.setUserData(ISPROPERTY, new Object(), null);
                }
                // The element is pushed even when null, so that every pop in endVisitChild has a
                // matching push.
                elementStack.push(childElement);
            }

            private void endVisitChild() {
                elementStack.pop();
            }
        });
    }

    private void readComponentOriginals(	Control control, Element element) {
        // Overrides come from the control's own element, not from the originals element.
        HashMap<String,String> map = readOverrides(element);
        Element originalsElement = XMLUtil.getChildElementByLocalName(element,
                                                                      Control.SET_COMPONENT_ORIGINALS_METHOD_NAME);
        if (originalsElement != null) {
            String defaultXMLValue = originalsElement.getAttribute("default");
            defaultXMLValue = defaultXMLValue.length() == 0 ? "L" : defaultXMLValue;
            // Marking the element stops traverse from treating the originals element as a control.
            originalsElement.setUserData(ISPROPERTY, new Object(), null);
            Control originals = control.newComponentOriginals();      
            readControlProperties(originals,originalsElement,defaultXMLValue,map);
        }
    }

    private HashMap<String,String> readOverrides(Element element) {    	
    	String overrides = element.getAttribute("overrides");
    	// A missing or empty attribute, or one that yields no pairs, gives null. Values are then
    	// read only from elements.
    	if (!StringUtil.isStringNullOrEmpty(overrides)) {    		
    		List<NameValuePair> extraValues = StringArrayUtil.readProperties(overrides, '|', '=', '\\',true);
    		if (extraValues.size() > 0){
    			return NameValuePairImpl.convertListToHashMap(extraValues);
    		}
    	}
    	return null;
    }
    
    private void doSetMethod(
            EBValue ebValue,
            Element element,
            String defaultXMLValue) {
        String propertyName = ebValue.getMetadata().getPropertyName();
        // A missing nested element is treated like a missing attribute, so the default value is
        // parsed.
        String attributeValue = element == null ? "" : element.getAttribute(propertyName);

        if (StringUtil.isStringNullOrEmpty(attributeValue)) {
            attributeValue = defaultXMLValue;
        }
        EBValueUtil.parse(ebValue, attributeValue);
    }

    /**
     * Reads the properties stored as one attribute per enum property.
     * Transient properties are skipped.
     */
    private void readOldControlProperties(
            Control control,
            Element element,
            String defaultXMLValue) {
        java.util.Collection<Enum> allProperties = control.getAllProperties();
        for (Enum property : allProperties) {
            String value = element.getAttribute(property.name());
            ControlSettings settings = control.getControlSettings(property);
            // Transient properties are skipped before any value is parsed.
            if (settings != null && settings.isTransient())
                continue;
            if (StringUtil.isStringNullOrEmpty(value)) {
                boolean canDefault = settings == null || settings.isDefaultable();
                // An empty value takes the default unless the property is not defaultable and the
                // default is "T". For example, with default "T" and a non-defaultable property, an
                // empty string is parsed, while with default "L" the default is always used.
                if (canDefault || !defaultXMLValue.equals("T"))
                    value = defaultXMLValue;
            }
            control.parseProperty(property, value);
        }
    }


    protected void reportError(String message, Exception e) {
        // With no exception, the message is logged at warn level rather than error.
        if(e != null)
            log.error(message, e);
        else
            log.warn(message);
    }

    protected void reportWarning(String warning, Exception e) {
        if(e != null)
            log.warn("Page contents problem: " + warning + " ... ignoring", e);
        else
            log.warn("Page contents problem: " + warning + " ... ignoring");
    }

}
