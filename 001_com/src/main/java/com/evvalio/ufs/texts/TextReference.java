package com.evvalio.ufs.texts;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.io.Serializable;

import org.apache.log4j.Level;

/**
 * This object contains references to texts in the text database. The client-server code works with these when getting/updating
 * texts on the server.
 */
public class TextReference implements Cloneable, Serializable, Comparable, Txt {

   /**
    * Identifier of the text within its namespace; equals and compareTo read it without a null
    * check.
    */
   private String textId;

   /**
    * One of "Local", "Shared" or "System" for the isXxxText checks to match; other values match
    * none of them.
    */
   private String namespace;

   // the container (e.g. component, activity, transition) the text reference belongs to
   private TextContainer container;

   // serialization element names
   private String ELEMENT_TEXTID = "textId";

   private String ELEMENT_NAMESPACE = "namespace";

   public static final String MISSING_TEXTREF_TEXT_ID = "*None*";

   // indicates if the text reference is formatted text
   private boolean formatted;

   // -------------------------------------
   // constructors
   // -------------------------------------

   public TextReference(TextContainer container) {
      // The text Id and namespace stay null until set or imported, so every isXxxText check
      // returns false meanwhile.
      this.container = container;
   }

   /**
    * Constructor, TRID and NS are required
    * 
    * @param trid
    * @param ns
    */
   public TextReference(String trid, String ns) {
      this(trid, ns, null);
   }

   /**
    * Constructor, TRID and NS are required
    * 
    * @param trid
    * @param ns
    * @param container the container (e.g. component, activity, transition) the text reference belongs to
    */
   public TextReference(String trid, String ns, TextContainer container) {
      this.textId = trid;
      namespace = ns;
      this.container = container;
   }

   /**
    * Helper factory method to create a new text reference; if either textId or namespace is null or empty,
    * then null is returned;
    * 
    */
   public static TextReference makeTextReference(String trid, String ns, TextContainer container) {
      TextReference textRef = null;
      // Both values must be non-null and non-empty, otherwise null is returned, so callers must
      // check the result.
      if (!StringUtil.isStringNullOrEmpty(trid) && !StringUtil.isStringNullOrEmpty(ns)) {
         textRef = new TextReference(trid, ns, container);
      }
      return textRef;
   }

   // -------------------------------------
   // methods
   // -------------------------------------

   /**
    * Returns the text Id
    */
   public String getTextId() {
      return textId;
   }

   /**
    * Sets the text Id
    */
   public void setTextId(String textId) {
      this.textId = textId;
   }

   /**
    * Returns the namespace
    */
   public String getNamespace() {
      return namespace;
   }

   /**
    * Sets the namespace
    */
   public void setNamespace(String namespace) {
      this.namespace = namespace;
   }

   /**
    * Returns true if the namespace is the local text namespace
    */
   public boolean isLocalText() {
      // Exact, case-sensitive match; a null namespace counts as not local.
      return namespace != null && namespace.equals("Local");
   }

   /**
    * Returns true if the namespace is the shared text namespace
    */
   public boolean isSharedText() {
      return namespace != null && namespace.equals("Shared");
   }

   /**
    * Returns true if the namespace is the system text namespace
    */
   public boolean isSystemText() {
      return namespace != null && namespace.equals("System");
   }

   /**
    * @return the container (e.g. component, activity, transition) the text reference belongs to
    */
   public TextContainer getContainer() {
      return container;
   }

   /**
    * Sets the container (e.g. component, activity, transition) the text reference belongs to
    */
   public void setContainer(TextContainer container) {
      this.container = container;
   }

   /**
    * Equality uses only the text Id and namespace, so references held by different containers
    * compare equal.
    */
   public boolean equals(Object o) {
      boolean equal;
      if (!(o instanceof TextReference)) {
         return false;
      }
      TextReference tr = (TextReference) o; // cast to a tr object
      // NOTE: the container is not part of the comparison
      equal = tr.getTextId().equals(textId) && tr.getNamespace().equals(namespace);
      return equal;
   }

   /**
    * Uses the same fields as equals (text Id and namespace).
    */
   public int hashCode() {
      int result = (textId == null) ? 0 : textId.hashCode();
      return 31 * result + ((namespace == null) ? 0 : namespace.hashCode());
   }

   /**
    * A null prefix means the text Id is never altered.
    */
   public Object clone(TextContainer containerClone) {
      return clone(containerClone, null); // use default (null) prefix
   }

   /**
    * @param containerClone container clone (if needed)
    * @param componentNamePrefix a text prefix to add to all local text Ids for local text references defined in the given
    * component clone
    */
   public Object clone(TextContainer containerClone, String componentNamePrefix) {
      // Shallow copy: the text Id, namespace and formatted flag are shared, and the container is
      // replaced by the given one, which may be null.
      TextReference clone = null;
      try {
         clone = (TextReference) super.clone();
         clone.setContainer(containerClone);
         // Only local references get the prefix, and only when both prefix and Id are non-empty:
         // prefix "Copy_" with Id "T1" gives "Copy_T1".
         if (!StringUtil.isStringNullOrEmpty(componentNamePrefix) && !StringUtil.isStringNullOrEmpty(textId) && isLocalText()) {
            String cloneTextId = componentNamePrefix + textId;
            clone.setTextId(cloneTextId); // make the clone text Id unique
         }
      } catch (CloneNotSupportedException e) {
         String msg = "Error cloning text reference: " + e.getMessage();
         ELogger.log(Level.ERROR, msg, false);
         // This class implements Cloneable, so super.clone() does not throw here; the branch only
         // logs and returns null.
         clone = null;
      }
      return clone;
   }

   /**
    * Element names must stay the same as those read back in importItem.
    */
   public void exportItem(TransportProcessor tp) {
      tp.addNewElement(ELEMENT_NAMESPACE, namespace);
      tp.addNewElement(ELEMENT_TEXTID, textId);
   }

   public void importItem(TransportProcessor tp) throws FormException {
      textId = tp.getValueOfElement(ELEMENT_TEXTID);
      namespace = tp.getValueOfElement(ELEMENT_NAMESPACE);
   }

   /**
    * Orders by namespace first, then by text Id; returns 0 whenever equals is true.
    */
   public int compareTo(Object obj) {
      TextReference tr = (TextReference) obj;
      if (equals(tr))
         return 0;
      if (!namespace.equals(tr.getNamespace()))
         return namespace.compareTo(tr.getNamespace());
      return textId.compareTo(tr.getTextId());
   }

   /**
    * Describes the owning container, not the text; empty when there is no container.
    */
   public String toString() {
      if (container != null) {
         return container.getTextContainerTypeName() + " " + container.getTextContainerId();
      } else {
         return "";
      }
   }

   /**
    * @return true if this text reference supports formatted text, false otherwise
    */
   public boolean supportsFormattedText() {
      // Always false in this class; the formatted flag is stored separately and is not checked
      // against it.
      return false;
   }

   /**
    * @return whether the text reference present is formatted
    */
   public boolean isFormatted() {
      return formatted;
   }

   /**
    * Sets whether the text reference present is formatted
    */
   public void setFormatted(boolean formatted) {
      this.formatted = formatted;
   }
}
