package com.evvalio.ufs.kernel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Helper wrapper class for {@linkplain ClientScript}s that have been resolved from their template/form/page context.
 *
 * @see ClientScript
 */
public class ClientScriptResolved implements Serializable {

   /**
    * The underlying referenced {@linkplain ClientScript}.
    */
   private ClientScript script;

   /**
    * Flag to denote that this {@linkplain ClientScript} has originated from a {@linkplain Fop}.
    */
   private boolean fromForm;

   /**
    * Flag to denote that this {@linkplain ClientScript} has originated from a {@linkplain Template}.
    */
   private boolean fromTemplate;

   /**
    * Flag to indicate that this {@linkplain ClientScript} has been disabled at the {@linkplain Fop} level, along with
    * whether it can be undisabled.
    */
   private boolean isDisabled, canUnDisable;

   private static ArrayList<ClientScript> emptyArray = new ArrayList<ClientScript>();

   /**
    * Standard constructor for {@linkplain ClientScriptResolved} instances.
    *
    * @param script The referenced {@linkplain ClientScript}
    * @param isDisabled {@code true} iff the {@linkplain ClientScript} has been disabled, {@code false} otherwise.
    * @param fromForm {@code true} iff the {@linkplain ClientScript} originated from a {@linkplain Fop}.
    * @param fromTemplate {@code true} iff the {@linkplain ClientScript} originated from a {@linkplain Template}.
    * @param canUnDisable {@code true} iff the {@linkplain ClientScript} can be undisabled.
    */
   public ClientScriptResolved(ClientScript script, boolean isDisabled, boolean fromForm, boolean fromTemplate, boolean canUnDisable) {
      this.script = script;
      this.fromForm = fromForm;
      this.fromTemplate = fromTemplate;
      this.isDisabled = isDisabled;
      this.canUnDisable = canUnDisable;
   }

   public ClientScript getScript() {
      return script;
   }

   public void setScript(ClientScript script) {
      this.script = script;
   }

   /**
    * Returns {@code true} iff the underlying {@linkplain ClientScript} is resolved from either a {@linkplain Fop} or
    * {@linkplain Template}, {@code false} otherwise.
    *
    * @return {@code true} iff the underlying {@linkplain ClientScript} is resolved from either a {@linkplain Fop} or
    * {@linkplain Template}, {@code false} otherwise.
    */
   public boolean isRef() {
      return fromForm || fromTemplate;
   }

   /**
    * Returns {@code true} iff the {@linkplain ClientScript} has been disabled, {@code false} otherwise.
    *
    * @return {@code true} iff the {@linkplain ClientScript} has been disabled, {@code false} otherwise.
    */
   public boolean isDisabled() {
      return isDisabled;
   }

   public void setDisabled(boolean disabled) {
      isDisabled = disabled;
   }

   /**
    * Returns {@code true} iff the underlying {@linkplain ClientScript} is resolved from a {@linkplain Fop},
    * {@code false} otherwise.
    *
    * @return {@code true} iff the underlying {@linkplain ClientScript} is resolved from a {@linkplain Fop},
    * {@code false} otherwise.
    */
   public boolean isFromForm() {
      return fromForm;
   }

   /**
    * Returns {@code true} iff the {@linkplain ClientScript} originated from a {@linkplain Template}, {@code false}
    * otherwise.
    *
    * @return {@code true} iff the {@linkplain ClientScript} originated from a {@linkplain Template}, {@code false}
    * otherwise.
    */
   public boolean isFromTemplate() {
      return fromTemplate;
   }

   /**
    * Returns {@code true} iff the {@linkplain ClientScript} can be undisabled, {@code false} otherwise.
    *
    * @return {@code true} iff the {@linkplain ClientScript} can be undisabled, {@code false} otherwise.
    */
   public boolean isCanUnDisable() {
      return canUnDisable;
   }

