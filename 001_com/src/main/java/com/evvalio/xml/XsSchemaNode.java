package com.evvalio.xml;

import java.math.BigInteger;
import java.util.ArrayList;

import javax.xml.namespace.QName;

public class XsSchemaNode 
{
	/**
	 * These are the node kinds held in nodeType; a new node starts as ELEMENT.
	 */
	public static int ATTRIBUTE = 1;
	public static int ELEMENT = 2;

	private QName qname;
	private int nodeType;
	private XsTypeIdentifier typeIdentifier;
	private boolean isRef;  // flag if this node is a reference to another node
	private ArrayList children = new ArrayList();
	private BigInteger maxOcc, minOcc;
	private boolean nillable;
	
	public XsSchemaNode(QName qname)
	{
		this.qname = qname;
		nodeType = ELEMENT;
		// minOcc stays null until it is set, so a fresh node is never mandatory.
		maxOcc = BigInteger.ONE; //Default value 1.
	}
	
	public boolean isAttribute() { return nodeType == ATTRIBUTE; }
	public boolean isElement() { return nodeType == ELEMENT; }
	public QName getQName() { return qname; }
	public void setQName(QName q) { qname = q; }
	public BigInteger getMinOccurs() { return minOcc; }
	public void setMinOccurs(BigInteger n) { minOcc = n; }
	//Attributes can only have 1 occ.
	public BigInteger getMaxOccurs() { return nodeType == ATTRIBUTE ? BigInteger.ONE : maxOcc; }
	public void setMaxOccurs(BigInteger n) { maxOcc = n; }
	public int getNodeType() { return nodeType; }
	public void setNodeType(int n) { nodeType = n; }
	public XsTypeIdentifier getTypeIdentifier() { return typeIdentifier; }
	public void setTypeIdentifier(XsTypeIdentifier qn) { typeIdentifier = qn; }
	/**
	 * A QName is always wrapped as a one-step COMPLEX_TYPE path, so getTypeQName can read it back.
	 */
	public void setTypeQName(QName qn) { typeIdentifier = (qn == null) ? null : XsTypeIdentifier.makeTypePath(qn, XsTypeIdentifier.COMPLEX_TYPE); }
	public QName getTypeQName() 
	{
		if (typeIdentifier == null)
			return null;
		// A path longer than one step names an anonymous type nested in elements, and has no
		// single QName.
		if (typeIdentifier.size() > 1)
			throw new RuntimeException("Unexpected error. Type is anonymous");
		return typeIdentifier.getQName(0);
	}
	
	public boolean isRef() { return isRef; }
	public void setRef(boolean b) { isRef = b; }
		
	public XsSchemaNode[] getChildren()
	{
		// This returns a new array, so changing it does not change this node's child list.
		return (XsSchemaNode[])children.toArray(new XsSchemaNode[children.size()]);
	}

	public void clearAllChildren() { children.clear(); }
	public void addChild(XsSchemaNode n) { children.add(n); }
	
	//A node repeats if its maxOccurs is unbounded (null) or greater than 1.
	public boolean isRepeating()
	{
		BigInteger maxOcc = getMaxOccurs();
		return (maxOcc == null || maxOcc.compareTo(BigInteger.ONE) > 0);
	}
	
	public boolean isMandatory()
	{
		BigInteger minOccurs = getMinOccurs();
		// Example: minOccurs 1 with maxOccurs 1 is mandatory; minOccurs 1 with maxOccurs 3 repeats
		// and so is not.
		return (!isRepeating() && (minOccurs != null && minOccurs.equals(BigInteger.ONE)));
	}


	/**
	* Follows all paths of the node tree downward, starting from the nodes specified.
	* If the option addRepeating is true, repeating nodes will be added as end points to the list of node paths.
	* If the option addNonRepeating is true, non-repeating nodes will be added as end points to the list of node paths.
	*
	*/
	public static XsSchemaNodePath[] getChildNodes(XsSchemaNode[] startNodes, boolean addRepeating, boolean addNonRepeating)
	{
		ArrayList nonRepeatingNodePaths = new ArrayList();
		XsSchemaNodePath nodePath = new XsSchemaNodePath();
		// One path stack is reused for the whole walk; each result is a copy taken at that moment.
		getChildNodes(startNodes, nodePath, nonRepeatingNodePaths, addRepeating, addNonRepeating);
		return (XsSchemaNodePath[])nonRepeatingNodePaths.toArray(new XsSchemaNodePath[nonRepeatingNodePaths.size()]);
	}

	private static void getChildNodes(XsSchemaNode[] nodes, XsSchemaNodePath nodePath, ArrayList nonRepeatingNodePaths, boolean addRepeating, boolean addNonRepeating)
	{
		for (int i = 0; i < nodes.length; i++)
		{
			XsSchemaNode node = nodes[i];
			boolean isRepeating = node.isRepeating();
			// With only addNonRepeating set, a repeating node ends the walk and nothing below it
			// is visited. With addRepeating set, every node is walked, but non-repeating ones are
			// added only if addNonRepeating is also set.
			boolean shouldRecurse = (addRepeating || (addNonRepeating && !isRepeating));
			boolean shouldAdd = ((addRepeating && isRepeating) || (addNonRepeating && !isRepeating));
			if (shouldRecurse)  //Either we need to check children, or we're done after adding all terminal nodes in this list of nodes
			{
				// Push before the copy so each added path ends with this node. Pop after the
				// recursion so the siblings see only the parent's path.
				nodePath.pushNode(node);
				if (shouldAdd)
					nonRepeatingNodePaths.add(new XsSchemaNodePath(nodePath));
				getChildNodes(node.getChildren(), nodePath, nonRepeatingNodePaths, addRepeating, addNonRepeating);
				nodePath.popNode();
			}
		}
	}

	public void setNillable(boolean nillable)
	{
		this.nillable = nillable;
	}
	
	public boolean isNillable()
	{
		return nillable;
	}
}
