/*
 * Defines the string codes for each kind of designer entity, grouped into core, security, system
 * and resource-prefix codes, and turns a stored key back into the matching entity class. fromKey
 * picks the class by counting colon-separated parts, so it accepts both the one- or two-part form
 * written by Entity.getKey and the three-part form written by ProjectEntity.getKey.
 */
package com.evvalio.ufs.designer.server.entities;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.StringUtil;

public class EntityTypeConstants {

    
    public static final String ET_FOLDER = "ET_FOLDER";
    public static final String ET_BUSINESS_PROJECT = "ET_BUSINESS_PROJECT";
    public static final String ET_FORM = "ET_FORM";
    public static final String ET_COMPONENT = "ET_COMPONENT";
    public static final String ET_SCRIPT = "ET_SCRIPT";
    public static final String ET_MESSAGES = "ET_MESSAGES";
    public static final String ET_BUSINESS_VIEW = "ET_BUSINESS_VIEW";
    public static final String ET_DYNAMIC_LIST = "ET_DYNAMIC_LIST";
    public static final String ET_DATABASE_RESOURCE = "ET_DATABASE_RESOURCE";
    public static final String ET_MESSAGE_RESOURCE = "ET_MESSAGE_RESOURCE";
    public static final String ET_EMAIL_RESOURCE = "ET_EMAIL_RESOURCE";
    public static final String ET_PRINT_RESOURCE = "ET_PRINT_RESOURCE";
    public static final String ET_STORED_PROCEDURE_RESOURCE = "ET_STORED_PROCEDURE_RESOURCE";
    public static final String ET_CUSTOM_RESOURCE = "ET_CUSTOM_RESOURCE";
    public static final String ET_DATABASE = "ET_DATABASE";
    public static final String ET_SEQUENCES = "ET_SEQUENCES";
    public static final String ET_STATIC_LIST = "ET_STATIC_LIST";
    public static final String ET_PRESENTATION_TEMPLATE_V34 = "ET_PRESENTATION_TEMPLATE_V34";
    public static final String ET_PRESENTATION_TEMPLATE = "ET_PRESENTATION_TEMPLATE";
    public static final String ET_STYLE_SHEET = "ET_STYLE_SHEET";
    public static final String ET_PRINT_MASTER_PAGE = "ET_PRINT_MASTER_PAGE";
    public static final String ET_WF_PROCESS = "ET_WF_PROCESS";
    public static final String ET_WF_INTERACTIVE_ACTIVITY = "ET_WF_INTERACTIVE_ACTIVITY";
    public static final String ET_WF_SYSTEM_ACTIVITY = "ET_WF_SYSTEM_ACTIVITY";
    public static final String ET_INTEGRATION_WEB_SERVICES = "ET_INTEGRATION_WEB_SERVICES";
    public static final String ET_INTEGRATION_SERVICE = "ET_INTEGRATION_SERVICE";
    public static final String ET_SYSTEM_SERVICE = "ET_SYSTEM_SERVICE";

    public static final String ET_GETTING_STARTED = "ET_GETTING_STARTED";
    public static final String ET_CLIENT_SCRIPT = "ET_CLIENT_SCRIPT";

    //Security
    public static final String ET_SEC_PREFIX = "ET_SEC_";
    public static final String ET_SEC_USERS = "ET_SEC_USERS";
    public static final String ET_SEC_GROUPS = "ET_SEC_GROUPS";
    public static final String ET_SEC_ROLES = "ET_SEC_ROLES";
    public static final String ET_SEC_ENCRYPTION = "ET_SEC_ENCRYPTION";

    public static final String ET_FUNCTION = "ET_FUNCTION";
    public static final String ET_LANGUAGE = "ET_LANGUAGE";

    public static final String ET_SYSTEM_TEXTS = "ET_SYSTEM_TEXTS";
    public static final String ET_SHARED_TEXTS = "ET_SHARED_TEXTS";
    public static final String ET_SYSTEM_PREFERENCES = "ET_SYSTEM_PREFERENCES";
    public static final String ET_GLOBAL_METADATA = "ET_GLOBAL_METADATA";
    public static final String ET_BATCH = "ET_BATCH";
    public static final String ET_SCHEDULED_TASK = "ET_SCHEDULED_TASK";

    public static final String ET_RESOURCE_PREFIX = "ETRES_";
    public static final String ET_INTEGRATION_RESOURCE_PREFIX = "ETIRES_";
    public static final String ET_SYSTEM_SERVICES_RESOURCE_PREFIX = "ETSSRES_";


    
    /**
     * Null or empty keys give null. One or two parts build a plain Entity, three parts build a
     * ProjectEntity, and any other count returns null. For example, ET_FORM:Order becomes an
     * Entity with type ET_FORM and identity Order, while ET_FORM:GLOBAL:Order becomes a
     * ProjectEntity in project GLOBAL with identity Order.
     */
    public static Entity fromKey(String key){
        if (!StringUtil.isStringNullOrEmpty(key)) {
            String [] parts = StringArrayUtil.split(key, ":");
            switch (parts.length){
                case 1:
                case 2: return Entity.createFromKey(key);
                case 3: return ProjectEntity.createFromKey(key);
            }
        }
        return null;
    }
}