   /**
    * Converts the list of {@linkplain ClientScript}s initially found on the main {@linkplain Fop} into the list usually
    * displayed in the designer's "Client Scripts" dialog. As a side effect, this list will contain {@linkplain
    * ClientScript}s one for each {@linkplain Fop} and {@linkplain Template} reference (if they haven't been disabled on
    * the {@linkplain Fop}).
    *
    * @param includeDisabled {@code true} iff disabled references should also be included in the resolved
    * @param scripts The main {@linkplain Fop}'s {@linkplain ClientScript}s.
    * @param formScripts {@linkplain ClientScript}s still unresolved (i.e. not disabled) in the main {@linkplain Fop}
    * <b>Must be {@code null} when processing "technical changes" style {@linkplain Fop}s (i.e. used for
    * various purposes such as copy/paste operations)</b>.
    * @param templateScripts {@linkplain ClientScript}s still unresolved (i.e. not disabled) in the root {@linkplain
    * Template}, if not available, {@code null} must be specified.
    * @return an {@link ArrayList} representing the "Client Scripts" list in the designer).
    */
   public static ArrayList<ClientScriptResolved> combineClientScripts(boolean includeDisabled, ArrayList<ClientScript> scripts, ArrayList<ClientScript> formScripts, ArrayList<ClientScript> templateScripts) {
      // Result order is template scripts, then form scripts, then page scripts.
      // extractClientScripts relies on the ref flags, not on this order.
      ArrayList<ClientScriptResolved> combinedClientScripts = new ArrayList<ClientScriptResolved>();

      // Use an empty array list wherever one is not available.
      boolean templateScriptsProvided = templateScripts != null;
      boolean formScriptsProvided = formScripts != null;
      boolean pageScriptsProvided = scripts != null;
      // Decides whether template scripts are marked as references. With only a template list they
      // come back as plain entries.
      boolean includeFormOrPageScripts = formScriptsProvided || pageScriptsProvided;

      templateScripts = templateScriptsProvided ? templateScripts : emptyArray;
      formScripts = formScriptsProvided ? formScripts : emptyArray;
      scripts = pageScriptsProvided ? scripts : emptyArray;

      // First, convert all of the template's client scripts into "ClientScriptResolved" objects
      for (ClientScript templateScript : templateScripts) {

         /*
          * The script may have been disabled either in the page or in the form, so both lists are checked for a
          * template disable entry.
          */
         boolean scriptIsDisabledInPage = ClientScript.containsTemplateRefDisabled(scripts, templateScript.getScriptName());
         // Disable entries are matched by name only. Template disables in either the page or the
         // form disable the script.
         boolean scriptIsDisabledInForm = ClientScript.containsTemplateRefDisabled(formScripts, templateScript.getScriptName());
         boolean isDisabled = scriptIsDisabledInPage || scriptIsDisabledInForm;
         // A template script disabled in the form cannot be re-enabled from the page. Without page
         // scripts the form is the level being edited, so un-disabling stays allowed.
         boolean preventUndisable = scriptIsDisabledInForm && pageScriptsProvided;

         // Skip disable entries themselves, and disabled scripts unless they are requested.
         if (!templateScript.isRefDisabled() && (includeDisabled || !isDisabled)) {
            // fromTemplate follows includeFormOrPageScripts. Example: page holds TEMPLATE_DISABLE
            // "a.js" and template holds "a.js". With includeDisabled false nothing is added; with
            // true it is added disabled, with canUnDisable true.
            ClientScriptResolved script = new ClientScriptResolved(templateScript, isDisabled, false, includeFormOrPageScripts, !preventUndisable);
            combinedClientScripts.add(script);
         }
      }

      // template scripts have now been added, add form scripts next
      for (ClientScript formScript : formScripts) {

         /*
          * Check whether the page holds a form disable entry for this client script.
          */
         boolean scriptIsDisabledInPage = ClientScript.containsFormRefDisabled(scripts, formScript.getScriptName());

         /*
          * Without page scripts every form script is included. Otherwise a script disabled in the page is only
          * included when 'includeDisabled' is true.
          */
         if (!formScript.isRefDisabled() && (!pageScriptsProvided || includeDisabled || !scriptIsDisabledInPage)) {
            // fromForm is true only when page scripts exist. Otherwise the form is the level being
            // edited, and its scripts are treated as its own rather than as references.
            ClientScriptResolved script = new ClientScriptResolved(formScript, scriptIsDisabledInPage, pageScriptsProvided, false, true);
            combinedClientScripts.add(script);
         }
      }

      // finally add any client scripts from the page
      for (ClientScript pageScript : scripts) {
         // Disable entries are dropped here. extractClientScripts rebuilds them from the disabled
         // references.
         if (!pageScript.isRefDisabled()) {
            ClientScriptResolved script = new ClientScriptResolved(pageScript, false, false, false, true);
            combinedClientScripts.add(script);
         }
      }

      return combinedClientScripts;
   }

   /**
    * Extracts the main {@linkplain Fop} client scripts from the resolved dialog in "Client Scripts" list.
    *
    * @param scripts the client script list as displayed in the designer (i.e. resolved from the {@linkplain Fop} and
    * {@linkplain Template} layers)
    * @return the list of {@linkplain ClientScript}s belonging to the main {@linkplain Fop}, including disable entries
    * for referenced client scripts that have been disabled.
    */
   public static ArrayList<ClientScript> extractClientScripts(ArrayList<ClientScriptResolved> scripts) {
      ArrayList<ClientScript> extracted = new ArrayList<ClientScript>();
      for (ClientScriptResolved script : scripts) {
         // Own scripts pass through unchanged. Enabled references are dropped because they still
         // come from the form or template.
         if (script.isRef()) {
            // Only bother with disabled client script references
            if (script.isDisabled()) {
               // The disable entry is a new ClientScript, so the form's or template's own script
               // keeps its type. A reference with fromForm false must have come from the template.
               ClientScript disable = new ClientScript(script.isFromForm() ? ClientScript.TYPE.FORM_DISABLE : ClientScript.TYPE.TEMPLATE_DISABLE);
               disable.setScriptName(script.getScript().getScriptName());
               disable.setScriptPath(script.getScript().getScriptPath());
               disable.setContentType(script.getScript().getContentType());
               disable.setCharset(script.getScript().getCharset());
               extracted.add(disable);
            }
         } else
            extracted.add(script.getScript());
      }

      return extracted;
   }
}
