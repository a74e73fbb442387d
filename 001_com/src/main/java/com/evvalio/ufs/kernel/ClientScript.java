package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A script reference on a page, form or template. TYPE decides whether it is a managed script, an
 * external one, or a disable entry that suppresses a same-named script inherited from the form or
 * template.
 */
public class ClientScript implements Serializable {

   /**
    * Different type of client scripts supported by the designer.
    */
   public enum TYPE {

      /**
       * Regular Ebase JS file.
       */
      CLIENT_SCRIPT,

      /**
       * External JS file, not managed by Ebase.
       */
      EXT_SCRIPT,

      /**
       * Indicates a regular JS file that has been disabled at the Form level and hence shouldn't show up in page.
       */
      FORM_DISABLE,

      /**
       * Indicates a regular JS file that has been disabled at the template level (as such also transitively disabled at
       * the form level).
       */
      TEMPLATE_DISABLE;
   }

   /**
    * Mutable through setType. extractClientScripts leaves it alone and makes a new FORM_DISABLE or
    * TEMPLATE_DISABLE entry when a reference is disabled.
    */
   private TYPE type;
   private String scriptName;
   private String path;
   private String contentType;
   private String charset;

   /**
    * All other fields stay null until their setters are called.
    */
   public ClientScript(TYPE type) {
      this.type = type;
   }

   /**
    * Set the name of the script. This is usually the full path of the script.
    */
   public void setScriptName(String scriptNm) {
      scriptName = scriptNm;
   }

   public String getScriptName() {
      return scriptName;
   }

   public String getScriptPath() {
      return path;
   }

   /**
    * Set the path of the file (this is different from script name as it will be the full path for disk access.)
    */
   public void setScriptPath(String path) {
      this.path = path;
   }

   public TYPE getType() {
      return type;
   }

   public void setType(TYPE type) {
      this.type = type;
   }

   /**
    * Returns {@code true} if this is a UFS managed client script, {@code false} if it is external.
    */
   public boolean isEbaseClientScript() {
      return type == TYPE.CLIENT_SCRIPT;
   }

   /**
    * Will return the script description of a sufficient display length.
    * 
    * @return a ''short'' description of the script describing it.
    */
   public String getShortDescription() {
      // Ebase scripts show their whole name and external ones only the part after the last
      // separator, both passed to trimToLength with a limit of 13.
      if (isEbaseClientScript())
         return StringUtil.trimToLength(scriptName, 13, true);
      else
         return StringUtil.trimToLength(getFilename(), 13, true);
   }

   /**
    * Will provide a full up description of the script (i.e. the path and filename, which can be used for tooltips on a
    * display screen).
    * 
    * @return full description of the script including path.
    */
   public String getDescription() {
      return scriptName;
   }

   /**
    * Returns the filename of the client file (ignoring it's path).
    * 
    * @return filename of client script.
    */
   private String getFilename() {
      // "/" is searched first and "\\" only when no "/" exists. For "scripts\\app.js" l is 7,
      // giving "app.js". Without a separator l stays -1, and substring(0) returns the whole name.
      int l = scriptName.lastIndexOf("/");
      if (l == -1)
         l = scriptName.lastIndexOf("\\");
      return scriptName.substring(l + 1);
   }

   /**
    * Get the content type of the file.
    * 
    * @return The content type.
    */
   public String getContentType() {
      return contentType;
   }

   /**
    * Set the content type of the file (used by the server).
    * 
    * @param contentType
    *           The content type.
    */
   public void setContentType(String contentType) {
      this.contentType = contentType;
   }

   /**
    * Get the character set of the file.
    * 
    * @return The character set.
    */
   public String getCharset() {
      return charset;
   }

   /**
    * Set the character set of the file (used by the server).
    * 
    * @param charset
    *           The character set.
    */
   public void setCharset(String charset) {
      this.charset = charset;
   }

   /**
    * Returns {@code true} if this client script's reference has been disabled either at a form or template level,
    * {@code false} otherwise.
    *
    * @return {@code true} if this client script's reference has been disabled either at a form or template level,
    * {@code false} otherwise.
    */
   public boolean isRefDisabled() {
      // Covers both disable entry types. CLIENT_SCRIPT and EXT_SCRIPT are never disabled by this
      // test.
      return isFormRefDisabled() || isTemplateRefDisabled();
   }

   /**
    * Returns {@code true} if this client script's reference has been disabled at a form level, {@code false} otherwise.
    *
    * @return {@code true} if this client script's reference has been disabled at a form level, {@code false} otherwise.
    */
   public boolean isFormRefDisabled() {
      return type == TYPE.FORM_DISABLE;
   }

   /**
    * Returns {@code true} if this client script's reference has been disabled at a template level, {@code false}
    * otherwise.
    *
    * @return {@code true} if this client script's reference has been disabled at a template level, {@code false}
    * otherwise.
    */
   public boolean isTemplateRefDisabled() {
      return type == TYPE.TEMPLATE_DISABLE;
   }

   /**
    * Determines whether the provided list contains at least one client script whose {@link #getScriptName()} return the
    * given scriptName.
    * 
    * @param scriptName
    *           The client script name.
    * @return <code>true</code>if at least one of the scripts have the same name, false otherwise.
    */
   public static boolean contains(ArrayList<ClientScript> scripts, String scriptName) {
      // A null type matches every type, so disable entries with this name also count.
      return findByName(scripts, scriptName, null) != null;
   }

   /**
    * Determines whether the provided list contains at least one client script whose {@link #getScriptName()} returns
    * the given scriptName and which is of type {@link TYPE#FORM_DISABLE}
    * 
    * @param scriptName
    *           The client script name.
    * @return {@code true} if at least one of the client scripts is of type {@link TYPE#FORM_DISABLE} and has the same
    * client script name, {@code false} otherwise.
    */
   public static boolean containsFormRefDisabled(ArrayList<ClientScript> scripts, String scriptName) {
      return findByName(scripts, scriptName, TYPE.FORM_DISABLE) != null;
   }

   /**
    * Determines whether the provided list contains at least one client script whose {@link #getScriptName()} returns
    * the given scriptName and which is of type {@link TYPE#TEMPLATE_DISABLE}
    * 
    * @param scriptName
    *           The client script name.
    * @return {@code true} if at least one of the client scripts is of type {@link TYPE#TEMPLATE_DISABLE} and has the
    * same client script name, {@code false} otherwise.
    */
   public static boolean containsTemplateRefDisabled(ArrayList<ClientScript> scripts, String scriptName) {
      return findByName(scripts, scriptName, TYPE.TEMPLATE_DISABLE) != null;
   }

   /**
    * Finds the first instance in the provided list of client scripts whose {@link #getScriptName()} match the one
    * provided.
    * 
    * @param scripts
    *           The list of client scripts to search.
    * @param scriptName
    *           The client script's name to match.
    * @param type
    *           The type the client script must have, or {@code null} to match any type.
    * @return A reference to the client script that has the required name or {@code null} if no client script with the
    * given name is found in the provided list.
    */
   public static ClientScript findByName(ArrayList<ClientScript> scripts, String scriptName, TYPE type) {
      // scripts must not be null. The scan is linear and stops at the first match in list order,
      // so with duplicate names the earliest entry wins.
      for (ClientScript script : scripts)
         if ((type == null || script.getType() == type)
                  && StringUtil.areStringsEqual(script.getScriptName(), scriptName))
            // Return the list's own instance, not a copy.
            return script;
      return null;
   }
}
