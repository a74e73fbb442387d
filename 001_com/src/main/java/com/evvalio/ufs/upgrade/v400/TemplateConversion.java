/*
 * Regenerates one presentation template's control property sets from the XML stored on its
 * presentation_templates row. The public convertTemplate prepares three statements and passes them
 * to the private overload. That overload reads the control-defaults and layout-defaults XML,
 * deletes the template's old control_property_sets rows and inserts one default row per generated
 * set. makePropertySets does the XML work: it builds a layoutProperties element from the layout
 * XML, then converts and serializes each known control element below the page root. The statements
 * are closed by the public method that prepared them.
 */
package com.evvalio.ufs.upgrade.v400;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.utility.Utility;
import com.evvalio.xml.XMLException;
import com.evvalio.xml.XMLUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TemplateConversion {

	/**
	 * Nothing here commits or rolls back, so the connection's transaction state is left to the
	 * caller.
	 */
	public static void convertTemplate(Connection con, String tid) throws SQLException, XMLException {
		PreparedStatement pageContentStmt = null;
		PreparedStatement insertStmt = null;
		PreparedStatement clearPropSets = null;
	
		
		try {
			clearPropSets = con.prepareStatement("delete from control_property_sets where presentation_template_id=?");
			pageContentStmt = con.prepareStatement("select control_default_values_xml, layout_default_values from presentation_templates where template_id=?");
			insertStmt = con.prepareStatement("insert into control_property_sets (presentation_template_id, control_type, property_set_id, is_default, property_set) values (?, ?, ?, ?, ?)");
			
			convertTemplate(tid, clearPropSets, pageContentStmt, insertStmt);
		} finally {
			// Each close sits in its own try, so the other statements still close and the
			// exception from the body is not replaced. This holds when one close fails, or when a
			// statement is still null because an earlier prepare threw.
			try {
				pageContentStmt.close();
			} catch (Exception e) {}
			try {
				insertStmt.close();
			} catch (Exception e) {}
			try {
				clearPropSets.close();
			} catch (Exception e) {}
		}
	}
	
	
	private static void clearPropSetsForTemplate(String tid, PreparedStatement clearPropSet) throws SQLException {
		clearPropSet.clearParameters();
		clearPropSet.setString(1, tid);
		clearPropSet.executeUpdate();
	}
	
	/**
	 * Does nothing when no presentation_templates row matches tid. The old property sets are
	 * deleted only when a row exists, so a missing template keeps whatever rows it had.
	 */
	private static void convertTemplate(String tid, PreparedStatement clearPropSets, PreparedStatement pageContentStmt, PreparedStatement insertStatement) throws SQLException, XMLException {
		ResultSet rs = null;
		try {
			pageContentStmt.clearParameters();
			pageContentStmt.setString(1, tid);
			
			rs = pageContentStmt.executeQuery();
			
			if (rs.next()) {
				String pageContent = Utility.getCharacterStreamFromResultSet_ignoreIOException(rs, "control_default_values_xml");
				String layoutContent = Utility.getCharacterStreamFromResultSet_ignoreIOException(rs, "layout_default_values");
				
				// The delete runs before the new sets are built, so a rerun replaces rather than
				// duplicates them; if makePropertySets throws, the delete has already executed on
				// this connection.
				clearPropSetsForTemplate(tid, clearPropSets);
				ArrayList<PropSetInfo> propSets = makePropertySets(pageContent, layoutContent);
				
				for (PropSetInfo propSet : propSets) {
					insertStatement.clearParameters();
					
					insertStatement.setString(1, tid);
					insertStatement.setString(2, propSet.controlType);
					insertStatement.setString(3, propSet.name);
					insertStatement.setString(4, "Y");
					Utility.setStatementCharacterStream(insertStatement, propSet.pageContents, 5);
					insertStatement.executeUpdate();
				}
			}
		} finally {
			try {
				rs.close();
			} catch (Exception e) {}
		}
	}
	
	public static class PropSetInfo {
		public String name;
		public String controlType;
		public String pageContents;
	}
	
	/**
	 * Returns an empty list when pageContent is null or empty. Only elements whose node name
	 * KnownControls recognises produce an entry, one per element, so two known controls of the
	 * same type yield two entries. Without layout XML the controls are serialized as read,
	 * unconverted.
	 */
	public static ArrayList<PropSetInfo> makePropertySets(String pageContent, String layoutContent) throws XMLException {
		ArrayList<PropSetInfo> results = new ArrayList<PropSetInfo>();
		
		Element layoutPropertiesElement = makeLayoutPropertiesElement(layoutContent);
		
		if (!StringUtil.isStringNullOrEmpty(pageContent)) {
			Document doc = XMLUtil.readFromString(pageContent);
			ArrayList<Element> elements = XMLUtil.listAllElements(doc.getDocumentElement());
			elements.remove(0); //first element is Page control.
			
			for (Element element : elements) {
				if (KnownControls.isKnown(element.getNodeName())) {
					if (layoutPropertiesElement != null) {
						convertControlElement(element, layoutPropertiesElement);
					}
					PropSetInfo propSet = writeControlDefault(element);
					results.add(propSet);
				}
			}
		}
		
		return results;
	}
	
	private static class UIDGen {
		static UIDGen inst = new UIDGen();
		
		long uid = System.currentTimeMillis();
		
		public long get() {
			return uid++;
		}
	}
	
	/**
	 * Returns null for null or empty text, which makePropertySets takes as the signal to skip
	 * control conversion. Each direct child element of the layout root is rebuilt by
	 * PageContentsConversion.makeNewLayoutElement; non-element children are dropped.
	 */
	private static Element makeLayoutPropertiesElement(String txt) throws XMLException {
		if (!StringUtil.isStringNullOrEmpty(txt)) {
			Document doc = XMLUtil.readFromString(txt);
			Element root = doc.getDocumentElement();
			
			Element layoutPropertiesElement = doc.createElement("layoutProperties");
			
			NodeList children = root.getChildNodes();
			int childLenght = children.getLength();
			for (int i=0;i<childLenght;i++) {
				Node node = children.item(i);
				if (node instanceof Element) {
					Element newLayoutElement = PageContentsConversion.makeNewLayoutElement((Element)node);
					layoutPropertiesElement.appendChild(newLayoutElement);
				}
			}
			root.appendChild(layoutPropertiesElement);
			
			return layoutPropertiesElement;
		} 
		
		return null;
	}
	
	private static void convertControlElement(Element controlElement, Element layoutPropertiesElement) {
		if (controlElement.getLocalName().equals("panel")) {
			controlElement.setAttribute("width", "LFill");
		}
		PageContentsConversion.convertControlProperties(controlElement.getNodeName(), controlElement);
		PageContentsConversion.moveLayoutCellProperties(controlElement, true);
		PageContentsConversion.moveLayoutProperties(controlElement, true);
		
		if(controlElement.hasAttribute("layoutType")) {
			// importNode makes a deep copy owned by the control's document. Every control with a
			// layoutType therefore gets its own copy, and the shared layoutProperties element
			// stays in place for the next control.
			Node imported = controlElement.getOwnerDocument().importNode(layoutPropertiesElement, true);
			controlElement.appendChild(imported);
		}
	}
	
	private static PropSetInfo writeControlDefault(Element controlElement) throws XMLException {
		PropSetInfo propSetInfo = new PropSetInfo();
		
		// The node name is both the stored control type and the key for the description used as
		// the set name.
		propSetInfo.controlType = controlElement.getNodeName();
		propSetInfo.name = KnownControls.getDescription(propSetInfo.controlType);
		
		propSetInfo.pageContents = XMLUtil.writeToString(controlElement, true);
		
		return propSetInfo;
	}

	
	
	
}
