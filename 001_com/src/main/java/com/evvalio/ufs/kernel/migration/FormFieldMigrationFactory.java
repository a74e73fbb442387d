/*
 * Chooses the migration handler for a field by its runtime type and returns null when the field is
 * none of the listed types.
 */
package com.evvalio.ufs.kernel.migration;

import com.evvalio.ufs.kernel.Field;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.workflow.server.process.ProcessAttribute;
import com.evvalio.ufs.workflow.server.process.ProcessTableAttribute;
import com.evvalio.ufs.workflow.server.process.migration.ProcessAttributeMigration;
import com.evvalio.ufs.workflow.server.process.migration.ProcessTableAttributeMigration;

public class FormFieldMigrationFactory {
  
  /**
   * Tests run top to bottom and the first match wins, so a field that belongs to several of these
   * types gets the handler of the earliest test.
   */
  public static FormFieldMigration getMigration(Field field) {

    if (field instanceof ProcessTableAttribute) {
      return new ProcessTableAttributeMigration();
    }
    
    if (field instanceof TableField) {
      return new TableFieldMigration();
    }

    if (field instanceof ProcessAttribute) {
      return new ProcessAttributeMigration();
    }
    
    if (field instanceof FormField) {
      return new FormFieldMigration();
    }

    return null;
  }  
  
}
