package com.evvalio.ufs.workflow.server.process;

import com.evvalio.ufs.designer.client.fields.FieldNameUtility;
import com.evvalio.ufs.kernel.TableColumnFieldI;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class provides methods for validating various process nodes.
 */
public class ValidationUtility {
	/**
	 * Validates in and out parameters between a work object and an external item.
	 * @param nodeParamsMap a map defining the parameters between the work object and the external item. The
	 * map key is the external item parameter and the value is the associated work object parameter.
	 * @param externalItemParamsList the external item parameters
	 * @param directionString "in" or "out"
	 * @param nodeName name of the work object
	 * @param nodeType "Form", "Process", etc. describing the work object type
	 * @param externalItemName name of the external item
	 * @param externalItemtype "Form", "Process", etc. describing the external item type
	 * @param sourceProcess a process definition for the source side of the mapping
	 * @param result an object that accumulates validation errors
	 **/
	public static void ValidateInOutParams(Map nodeParamsMap, List externalItemParamsList, String directionString, String nodeName, String nodeType,
	                                       String externalItemName, String externalItemtype, ProcessVersion sourceProcess, ValidationResult result) {
		// Passes a null target process, so the table column checks never run. Only the parameter
		// count, the presence of each mapping and the existence of the source attribute are
		// checked.
		ValidateInOutParams(nodeParamsMap, externalItemParamsList, directionString, nodeName, nodeType, externalItemName, externalItemtype, sourceProcess, null, result);
	}
	/**
	 * Validates in and out parameters between a work object and a target item.
	 * @param nodeParamsMap a map defining the parameters between the work object and the target item. The
	 * map key is the target item parameter and the value is the associated work object parameter.
	 * @param targetItemParamsList the target item parameters
	 * @param directionString "in" or "out"
	 * @param nodeName name of the work object
	 * @param nodeType "Form", "Process", etc. describing the work object type
	 * @param targetItemName name of the target item
	 * @param targetItemtype "Form", "Process", etc. describing the target item type
	 * @param sourceProcess a process definition for the source side of the mapping
	 * @param targetProcess a process definition for the target side of the mapping
	 * @param result an object that accumulates validation errors
	 */
	public static void ValidateInOutParams(Map nodeParamsMap, List targetItemParamsList, String directionString, String nodeName, String nodeType,
	                                       String targetItemName, String targetItemtype, ProcessVersion sourceProcess, ProcessVersion targetProcess, ValidationResult result) {
		// Count check
		if (nodeParamsMap.size() != targetItemParamsList.size())
			result.addError(MessageFormat.format("{0} {1}, {2} {3} parameter count mismatch. Expecting {4} as defined in {5} {6} but found {7}",
			                                     new Object[]{nodeType, nodeName, targetItemtype, directionString, new Integer(targetItemParamsList.size()), targetItemtype,
			                                                  targetItemName, new Integer(nodeParamsMap.size())}));
		else {
			// Each expected parameter must be in the Map
			for (Iterator iterator = targetItemParamsList.iterator(); iterator.hasNext();) {
				// This loop runs only when the counts match. An extra map key that is not in the
				// list therefore always comes with some list entry whose key is missing, and that
				// missing key is what gets reported. List entries are cast to String.
				String targetParamName = (String)iterator.next();
				if (!nodeParamsMap.containsKey(targetParamName)) {
					result.addError(MessageFormat.format("{0} {1} is missing a mapping for {2} {3} parameter {4}",
					                                     new Object[]{nodeType, nodeName, targetItemtype, directionString, targetParamName}));
					// After an error, the remaining checks for this parameter are skipped. Column
					// errors are different: several can be reported for one parameter.
					continue;
				}

				// Parameter exists. Now check whether it is mapped to a value.
				if (nodeParamsMap.get(targetParamName) == null) {
					// A key that is present but mapped to null gets its own message, separate from
					// a key that is absent.
					result.addError(MessageFormat.format("{0} {1}, {2} {3} parameter {4} is not mapped to a process attribute",
					                                     new Object[]{nodeType, nodeName, targetItemtype, directionString, targetParamName}));
					continue;
				}

				// Mapped parameter is a process attribute. Check if it exists.
				// If it does exist, then check if it is a table attribute. If in addition to it is a table
				// attribute and if the source and target process definitions are provided, then the column
				// set of the two tables must be identical and also the column types of each column must be identical.
				String sourceParamName = (String)nodeParamsMap.get(targetParamName);
				// sourceProcess is dereferenced here, so it must be non-null whenever any
				// parameter has a non-null mapping.
				JobContext sourceJobContext = sourceProcess.getJobContext();

				// Because && short-circuits, sourceTableAttr is assigned only when the name is not
				// a plain process attribute. A plain attribute leaves it null, which skips the
				// table checks below.
				ProcessTableAttribute sourceTableAttr = null;
				// A mapping that is only whitespace, such as "  ", is reported the same way as an
				// unmapped parameter.
				if (sourceParamName == null || sourceParamName.trim().length() == 0)
					result.addError(MessageFormat.format("{0} {1}, {2} {3} parameter {4} is not mapped to a process attribute",
					                                     new Object[]{nodeType, nodeName, targetItemtype, directionString, targetParamName}));
				else if (sourceJobContext.getProcessAttribute(sourceParamName) == null && (sourceTableAttr = sourceJobContext.getProcessTableAttribute(sourceParamName)) == null) {
					result.addError(MessageFormat.format("{0} {1}, {2} {3} parameter {4} is mapped to process attribute {5} which does not exist",
					                                     new Object[]{nodeType, nodeName, targetItemtype, directionString, targetParamName, sourceParamName}));
					continue;
				} else if (targetProcess != null && sourceTableAttr != null) {
					JobContext targetJobContext = targetProcess.getJobContext();
					// The target table is looked up in the target process by the map key, that is,
					// by the target parameter name.
					ProcessTableAttribute targetTableAttr = targetJobContext.getProcessTableAttribute(targetParamName);
					if (targetTableAttr == null) {
						result
						.addError(MessageFormat.format("{0} {1}, {2} {3} table parameter {4} is missing.", new Object[]{nodeType, nodeName, targetItemtype, directionString, targetParamName}));
						continue;
					}
					// Column counts are compared first. A longer or shorter target table then
					// gives one error rather than one error per column.
					if (targetTableAttr.getColumnsCount() != sourceTableAttr.getColumnsCount()) {
						result.addError(MessageFormat.format("{0} {1}, {2} {3} table parameter {4} is mapped to process table attribute {5} which has a different number of columns. Mapped tables must have identical column sets.",
						                                     new Object[]{nodeType, nodeName, targetItemtype, directionString, targetParamName, sourceParamName}));
						continue;
					}
					// The column count is the same. Now check if the columns are mapped using the same name.
					// If so, verify that their input format is compatible.
					for (Iterator colIter = java.util.Arrays.asList(sourceTableAttr.getTableColumns()).iterator(); colIter.hasNext();) {
						TableColumnFieldI sourceCol = (TableColumnFieldI)colIter.next();

						String sourceColNameWithoutPrefix = sourceCol.getNameWithoutPrefix();

						// Now check if the column with the same name without its prefix is present in the target table,
						// using the target's prefix
						String targetColPrefix = FieldNameUtility.makeTableColumnPrefix(targetTableAttr.getTableColumnPrefix());
						TableColumnFieldI targetCol = targetTableAttr.getTableColumnByName(targetColPrefix + sourceColNameWithoutPrefix);
						if (targetCol == null) {
							// The loop continues after a missing column, so every missing column
							// is reported.
							result.addError(MessageFormat.format("{0} {1}, {2} {3} table parameter {4} column {5} is expected in mapped process table attribute {6} but was not found.",
							                                     new Object[]{nodeType, nodeName, targetItemtype, directionString, targetParamName, sourceCol.getFieldName(), sourceParamName}));
						} else if (!targetCol.getInputFormat().equals(sourceCol.getInputFormat())) {
							// equals is called on the target column's input format, so a null
							// format on the target column throws.
							result.addError(MessageFormat.format("{0} {1}, {2} {3} table parameter {4} column {5} is mapped to the same column in table {6} but their input types are not the same.",
							                                     new Object[]{nodeType, nodeName, targetItemtype, directionString, targetParamName, sourceCol.getFieldName(), sourceParamName}));
						}
					}
				}
			}
		}
	}
}
