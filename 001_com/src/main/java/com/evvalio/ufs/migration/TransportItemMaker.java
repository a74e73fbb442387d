/*
 * Turns a designer entity into a TransportSelectionItem by choosing a maker from the entity's type
 * string. A static table maps exact type names to small stateless makers, and
 * makeTransportSelectionItem consults it first. Most makers pair a fixed category label, or the
 * identity itself, with the entity identity. Types missing from the table but starting with
 * ETRES_, ETIRES_ or ETSSRES_ go to one shared resource maker, which takes its label from the
 * system resource configuration. Any other type yields null. The table is filled once during class
 * initialisation, and the shown code only reads it after that.
 */
package com.evvalio.ufs.migration;

import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.ProjectEntity;

import java.util.HashMap;

/**
 * Builds transport selection items for entities, keyed by entity type
 */
public class TransportItemMaker {
    /**
     * Raw map from an exact entity-type string to its ServerEntityType maker. The static block
     * below fills it; the shown code only reads it with get after that.
     */
    static HashMap types = new HashMap();
    /**
     * Single shared maker for resource entity types. It is kept out of the map because those types
     * are matched by prefix, not by exact key.
     */
    static ET_RESOURCE resourceServerEntityType = new ET_RESOURCE();

    static {
        // One maker instance is created per key and reused for every call, which works only
        // because no maker keeps state. A type that is not registered here and matches no resource
        // prefix makes makeTransportSelectionItem return null.
        types.put("ET_BUSINESS_VIEW", new ET_BUSINESS_VIEW());
        types.put("ET_COMPONENT", new ET_COMPONENT());
        types.put("ET_CUSTOM_RESOURCE", new ET_CUSTOM_RESOURCE());
        types.put("ET_DATABASE", new ET_DATABASE());
        types.put("ET_DATABASE_RESOURCE", new ET_DATABASE_RESOURCE());
        types.put("ET_DYNAMIC_LIST", new ET_DYNAMIC_LIST());
        types.put("ET_EMAIL_RESOURCE", new ET_EMAIL_RESOURCE());
        types.put("ET_FORM", new ET_FORM());
        types.put("ET_FUNCTION", new ET_FUNCTION());
        types.put("ET_GLOBAL_METADATA", new ET_GLOBAL_METADATA());
        types.put("ET_INTEGRATION_SERVICE", new ET_INTEGRATION_SERVICE());
        types.put("ET_SYSTEM_SERVICE", new ET_SYSTEM_SERVICE());
        types.put("ET_LANGUAGE", new ET_LANGUAGE());
        types.put("ET_MESSAGES", new ET_MESSAGES());
        types.put("ET_MESSAGE_RESOURCE", new ET_MESSAGE_RESOURCE());
        types.put("ET_PRESENTATION_TEMPLATE", new ET_PRESENTATION_TEMPLATE());
        types.put("ET_STYLE_SHEET", new ET_STYLE_SHEET());
        types.put("ET_PRINT_MASTER_PAGE", new ET_PRINT_MASTER_PAGE());
        types.put("ET_PRINT_RESOURCE", new ET_PRINT_RESOURCE());
        types.put("ET_SCRIPT", new ET_SCRIPT());
        types.put("ET_CLIENT_SCRIPT", new ET_CLIENT_SCRIPT());
        types.put("ET_SEC_ENCRYPTION", new ET_SEC_ENCRYPTION());
        types.put("ET_SEC_GROUPS", new ET_SEC_GROUPS());
        types.put("ET_SEC_ROLES", new ET_SEC_ROLES());
        types.put("ET_SEC_USERS", new ET_SEC_USERS());
        types.put("ET_SEQUENCES", new ET_SEQUENCES());
        types.put("ET_STATIC_LIST", new ET_STATIC_LIST());
        types.put("ET_STORED_PROCEDURE_RESOURCE", new ET_STORED_PROCEDURE_RESOURCE());
        types.put("ET_SYSTEM_PREFERENCES", new ET_SYSTEM_PREFERENCES());
        types.put("ET_SYSTEM_TEXTS", new ET_SYSTEM_TEXTS());
        types.put("ET_SHARED_TEXTS", new ET_SHARED_TEXTS());
        types.put("ET_INTEGRATION_WEB_SERVICES", new ET_INTEGRATION_WEB_SERVICES());
        types.put("ET_WF_INTERACTIVE_ACTIVITY", new ET_WF_INTERACTIVE_ACTIVITY());
        types.put("ET_WF_PROCESS", new ET_WF_PROCESS());
        types.put("ET_WF_SYSTEM_ACTIVITY", new ET_WF_SYSTEM_ACTIVITY());
    }

