/*
 * Turns the documents chosen in an XSD import wizard into custom-source fields. finishWizard walks
 * the document names by index and fetches each chosen root element's schema tree. createFields
 * then recurses depth-first through that tree, making one source field per node with a type,
 * external name and attribute/key flags. After each document the optional DocumentListener is told
 * the root name. Finally the wizard's namespaces are stored as one formatted resource parameter.
 */
package com.evvalio.ufs.designer.client.xml.importing;

import com.evvalio.common.TreeNode;
import com.evvalio.ufs.designer.client.customSource.UpdateSourceListener;
import com.evvalio.ufs.designer.client.wizard.Wizard;
import com.evvalio.ufs.mapping.CustomSource;
import com.evvalio.ufs.mapping.SourceField;
import com.evvalio.ufs.mapping.SourceFieldAccess;
import com.evvalio.xml.XMLNamespace;
import com.evvalio.xml.XMLReverseNamespaceResolver;
import com.evvalio.xml.XsSchemaField;
import com.evvalio.xml.XsSchemaType;
import com.evvalio.xml.XsUtil;
import com.evvalio.xmlgui.importing.ImportXSDUserData;
import com.evvalio.xmlgui.importing.ImportXSDWizard;

import javax.xml.namespace.QName;

public class SchemaImportHelper {

    public static final String ID = "ID";

   /**
    * docNames[i] names document i of the user data, so callers must order the array to match the
    * wizard's documents. Documents with no root QName chosen are skipped. Every document's tree
    * hangs under update.getRootField(null) and is tagged with its document name.
    */
   public static void finishWizard(Wizard wizard, CustomSource source, UpdateSourceListener update, DocumentListener documentListener, String[] docNames) {
       ImportXSDUserData userData = ImportXSDWizard.getXSDUserData(wizard);

       XMLNamespace[] namespaces = userData.getNamespaces();

       XMLReverseNamespaceResolver resolver = new XMLReverseNamespaceResolver(namespaces);

       for (int i = 0; i < docNames.length; i++) {
           QName docQName = userData.getDocument(i).getRootNodeQName();

           if (docQName != null) {

             TreeNode node = userData.getSchemaNode(docQName);

             createFields(source, update, node, update.getRootField(null), resolver, docNames[i]);

             if (documentListener != null) {
                 documentListener.newRootFieldCreated(docQName, docNames[i]);
             }
           }
       }

       // Runs once after the loop, so the namespace parameter reflects all imported documents.
       setNamespaces(update, userData);
   }

  /**
   * A null node ends that branch. Otherwise the node becomes a field named by its local part,
   * repeating when XsUtil says so, and each child is then processed under it. The walk goes
   * through the first child and its next siblings.
   */
  public static void createFields(CustomSource source, UpdateSourceListener update, TreeNode node, SourceField parentField, XMLReverseNamespaceResolver reverse, String document)
  {
    SourceField sf = null;

    if (node == null) {
      return;
    }

       XsSchemaField info = (XsSchemaField) node.getInfo();

       // Code 12 is the fallback, and processFieldType maps it to "CHAR".
       int fieldType = 12;

       sf = createSourceField(source, update, info.getQName().getLocalPart(), parentField, document, XsUtil.isFieldRepeating(info));
       sf.setExternalName(getExternalName(info, reverse));

       XsSchemaType type = info.getType();

       int simpleTypeCode = XsUtil.getSimpleXsTypeCode(type);

        // Only positive codes count as simple types. For example, 22 becomes "INTEGER", while 0 or
        // a negative code falls back to 12 and so "CHAR".
        if (simpleTypeCode > 0) {
            fieldType = simpleTypeCode;
        } else {
            // this is a complex type so just have to give up and set it to char.
            fieldType = 12;
        }

       // set our source field type based on XML type.
       processFieldType(sf, fieldType);

        // can't assume fields aren't attributes
        sf.setAttribute(false);

        if (info.isAttribute()) {
            sf.setAttribute(true);

               // Attributes named ID are treated as unique keys
               if (info.getQName().getLocalPart().equalsIgnoreCase(ID)) {
                   sf.setUniqueKey(true);
               }
           }

       SourceField currentParentField = parentField;

       if (sf != null) {
           currentParentField = sf;
       }

       TreeNode childNode = node.getFirstChild();

       while (childNode != null) {
           createFields(source, update, childNode, currentParentField, reverse, document);
         childNode = childNode.getNextSibling();
       }
  }

  private static SourceField createSourceField(CustomSource source, UpdateSourceListener update, String fieldName, SourceField parentField, String docType, boolean repeatable)
  {
  	return SourceFieldAccess.addSourceField(source, fieldName, parentField, update, docType, repeatable);
  }

  private static void setNamespaces(UpdateSourceListener source, ImportXSDUserData userData) {
      XMLNamespace[] all = userData.getNamespaces();
      String nsString = XMLNamespace.formatNSString(all);
  		source.setResourceParameter("Namespaces (Default)", nsString);
  }

   /**
    * Prefixes the local part with the prefix the resolver finds for its namespace URI. For
    * example, a URI mapped to "tns" with local part "Order" gives "tns:Order", and with no prefix
    * found the result is just "Order".
    */
   private static String getExternalName(XsSchemaField field, XMLReverseNamespaceResolver ns) {
       QName qname = field.getQName();

       String prefix = ns.reverseNamespaceLookup(qname.getNamespaceURI());
       String newName = qname.getLocalPart();

       if (prefix != null) {
          newName = prefix + ":" + newName;
       }

       return newName;
   }

   // Maps an XML schema simple type code to a source field type.
   private static void processFieldType(SourceField sf, int xsdType) {

     String type = null;

     // Codes with no case here, such as 5, drop to the default and become "CHAR", like 12.
     switch(xsdType) {
         case 3:
           type = "BOOLEAN";
           break;
         case 9:
         case 10:
         case 11:
          type = "NUMBER";
          break;
         case 12:
          type = "CHAR";
          break;
         case 22:
         case 23:
         case 24:
         case 25:
         case 26:
         case 27:
         case 28:
         case 29:
         case 30:
         case 31:
         case 32:
         case 33:
         case 34:
          type = "INTEGER";
          break;
          default:
           type = "CHAR";
          break;
     }

      sf.setSourceFieldType(type);
  }

}
