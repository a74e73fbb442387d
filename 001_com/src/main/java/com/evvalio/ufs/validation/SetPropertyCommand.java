/*
 * Applies a script command that assigns a text value to a named property of a control, a field or
 * table, or a page. execute picks the target by priority: control id first, then field name, then
 * page name. Controls first try their built-in script properties and then their FPL custom
 * properties. Fields, tables and pages are wrapped in a bean, and the value is set by calling a
 * reflective "set" method after the text is converted to that setter's parameter type. Failures
 * are logged and raised as FormException, with a message naming the property, target and value.
 */
package com.evvalio.ufs.validation;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.beans.FieldBean;
import com.evvalio.ufs.beans.PageBean;
import com.evvalio.ufs.beans.TableBean;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapperInterface;
import com.evvalio.ufs.runtime.events.RunnableContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.ConvertUtilsBean;
import org.apache.commons.beanutils.MethodUtils;

public class SetPropertyCommand extends Command {

    protected String fieldName;
    protected String pageName;
    /**
     * Only the first non-empty value among controlId, fieldName and pageName is used, in that
     * order. The other two are ignored even when they are set.
     */
    protected String controlId;
    protected String propertyName;
    protected String propertyValue;

    /**
     * Kind of target being changed. Here it only chooses the wording of error messages, such as
     * "Control" together with the control id.
     */
    enum BeanType {
        PAGE,
        FIELD,
        TABLE,
        CONTROL
    }

    public SetPropertyCommand(String fieldName,
                              String pageName,
                              String controlId,
                              String propertyName,
                              String propertyValue,
                              String commandIn,
                              String actionScriptIdIn) {
        super(commandIn, actionScriptIdIn);
        this.fieldName = fieldName;
        this.pageName = pageName;
        this.controlId = controlId;
        this.propertyName = propertyName;
        this.propertyValue = propertyValue;
    }

    public String execute(RunnableContext ctx) throws FormException {
        logInfo("executing " + getCommandTextTrimmed());

        if (!StringUtil.isStringNullOrEmpty(controlId)) {
            return setControlProperty();
        } else if (!StringUtil.isStringNullOrEmpty(fieldName)) {
            return setFieldOrTableProperty();
        } else if (!StringUtil.isStringNullOrEmpty(pageName)) {
            return setPageProperty();
        }
        // When no target name is given, nothing is set but the command still reports success.
        return "OK";
    }

    /**
     * Looks the control up by id in the headless runtime of the current user state. It returns
     * "OK" from whichever of the two setting paths succeeds first.
     */
    private String setControlProperty() throws FormException {
        FormUserState userState = (FormUserState) scriptContext.getUserState();
        RuntimeControl rtControl = userState.getRuntimeHeadless().findRuntimeControl(controlId);
        if (rtControl != null) {

            // first try properties the control supports directly
            Object o;
            try {
                o = rtControl.setPropertyValueFromScript(propertyName, propertyValue, userState);
                // NOT_FOUND means the control has no built-in property of that name, so the code
                // falls through to the FPL lookup. Any other return value counts as set.
                if (o != RuntimeControl.NOT_FOUND) {
                    return "OK";
                }
            } catch (FormException e) {
                logError(e.getMessage());
                // Rethrown unchanged so that the control's own message reaches the caller without
                // reformatting.
                throw e;
            }

            // for more user defined custom properties look in FPL
            try {
                if (rtControl.setPropertyFPL(userState, propertyName, propertyValue)) {
                    return "OK";
                }

                // Thrown only to reach the shared catch below, so an FPL property that does not
                // exist is reported the same way as an FPL failure. This exception carries no
                // message.
                throw new Exception();
            } catch (Exception e) {
                String message = formatErrorMessage(controlId + "." + propertyName, propertyValue, e.getMessage(), getBeanObjectTypeName(BeanType.CONTROL), controlId);
                logError(message);
                throw new FormException(message, e);
            }
        } else {
            // A control id that resolves to no control is an error rather than a silent no-op.
            String message = "Script " + actionScriptId + ": Invalid control " + controlId;
            logError(message);
            throw new FormException(message);
        }
    }

    private String setFieldOrTableProperty() throws FormException {
        FormUserState userState = (FormUserState) scriptContext.getUserState();
        Object bean;
        BeanType type;
        // try to get a table in the form scope
        RuntimeTableFieldWrapperInterface table = scriptContext.getTableFieldWrapper(fieldName.toUpperCase());

        // if there is a table in the form scope use this for the bean
        if (table != null) {
            bean = new TableBean(table);
            type = BeanType.TABLE;
        } else {
            // not a table in form scope - assume normal script field
            bean = new FieldBean(fieldName, userState.getRuntimeWrapper().findScriptField(scriptContext, fieldName));
            type = BeanType.FIELD;
        }

        return executeSetBeanProperty(bean, type);
    }

    private String setPageProperty() throws FormException {
        Page p = getForm().getPageByName(pageName);
        Object bean = new PageBean(p);
        return executeSetBeanProperty(bean, BeanType.PAGE);
    }

    /**
     * A PropertyNotSupportedException message is already fully formatted, so it is passed on as
     * is. A FormException from the setter is prefixed with the command text. Both are rethrown as
     * a new FormException without the original cause.
     */
    private String executeSetBeanProperty(Object bean, BeanType type) throws FormException {
        try {
            setPropertyOnObject(bean, propertyName, propertyValue, type);
            return "OK";
        } catch (PropertyNotSupportedException e) {
            String msg = e.getMessage();
            logError(msg);
            throw new FormException(msg);
        } catch (FormException e) {
            String msg = "Error processing command " + getCommandText() + " - " + e.getMessage();
            logError(msg);
            throw new FormException(msg);
        }
    }


