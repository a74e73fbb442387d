/*
 * Moves the file at a source path to a destination path with FileUtil.move and pushes 1.0 on
 * success and 0.0 on failure. Only non-String arguments raise an error.
 */
package com.evvalio.ufs.customfunctions;

import com.evvalio.common.FileUtil;
import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.io.File;
import java.io.IOException;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Moves a file; pushes 1 when the move succeeded, 0 otherwise.
 */
public class MoveFile extends UFSCustomFunction {
	private static final int NUMBER_OF_PARAMETERS = 2;
	/**
	 * Creates new instance of object with formInterface.
	 *
	 * @param formInterface - formInterface for this object.
	 */
	public MoveFile(UFSFormInterface formInterface) {
		super(formInterface);
		numberOfParameters = NUMBER_OF_PARAMETERS;
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvalio.ufs.kernel.UFSCustomFunction#run(java.util.Stack)
	 */
	@Override
	public void run(Stack inStack) throws ParseException, FormException {
		String src, dest;
		checkStack(inStack);
		// The destination is the second argument, so it is on top and is popped first.
		Object destParam = inStack.pop();
		Object srcParam  = inStack.pop();

		src = null;
		dest = null;

		if(srcParam == null ||
		   !(srcParam instanceof String) ||
		   destParam == null ||
		   !(destParam instanceof String)) {
			// The null tests are covered by instanceof, which is false for null.
			throw new ParseException("Invalid Parameter type");
		}
		else {
			src = (String)srcParam;
			dest = (String)destParam;
			File srcFile = new File(src);
			File destFile = new File(dest);

			int result = 0;
			// A missing source file skips the move and leaves result at 0.
			if (srcFile.exists()) {
				try {								
					FileUtil.move(srcFile, destFile);
					// This is reached only if FileUtil.move returns without throwing.
					result = 1;
				}
				catch (IOException ignore) {}
			} 

			// The result is pushed as a Double: 1.0 for a move, 0.0 for a missing source or an
			// IOException.
			inStack.push(new Double(result));
			
		}
	}
}
