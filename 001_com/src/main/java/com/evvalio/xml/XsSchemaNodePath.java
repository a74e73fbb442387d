package com.evvalio.xml;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.xml.namespace.QName;

/**
* Represents a list of nodes in a XSD schema tree.
*
* <p>This object is used, amongst other things, for finding the relative path between two XsSchemaNode objects.
*/
public class XsSchemaNodePath
{
	/**
	 * The bottom of the stack is the top-most node, so index 0 is the root end of the path.
	 */
	private Stack path;
	
	public XsSchemaNodePath() { path = new Stack(); }
	
	/**
	 * Stack.clone gives the copy its own stack, but both stacks share the same node objects.
	 */
	public XsSchemaNodePath(XsSchemaNodePath copy) { path = (Stack)copy.path.clone(); }
	
	public void pushNode(XsSchemaNode n) { path.push(n); }
	
	public XsSchemaNode popNode() { return (XsSchemaNode)path.pop(); }
	
	public XsSchemaNode peek() { return (XsSchemaNode)path.peek(); }
	
	public void reverse()
	{
		XsSchemaNode[] nodes = asArray();
		path.clear();
		for (int i = nodes.length - 1; i >= 0; i--)
			path.push(nodes[i]);
	}
	
	/**
	 * The array runs from the first pushed node to the last.
	 */
	public XsSchemaNode[] asArray() { return (XsSchemaNode[])path.toArray(new XsSchemaNode[path.size()]); }
	
	public List asList() { return new ArrayList(path); }
	
	/**
	* Returns the sequence of nodes needed to get from the start node to the target node, appended with any nodes
	* of the target path below the common ancestor node of both paths. The list returned by the path object will be
	* prepended with a null entry for each node deeper in the start path than the common parent.
	*
	* <p>This method does NOT always return the shortest path between the start and target nodes, like a graph search might.
	* Rather, it simply returns the sequence of nodes getting from the start to the top of the common ancestor node, and the remaining nodes down
	* to the target. It is intended for looping through one node, and for each iteration, using the relative path to obtain
	* another node that might be part of another list all together.
	*
	* <code>
	* If:
	* fromPath : Parent/Child1/Target1/LastNodeOfStart
	* toPath:	 Parent/Child1/Target2
	* Result:	 GetRelativePath(Parent/Child1/Target1/LastNodeOfStart, Parent/Child1/Target2) => null, null, Target2
	* </code>
	* <code>
	* If:
	* fromPath : Parent/Child1/Target1/LastNodeOfStart
	* toPath:	 Parent/Child2/Target2
	* Result:	 GetRelativePath(Parent/Child1/Target1/LastNodeOfStart, Parent/Child2/Target2) => null, null, null, Child2, Target2
	* </code>
	*/
	public static XsSchemaNodePath getRelativePath(XsSchemaNodePath from, XsSchemaNodePath to)
	{
		int commonIndex = 0;
		boolean same = true;
		// Nodes match by QName, not by identity, and matching stops at the first name that
		// differs.
		while (same && commonIndex < from.path.size() && commonIndex < to.path.size())
		{
			QName fromName = ((XsSchemaNode)from.path.get(commonIndex)).getQName();
			QName toName = ((XsSchemaNode)to.path.get(commonIndex)).getQName();
			same = fromName.equals(toName);
			if (same) commonIndex++;
		}
		
		XsSchemaNodePath path = new XsSchemaNodePath();
		// One null is added for each from-node below the common prefix, each meaning one step up.
		// Example: from has 4 nodes and 2 match, giving two nulls; then to's nodes from index 2
		// follow.
		for (int i = 0; i < from.path.size() - commonIndex; i ++)
			path.pushNode(null);
		for (int i = commonIndex; i < to.path.size(); i++)
			path.pushNode((XsSchemaNode)to.path.get(i));
		
		return path;
	}
}
