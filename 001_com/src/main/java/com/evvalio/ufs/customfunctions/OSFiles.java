package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.SelectValue;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.io.File;
import java.util.Stack;
import java.util.Vector;

import org.nfunk.jep.ParseException;

/**
 * Lists the entries of a directory into a field list.
 */
public class OSFiles extends UFSCustomFunction {

	/**
	 * Creates new instance of object with formInterface.
	 * @param formInterface A UFSFormInterface object
	 */
	public OSFiles(UFSFormInterface formInterface) {
		super(formInterface);
		numberOfParameters = 2;
	}

	/**
	 * <p>Returns true if the directory named by this pathname
	 * exists, false if does not exist.</p>
	 * @param directoryName  Full path to the directory whose existence is being queried.
	 * @return true or false
	 */
	public boolean directoryExists(String directoryName) {
		// Returns false both for a missing path and for a path that names a regular file.
		File f = new File(directoryName);
		if (f.isDirectory()) {
			return true;
		}
		else {
			return false;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvalio.ufs.kernel.UFSCustomFunction#run()
	 */
	@Override
	public void run(Stack inStack) throws ParseException, FormException {
		checkStack(inStack);
		// obj1 is the top of the stack, which is the second parameter (the directory path). obj2
		// is the first parameter (the field name).
		Object obj1 = inStack.pop();
		Object obj2 = inStack.pop();
		String formField;
		String dirPath;

		if (!(obj1 instanceof String) || !(obj2 instanceof String)) {
			throw new ParseException("Invalid parameter type - both parameters must be strings");
		}

		// The field name is upper-cased, so "files" and "FILES" name the same field.
		formField = obj2.toString().toUpperCase();
		dirPath = obj1.toString();

		// A path that is missing or is not a directory throws FormException.
		if (!this.directoryExists(dirPath)) {
			throw new FormException("OSFiles: " + dirPath + " is not a valid directory path");
		}
		else {
			try {
				File dir = new File(dirPath);

				// Get a listing of files and directories contained
				// in the specified directory.

				String[] names = dir.list();
				// Entries are bare names, not full paths, and include subdirectories. Their order
				// is whatever File.list returns.
				int fileCount = names.length;

				// Initialize a Vector to the same size as the list of files.
				Vector v = new Vector(fileCount);

				// Get the fileNames and add each to the vector as a selectValue object.
				for (int i = 0; i < fileCount; i++) {
					// set the value and label to the name of the file
					v.add(new SelectValue(names[i], names[i]));
				}

				// Write out the static list (as a field list)
				this.formInterface.setFieldList(formField, v);

				// Pushes the entry count as a Double, after the names have been written to the
				// field as both value and label.
				inStack.push(new Double(fileCount));
			}
			catch (FormException fe) {
				throw fe;
			}
		}
	}
}