    /**
     * Builds the item through an exact table lookup first and then a prefix rule. Example:
     * "ET_FORM" finds its maker and gives an item labelled "Forms". "ETRES_X" is not a key, so the
     * prefix branch hands it to the resource maker. "ET_OTHER" matches neither and returns null. A
     * null entity fails at getEntityType. A null type finds nothing in the map, then throws
     * NullPointerException at startsWith.
     */
    public static TransportSelectionItem makeTransportSelectionItem(Entity entity) {
        String entityType = entity.getEntityType();

        Object maker = types.get(entityType);

        // The exact-key match wins over the prefix rule, so a registered type is never passed to
        // the resource maker even if it carries a resource prefix.
        if (maker != null && maker instanceof ServerEntityType) {
            return ((ServerEntityType)maker).makeTransportSelectionItem(entity);
        } else if (entityType.startsWith("ETRES_") || entityType.startsWith("ETIRES_") ||
                   entityType.startsWith("ETSSRES_")) {
            // Every resource prefix shares this one maker. It works out the configuration key from
            // the part of the type after the first underscore.
            return resourceServerEntityType.makeTransportSelectionItem(entity);
        } else {
            // Callers get null rather than an exception for unknown types, so they must check the
            // result.
            return null;
        }
    }

    /**
     * Contract for one entity type: build the selection item for an entity already known to be of
     * that type.
     */
    private static interface ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity);
    }

    /**
     * Like most makers below, this pairs a fixed category label with the entity identity through
     * the two-argument constructor. The makers that follow differ only where noted.
     */
    private static class ET_BUSINESS_VIEW implements ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity){
            return new TransportSelectionItem("Business Views", entity.getIdentity());
        }
    }

    private static class ET_COMPONENT implements ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity){
            // Uses the three-argument constructor and passes the constant "GLOBAL" as the third
            // value instead of anything taken from the entity.
            return new TransportSelectionItem("Components", entity.getIdentity(), "GLOBAL");
        }
    }

    private static class ET_CUSTOM_RESOURCE implements ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity){
            return new TransportSelectionItem("Custom resources", entity.getIdentity());
        }
    }

    private static class ET_DATABASE implements ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity){
            return new TransportSelectionItem("Database Connections", entity.getIdentity());
        }
    }

    private static class ET_DATABASE_RESOURCE implements ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity){
            return new TransportSelectionItem("Database resources", entity.getIdentity());
        }
    }

    private static class ET_DYNAMIC_LIST implements ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity){
            return new TransportSelectionItem("Dynamic Lists", entity.getIdentity());
        }
    }

    private static class ET_EMAIL_RESOURCE implements ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity){
            return new TransportSelectionItem("Email resources", entity.getIdentity());
        }
    }

    private static class ET_FORM implements ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity){
            return new TransportSelectionItem("Forms", entity.getIdentity());
        }
    }

    private static class ET_FUNCTION implements ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity){
            return new TransportSelectionItem("Functions", entity.getIdentity());
        }
    }

    private static class ET_GLOBAL_METADATA implements ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity){
            // Uses the identity as both arguments, so no fixed category label is involved for this
            // type.
            return new TransportSelectionItem(entity.getIdentity(), entity.getIdentity());
        }
    }

    private static class ET_INTEGRATION_SERVICE implements ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity){
            return new TransportSelectionItem("Services", entity.getIdentity());
        }
    }

    private static class ET_SYSTEM_SERVICE implements ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity){
            return new TransportSelectionItem("System Services", entity.getIdentity());
        }
    }

    private static class ET_LANGUAGE implements ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity){
            return new TransportSelectionItem("Languages", entity.getIdentity());
        }
    }

    private static class ET_MESSAGES implements ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity){
            // Passes "Messages" twice and puts the identity third. This argument order differs
            // from the other makers.
            return new TransportSelectionItem("Messages", "Messages", entity.getIdentity());
        }
    }

    private static class ET_MESSAGE_RESOURCE implements ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity){
            // The label "MQ resources" differs from the wording of the type name. Anything that
            // matches on the label must use this exact text.
            return new TransportSelectionItem("MQ resources", entity.getIdentity());
        }
    }

    private static class ET_PRESENTATION_TEMPLATE implements ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity){
            return new TransportSelectionItem("Presentation Templates", entity.getIdentity());
        }
    }

    private static class ET_STYLE_SHEET implements ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity){
            return new TransportSelectionItem("Style Sheets", entity.getIdentity());
        }
    }

    private static class ET_PRINT_MASTER_PAGE implements ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity){
            return new TransportSelectionItem("Print Master Pages", entity.getIdentity());
        }
    }

    private static class ET_PRINT_RESOURCE implements ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity){
            return new TransportSelectionItem("Printing resources", entity.getIdentity());
        }
    }

    private static class ET_SCRIPT implements ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity){
            // Casts to ProjectEntity to pass its project id as the third value. An ET_SCRIPT
            // entity that is not a ProjectEntity throws ClassCastException here.
            return new TransportSelectionItem("Scripts", entity.getIdentity(), ((ProjectEntity)entity).getProjectId());
        }
    }

    private static class ET_CLIENT_SCRIPT implements ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity){
            return new TransportSelectionItem("Client Scripts", entity.getIdentity());
        }
    }

    private static class ET_SEC_ENCRYPTION implements ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity){
            // Like the global-metadata maker, uses the identity as both arguments.
            return new TransportSelectionItem(entity.getIdentity(), entity.getIdentity());
        }
    }

    private static class ET_SEC_GROUPS implements ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity){
            return new TransportSelectionItem("Groups", entity.getIdentity());
        }
    }

    private static class ET_SEC_ROLES implements ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity){
            return new TransportSelectionItem("Roles", entity.getIdentity());
        }
    }

    private static class ET_SEC_USERS implements ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity){
            return new TransportSelectionItem("Users", entity.getIdentity());
        }
    }

    private static class ET_SEQUENCES implements ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity){
            // Ignores the entity entirely, so every sequences entity yields the same
            // "Sequences"/"Sequences" pair.
            return new TransportSelectionItem("Sequences", "Sequences");
        }
    }

    private static class ET_STATIC_LIST implements ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity){
            return new TransportSelectionItem("Static Lists", entity.getIdentity());
        }
    }

    private static class ET_STORED_PROCEDURE_RESOURCE implements ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity){
            return new TransportSelectionItem("Stored procedure resources", entity.getIdentity());
        }
    }

    private static class ET_SYSTEM_PREFERENCES implements ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity){
            // Identity is used as both arguments, as for encryption and global metadata.
            return new TransportSelectionItem(entity.getIdentity(), entity.getIdentity());
        }
    }

    private static class ET_SYSTEM_TEXTS implements ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity){
            // Same identity-for-both pattern as system preferences.
            return new TransportSelectionItem(entity.getIdentity(), entity.getIdentity());
        }
    }

    private static class ET_SHARED_TEXTS implements ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity){
            return new TransportSelectionItem("Shared Text", entity.getIdentity());
        }
    }

    private static class ET_INTEGRATION_WEB_SERVICES implements ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity){
            // Ignores the entity, so every web-services entity maps to one identical "Web
            // Services" pair.
            return new TransportSelectionItem("Web Services", "Web Services");
        }
    }

    private static class ET_WF_INTERACTIVE_ACTIVITY implements ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity){
            return new TransportSelectionItem("Interactive Activities", entity.getIdentity());
        }
    }

    private static class ET_WF_PROCESS implements ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity){
            return new TransportSelectionItem("Processes", entity.getIdentity());
        }
    }

    private static class ET_WF_SYSTEM_ACTIVITY implements ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity){
            return new TransportSelectionItem("System Activities", entity.getIdentity());
        }
    }

    private static class ET_RESOURCE implements ServerEntityType {
        public TransportSelectionItem makeTransportSelectionItem(Entity entity){
            // Only the first underscore counts. For "ETRES_ABC" the index is 5 and the key is
            // "ABC". For "ETIRES_MY_TYPE" the index is 6 and the key is "MY_TYPE", which keeps its
            // later underscores.
            int underscoreIndex = entity.getEntityType().indexOf('_');

            String type = entity.getEntityType().substring(underscoreIndex + 1);
            // The label comes from configuration, not from a constant. If getResourceConfig
            // returns null for the key, config.getId() throws NullPointerException.
            ResourceConfig config = SystemConfigInstance.getInstance().getResourceConfig(type);
            return new TransportSelectionItem(config.getId(), entity.getIdentity());
        }

    }

}