    /**
     * Converts the value before invoking, so a missing setter or a bad value fails before anything
     * is changed. MethodUtils.invokeMethod then finds a setter named methodName that accepts the
     * converted value's type.
     */
    protected void setPropertyOnObject(Object bean, String propertyName, String propertyValue, BeanType type) throws PropertyNotSupportedException, FormException {
        String methodName = "set" + capitalize(propertyName);
        Object value = getValueObjectForSet(bean, methodName, propertyName, propertyValue, type);

        try {
            MethodUtils.invokeMethod(bean, methodName, value);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new PropertyNotSupportedException(e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new PropertyNotSupportedException(e.getMessage());
        } catch (InvocationTargetException e) {
            // A FormException thrown inside the setter is unwrapped so the caller treats it as a
            // processing error, not as an unsupported property.
            if (e.getTargetException() instanceof FormException) {
                throw (FormException) e.getTargetException();
            }
            e.printStackTrace();
            throw new PropertyNotSupportedException(e.getMessage());
        }
    }

    /**
     * Upper-cases the first letter and lower-cases the rest. For example, "visible" gives
     * "Visible", "readOnly" gives "Readonly", and "x" gives "X". Bean setters must therefore be
     * spelled with only that first capital after "set". A null or empty name gives "".
     */
    private String capitalize(String propertyName) {
        if (!StringUtil.isStringNullOrEmpty(propertyName)) {
            String first = String.valueOf(propertyName.charAt(0)).toUpperCase();

            if (propertyName.length() == 1) {
                return first;
            } else {
                return first + propertyName.substring(1).toLowerCase();
            }
        }
        return "";
    }

    /**
     * Scans the bean's public methods and stops at the first one named methodName. That method's
     * parameter type, with primitives boxed, decides the conversion. If that method does not take
     * exactly one parameter, pClass stays null and the property is reported as not existing.
     */
    public Object getValueObjectForSet(Object bean, String methodName, String propertyName, String propertyValue, BeanType beanType) throws PropertyNotSupportedException {
        Object value = null;
        Class c = bean.getClass();
        Method methods[] = c.getMethods();
        Class pClass = null;

        boolean found = false;
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            if (m.getName().equals(methodName)) {
                Class[] classes = m.getParameterTypes();
                if (classes.length == 1) {
                    pClass = MethodUtils.toNonPrimitiveClass(classes[0]);
                }
                found = true;
                break;
            }
        }

        if (found && pClass != null) {
            // Numeric values may arrive as decimal text. toBigInteger truncates toward zero, so
            // "3.7" becomes 3 and "-2.9" becomes -2. intValue keeps only the low 32 bits of
            // numbers beyond int range.
            if (pClass.getName().equals("java.lang.Integer")) {
                // convert to integer from floating point value
                try {
                    value = new Integer(new BigDecimal(propertyValue).toBigInteger().intValue());
                } catch (NumberFormatException e) {
                    String typeName = getBeanIdentifierName(beanType);
                    throw new PropertyNotSupportedException(formatErrorMessage(typeName + "." + propertyName, propertyValue, "value " + propertyValue + " is not a number", getBeanObjectTypeName(beanType), typeName));
                }
            } else {
                // Only the exact texts "1.0" and "0.0" are mapped here, to true and false. Any
                // other boolean text goes through the generic converter.
                if (pClass.getName().equals("java.lang.Boolean") && ((propertyValue.equals("1.0") || propertyValue.equals("0.0")))) {
                    if (propertyValue.equals("1.0")) {
                        value = Boolean.TRUE;
                    } else {
                        value = Boolean.FALSE;
                    }
                } else {
                    try {
                        // Uses the commons-beanutils default converters to turn the string into an
                        // instance of pClass.
                        value = new ConvertUtilsBean().convert(propertyValue, pClass);
                    } catch (ConversionException e) {
                        throw new PropertyNotSupportedException(e.getMessage());
                    }
                }
            }

            return value;
        } else {
            // Reached when no setter of that name exists. For example, property color on field
            // NAME with value red gives "Failed setting property NAME.color on Field NAME to value
            // red with error: property color does not exist".
            String typeName = getBeanIdentifierName(beanType);
            String objName = getBeanObjectTypeName(beanType);
            String message = formatErrorMessage(typeName + "." + propertyName, propertyValue, "property " + propertyName + " does not exist", objName, typeName);
            throw new PropertyNotSupportedException(message);
        }
    }

    /**
     * Returns the noun used in messages. The final null is reached only if a constant is added
     * without a case.
     */
    private String getBeanObjectTypeName(BeanType type) {
        switch (type) {
            case PAGE:
                return "Page";
            case FIELD:
                return "Field";
            case TABLE:
                return "Table";
            case CONTROL:
                return "Control";
        }
        return null;
    }

    /**
     * Returns the name the user gave for the target. FIELD and TABLE share fieldName, since both
     * come from the same command argument.
     */
    private String getBeanIdentifierName(BeanType type) {
        switch (type) {
            case PAGE:
                return pageName;
            case FIELD:
            case TABLE:
                return fieldName;
            case CONTROL:
                return controlId;

        }
        return null;
    }

    /**
     * Builds "Failed setting property <property> on <typeName> <identifierName> to value
     * <propertyValue> with error: <errorMessage>".
     */
    private String formatErrorMessage(String property, String propertyValue, String errorMessage, String typeName, String identifierName) {
        StringBuilder sb = new StringBuilder();
        sb.append("Failed setting property ");
        sb.append(property);
        sb.append(" on ");
        sb.append(typeName);
        sb.append(" ");
        sb.append(identifierName);
        sb.append(" to value ");
        sb.append(propertyValue);
        sb.append(" with error: ");
        sb.append(errorMessage);
        return sb.toString();
    }
}
