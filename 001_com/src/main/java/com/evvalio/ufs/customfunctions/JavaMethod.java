package com.evvalio.ufs.customfunctions;

import com.evvalio.common.ReflectionUtil;
import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.lang.reflect.Method;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Method used to run a static java method within the ufs runtime environment.
 */
public class JavaMethod extends UFSCustomFunction {
	/**
	 * Creates new instance of object with formInterface.
	 *
	 * @param formInterface - formInterface for this object.
	 */
	public JavaMethod(UFSFormInterface formInterface) {
		super(formInterface);
		numberOfParameters = -1;
	}

	/*
	 * The first parameter names the static method, the remaining ones are
	 * passed to it as arguments.
	 */
	@Override
	public void run(Stack inStack) throws ParseException {
		checkStack(inStack);
		// The first parameter is the method name, so args holds one fewer. Args are filled from
		// the end because the last argument is on top of the stack.
		Object[] args = new Object[curNumberOfParameters - 1];
		Class clazz[] = new Class[args.length];
		
		for (int i = args.length - 1; i >= 0; --i) {
			args[i] = inStack.pop();
			// Parameter types are the runtime classes of the arguments; a null argument throws
			// NullPointerException here.
			clazz[i] = args[i].getClass();
		}
		
		String methodStr = (String)inStack.pop();
		Method method = null;
		Object rVal = null;
		
		try {
			method = ReflectionUtil.findStaticMethod(methodStr, clazz);
		} catch(Exception e) {
			throw new ParseException("Couldn't find static method " + methodStr + ". " + e.getMessage());
		}
		
		try {
			rVal = method.invoke(null, args);
			// A null result, which includes a void method's result, pushes nothing.
			if (rVal != null) {
				inStack.push(rVal);
			}
		} catch(Exception e) {
			throw new ParseException("Failed to invoke method " + methodStr + ". " + e.getMessage());
		}		
	}
}
