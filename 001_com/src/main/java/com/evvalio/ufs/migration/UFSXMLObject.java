/*
 * Wraps a JDOM document parsed from a file or a reader, together with a cursor element
 * (currentElement) that the add, read and move methods act on and move around. The parsing
 * constructors build the tree with a SAXBuilder made by makeBuilder and turn any parse or I/O
 * failure into a UFSXMLException. They leave the cursor null, so callers or subclasses must set it
 * with setCurrentElement, or by other means, before using cursor methods. The "Rename" variants
 * add an "x" to element names, and moveUpOneLevel(String) can restore a name on the way back up.
 * The write methods serialize the whole document pretty-printed, with empty elements written as
 * start and end tags.
 */
package com.evvalio.ufs.migration;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.xml.XMLUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class UFSXMLObject implements Serializable {

  /**
   * Kept for callers, and read in this class only through getProxy; the reader and file-only
   * constructors leave it null.
   */
  protected IUFSServletContextProxy proxy;
  public Document doc;
  /**
   * Cursor for navigation and editing; every add, read and move method dereferences it, so it must
   * be non-null before they are called.
   */
  protected Element currentElement;
  private static final String DEFAULT_SAX_DRIVER_CLASS =
                  "org.apache.xerces.parsers.SAXParser";
  /**
   * Transient, so it is not serialized; each parsing constructor replaces it through makeBuilder
   * before it is used.
   */
  private transient SAXBuilder builder = null;

  /**
   * Leaves doc, proxy and the cursor null, so a document and cursor must be supplied later.
   */
  public UFSXMLObject() throws UFSXMLException{
  } // end UFSXMLObject constructor

	public UFSXMLObject(IUFSServletContextProxy proxyIn) {
		proxy = proxyIn;
	} // end UFSXMLObject constructor

  /**
    * This is the constructor with the filename of the XML
    *
    */
  public UFSXMLObject(IUFSServletContextProxy proxyIn, String fileName) throws UFSXMLException, FormException {
    proxy = proxyIn;
    // The isFile check rejects both missing paths and directories before any parsing starts.
    File reader = new File(fileName);
    if (!reader.isFile()) {
      throw new UFSXMLException("File " + fileName + " does not exist.");
    } // end if
    try {
      makeBuilder(DEFAULT_SAX_DRIVER_CLASS);
      doc = builder.build(reader);

    } // end try
    catch(JDOMException  jd) {
       throw new UFSXMLException("JDOM document construction failed :" + jd.getMessage());
    } // end catch JDOMException
    catch(IOException ioe) {
       throw new UFSXMLException("JDOM document construction failed :" + ioe.getMessage());
    } // end catch IOException

  } // end UFSXMLObject constructor

  /**
    * BufferedReader constructor
    **/
  public UFSXMLObject(BufferedReader in) throws UFSXMLException, FormException {
    try {
      makeBuilder(DEFAULT_SAX_DRIVER_CLASS);
      doc = builder.build(in);
    } // end try
    catch(JDOMException  jd) {
       throw new UFSXMLException("JDOM document construction failed :" + jd.getMessage());
    } // end catch JDOMException
    catch(IOException ioe) {
       throw new UFSXMLException("JDOM document construction failed :" + ioe.getMessage());
    } // end catch IOException
  } // end UFSXMLObject constructor

  /**
    * Constructor with proxy and BufferedReader
    **/
  public UFSXMLObject(IUFSServletContextProxy proxyIn, BufferedReader in) throws UFSXMLException, FormException {
    // The parse runs first, so when it fails the proxy is never assigned.
    this(in);
    proxy = proxyIn;
  } // end UFSXMLObject constructor

  /**
   * Same parse as the proxy-and-file constructor, but proxy stays null.
   */
  public UFSXMLObject(String fileName) throws UFSXMLException, FormException {
    File reader = new File(fileName);
    if (!reader.isFile()) {
      throw new UFSXMLException("File " + fileName + " does not exist");
    } // end if
    try {
      makeBuilder(DEFAULT_SAX_DRIVER_CLASS);
      doc = builder.build(reader);
    } // end try
    catch(JDOMException  jd) {
       throw new UFSXMLException("JDOM document construction failed :" + jd.getMessage());
    } // end catch JDOMException
    catch(IOException ioe) {
       throw new UFSXMLException("JDOM document construction failed :" + ioe.getMessage());
    } // end catch IOException
  } // end UFSXMLObject constructor

  public void addNewElement(String elementName) {
    // The new element is appended as the last child, and the cursor does not move.
    currentElement.addContent(new Element (elementName));
  } // end addNewElement method

  /**
   * setText returns the element itself, which lets the result be passed straight to addContent.
   */
  public void addNewElement(String elementName, String value) {
    currentElement.addContent(new Element (elementName).
       setText(value));
  } // end addNewElement method

  public void addNewElement(String elementName, String attrName1,
                            String attrValue1, String attrName2,
                            String attrValue2) {
    // If both attribute names are equal, JDOM's setAttribute replaces the first, so only
    // attrValue2 remains.
    Element element = new Element (elementName);
    element.setAttribute(new Attribute(attrName1, attrValue1));
    element.setAttribute(new Attribute(attrName2, attrValue2));
    currentElement.addContent(element);
  } // end addNewElement method

  public void addNewElement(String elementName, String attrName, String attrValue) {
    currentElement.addContent(new Element (elementName).
       setAttribute(new Attribute(attrName, attrValue)));
  } // end addNewElement method

  /**
   * With resetCurrentElement true, the cursor moves into the element just added, so later calls
   * build beneath it.
   */
  public void addNewElement(String elementName, String attrName, String attrValue,
                            boolean resetCurrentElement) {
    addNewElement(elementName, attrName, attrValue);
    if (resetCurrentElement) {
      // The new element is the last child with this name, so it becomes current even when an
      // earlier sibling shares the name.
      List named = currentElement.getChildren(elementName);
      currentElement = (Element) named.get(named.size() - 1);
    } // end if
  } // end addNewElement method

  /**
   * Same pattern as above: the last child named elementName is the one just appended.
   */
  public void addNewElement(String elementName, String value, boolean resetCurrentElement) {
    addNewElement(elementName, value);
    if (resetCurrentElement) {
      List named = currentElement.getChildren(elementName);
      currentElement = (Element) named.get(named.size() - 1);
    } // end if
  } // end addNewElement method

  public void addNewElement(String elementName, boolean resetCurrentElement) {
    addNewElement(elementName);
    if (resetCurrentElement) {
      List named = currentElement.getChildren(elementName);
      currentElement = (Element) named.get(named.size() - 1);
    } // end if
  } // end addNewElement method


  /**
   * JDOM refuses an element that already has a parent, so a detached element or clone must be
   * passed.
   */
  public void addNewElement(Element element) {
    currentElement.addContent(element);
  } // end addNewElement method

  /**
   * Adds the element as elementName plus "x", for example "Form" becomes "Formx"; if the cursor
   * itself is already named "Formx", the child becomes "Formxx" instead.
   */
  public void addNewElementAndRename(String elementName, String attrName,
                                    String attrValue, boolean resetCurrentElement) {

	String newName = elementName + "x";
	if(newName.equals(currentElement.getName())) {
		newName = newName + "x";
	}
    addNewElement(newName, attrName, attrValue);
    if (resetCurrentElement) {
      // getChild returns the first child named newName, which is the new element only when no
      // earlier sibling carries that name.
      currentElement = currentElement.getChild(newName);
    } // end if
  } // end addNewElementAndRename method

  public void addNewElementAndRename(String elementName, String attrName1,
                                    String attrValue1, String attrName2,
                                    String attrValue2, boolean resetCurrentElement) {
	String newName = elementName + "x";
	if(newName.equals(currentElement.getName())) {
		newName = newName + "x";
	}
	addNewElement(newName, attrName1, attrValue1,
	                       attrName2, attrValue2);
    if (resetCurrentElement) {
      currentElement = currentElement.getChild(newName);
    } // end if
  } // end addNewElementAndRename method

    /**
     * Unlike the attribute variants, this one and the next do not check the cursor's own name, so
     * exactly one "x" is appended.
     */
    public void addNewElementAndRename(String elementName, String value,boolean resetCurrentElement) {
	String newName = elementName + "x";
	addNewElement(newName, value);
    if (resetCurrentElement) {
      currentElement = currentElement.getChild(newName);
    } // end if
  } // end addNewElementAndRename method

  public void addNewElementAndRename(String elementName, boolean resetCurrentElement) {
	String newName = elementName + "x";
    addNewElement(newName);
    if (resetCurrentElement) {
      currentElement = currentElement.getChild(newName);
    } // end if
  } // end addNewElementAndRename method

  /**
   * True when at least one direct child of the cursor has this name; deeper descendants are not
   * searched.
   */
  public boolean childExists(String elementName) {
    if (currentElement.getChild(elementName) == null) {
      return false;
    } //end if
     return true;
  } // end childExists method

  /**
   * With override false, an existing file makes the export fail rather than be overwritten.
   */
  public void exportToSingleFile(String fileName, boolean override) throws
                  UFSXMLException, FormException {
                  exportToFile(fileName, override);
  } // end exportToSingleFile method

  protected void exportToFile(String file, boolean override) throws UFSXMLException, FormException {
     Format format = Format.getPrettyFormat();
     format.setExpandEmptyElements(true);
     XMLOutputter outputter = new XMLOutputter(format);
     try {
       if (!override) {
         // Only a regular file counts as existing; a directory path falls through to
         // FileOutputStream, whose IOException is wrapped below.
         if (new File(file).isFile()) {
           throw new UFSXMLException("File " + file + " already exists in direcory " +
                                     RWProperties.getTransportDirectoryName());
         } // end if
       } // end if
       // The file is written in XMLUtil.defaultEncoding, and the finally block closes the writer
       // even when output fails, which also flushes it.
       OutputStreamWriter writer = new OutputStreamWriter(
                                       new FileOutputStream(file),
                                       XMLUtil.defaultEncoding);
       try {
         outputter.output(doc, writer);
       } finally {
         writer.close();
       }
     } // end try

     catch (IOException ioe) {
       // Covers failures both in opening the file and in writing the document.
       throw new UFSXMLException("Unable to write to file " + file + " " + ioe.getMessage());
     } // end catch IOException
  } // end exportToFile method

  /**
   * Counts only element children of the cursor; text and comments are not included.
   */
  public int getChildrenCount() {
    return currentElement.getChildren().size();
  } // end getChildrenCount method

  /**
   * JDOM returns a live list, so changing it changes the document.
   */
  public List getChildrenList() {
    return currentElement.getChildren();
  } // end getChildrenList method

	public IUFSServletContextProxy getProxy() {
		return proxy;
	} // end getProxy method

  /**
   * A missing attribute makes getAttribute return null, and the resulting NullPointerException is
   * reported as a FormException that names the cursor element.
   */
  public String getValueOfAttribute(String attributeName) throws FormException {
    try {
		return currentElement.getAttribute(attributeName).getValue();
    } // end try
    catch (NullPointerException e) {
      throw new FormException("error when searching for attribute " + attributeName +
                             " within element " + currentElement.getName());
    } // end catch
  } // end getValueOfAttribute method


  /**
   * A missing child throws FormException, while a child with empty text returns null; for example,
   * <Name></Name> gives null and <Name>a</Name> gives "a". Whitespace-only text is returned as is.
   */
  public String getValueOfElement(String elementName) throws FormException {
    try {
		String x = currentElement.getChild(elementName).getText();
		if (x != null && x.length() == 0) {
			x = null;
		} // end if

      return x;
    } // end try
    catch (NullPointerException e) {
      throw new FormException("error when searching for element " + elementName +
                             " within element " + currentElement.getName());
    } // end catch
  } // end getValueOfElement method


  /**
   * The value is read before the move, so a missing child throws and the cursor stays where it
   * was.
   */
  public String getValueOfElement(String elementName, boolean resetCurrentElement) throws FormException {
    String x = getValueOfElement(elementName);
    if (resetCurrentElement) {
      currentElement = currentElement.getChild(elementName);
    } // end if
	return x;
  } // end getValueOfElement method


  /**
   * Same as getValueOfElement except that a missing child also yields null, so callers cannot tell
   * an absent element from an empty one.
   */
  public String getValueOfOptionalElement(String elementName) throws FormException {
    try {
		String x = currentElement.getChild(elementName).getText();
		if (x != null && x.length() == 0) {
			x = null;
		} // end if

      return x;
    } // end try
    catch (NullPointerException e) {
      return null;
    } // end catch
  } // end getValueOfOptionalElement method

  /**
  *used to construct builder
  */
  private void makeBuilder(String saxDriverClass) {
	  // A fresh builder is made for each parse, and the driver class argument does not affect its
	  // configuration.
	  builder = new SAXBuilder();
	  // keep the parser from resolving external entities and DTDs
	  builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
	  builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	  builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
  } // end makeBuilder method

  /**
   * If no such child exists, the cursor becomes null.
   */
  public void moveToChild(String elementName) {
    currentElement = currentElement.getChild(elementName);
  } // end moveToChild method

  /**
   * The cursor moves first, so a missing child leaves it null and the rename throws a
   * NullPointerException; with "Form", the child becomes "Formx".
   */
  public void moveToChildAndRename(String elementName) {
    currentElement = currentElement.getChild(elementName);
    currentElement.setName(elementName + "x");
  } // end moveToChildAndRename method

  /**
   * Saves the cursor so that it can be put back when the child is missing, and reports through the
   * return value whether the move happened.
   */
  public boolean moveToOptionalChild(String elementName) {
    Element currElement = currentElement;
    currentElement = currentElement.getChild(elementName);
    if (currentElement == null) {
      currentElement = currElement;
      return false;
    } // end if
    return true;
  } // end moveToOptionalChild method

	public Element getCurrentElement() {
		return currentElement;
	} // end getCurrentElement method

   /**
    * At the root element, getParentElement returns null, so the cursor becomes null.
    */
   public void moveUpOneLevel() {
     currentElement = currentElement.getParentElement();
   } // end moveUpOneLevel method

   /**
    * Renames the cursor before leaving it, which can undo moveToChildAndRename; for example,
    * passing "Form" turns "Formx" back into "Form".
    */
   public void moveUpOneLevel(String elementName) {
     currentElement.setName(elementName);
     moveUpOneLevel();
   } // end moveUpOneLevel method


  public void setProxy(IUFSServletContextProxy newProxy) {
    proxy = newProxy;
  } // end setProxy method

   /**
    * Unlike exportToFile, this always overwrites an existing file.
    */
   public void writeToFile(String fileName) throws UFSXMLException, FormException {
     Format format = Format.getPrettyFormat();
     format.setExpandEmptyElements(true);
     XMLOutputter outputter = new XMLOutputter(format);
     try {
       OutputStreamWriter writer = new OutputStreamWriter(
                                       new FileOutputStream(fileName),
                                       XMLUtil.defaultEncoding);
       try {
         outputter.output(doc, writer);
       } finally {
         writer.close();
       }
     } // end try
     catch (IOException ioe) {
       throw new UFSXMLException("Unable to write to file " + fileName + " " +
                                 ioe.getMessage());
     } // end catch IOException
   } // end writeToFile method

   /**
    * The stream is written but not closed here, so the caller keeps ownership of it.
    */
   public void writeToUrl(DataOutputStream out) throws UFSXMLException, FormException {
     Format format = Format.getPrettyFormat();
     format.setExpandEmptyElements(true);
     XMLOutputter outputter = new XMLOutputter(format);
     try {
       outputter.output(doc, out);
     } // end try
     catch (IOException ioe) {
       throw new UFSXMLException("Unable to write to url " + out.toString() +
                                 " " + ioe.getMessage());
     } // end catch IOException
   } // end writeToUrl method

  public boolean directoryExists(String directoryName) {
    if (new File(directoryName).isDirectory()) {
      return true;
    } // end if
    return false;
  } // end directoryExists method


  /**
   * JDOM's getText returns an empty string rather than null for elements with no text, so empty
   * children add "" to the list, in document order.
   */
  public List getChildrenTextList() {
    List list = getChildrenList();
    ArrayList values = new ArrayList();
    Element ele;
    String val;
    for (Iterator i = list.iterator(); i.hasNext(); ) {
      ele = (Element) i.next();
      if ((val = ele.getText()) != null) {
        values.add(val);
      }
    }
     return values;
  }

  public void setCurrentElement(Element currentElement) {
        this.currentElement = currentElement;
    }

} // end UFSXMLObject Class
