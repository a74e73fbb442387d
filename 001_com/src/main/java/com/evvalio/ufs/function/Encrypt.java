/*
 * Encrypts or decrypts a value with UFSEncryption, taking the value, an action word and an
 * optional key from the stack. With no key, or an empty one, the key and increment count come from
 * the engine's security data. A supplied key is used with a count of 1. A failure inside the
 * encryption gives the text "ERROR" rather than an exception.
 */
package com.evvalio.ufs.function;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSCustomFunction_internal;
import com.evvalio.ufs.kernel.UFSFormInterface;
import com.evvalio.ufs.kernel.UFSFormInterfaceAccess;
import com.evvalio.ufs.security.FormSecurityException;
import com.evvalio.ufs.security.UFSEncryption;
import com.evvalio.ufs.security.UFSSecurityData;

import java.text.MessageFormat;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Two versions - one without a key (the function then uses the default
 *                key from the security data) and one with a key (that will be used)
 *
 */
public class Encrypt
    extends UFSCustomFunction_internal
{
  private final String ENCRYPT="ENCRYPT";
  private final String DECRYPT="DECRYPT";
  private final String[] POSSIBLES={ENCRYPT, DECRYPT};
  private final String errorMessage1 = "Error calling function Encrypt: a value must be supplied";
  /**
   * Yields "...action must be ENCRYPT or DECRYPT" from the two action names.
   */
  private final String errorMessage2 = MessageFormat.format("Error calling function Encrypt: action must be {0} or {1}",POSSIBLES);
  private final String errorMessag3 = "ERROR";

  public Encrypt(UFSFormInterface formInterface)
  {
    super(formInterface);
    numberOfParameters=-1; // Either 2 or 3
  }

   public void run(Stack inStack)
      throws ParseException, FormException
  {
    String key;
    String value;
    String action;
    checkStack(inStack);
    // Without a form, the arguments are popped and "ERROR" is pushed.
    Form form = UFSFormInterfaceAccess.getFormInternal(formInterface);
    if(form==null)
    {
      for(int i=0;i<curNumberOfParameters;i++)
      {
        inStack.pop();
      }
      inStack.push(errorMessag3);
    } else
    {
      // The key is the last argument, so it sits on top and must be popped before the action and
      // the value.
      Object param3=null;
      if(curNumberOfParameters==3)
      {
        param3=inStack.pop();
      }
      Object param2 = inStack.pop();
      Object param1 = inStack.pop();
      // Only null is refused; any other value is used through toString, so numbers are accepted
      // too.
      if (param1 == null)
      {
        formInterface.logFormError(errorMessage1);
        throw new ParseException(errorMessage1);
      }
      if (!(param2 instanceof String) ||
          !StringArrayUtil.stringArrayContains(POSSIBLES,(String)param2,true))
      {
        formInterface.logFormError(errorMessage2);
        throw new ParseException(errorMessage2);
      }
      if ( (param2 != null) && !(param2 instanceof String))
      {
        formInterface.logFormError(errorMessage1);
        throw new ParseException(errorMessage1);
      }
      // A key given by the caller is always used with one increment.
      int count=1;           
      key=(String)param3;
      // no key supplied: use the default key from the security data
      if(key==null || StringUtil.isStringNullOrEmpty(key))
      {
        UFSSecurityData sd=getRuntimeHeadlessWrapper().getRuntimeHeadless().getFormEngine().getProxy().getSecurityData();
        key=sd.getEncryptionKey();
        count=sd.getNoIncrements();
      }
      UFSEncryption encrypt=new UFSEncryption(count,key);
      value=param1.toString();
      action=(String)param2;
      String result;
      // Any case of "encrypt" chooses encryption; every other accepted action decrypts.
      boolean isEncrypt=action.equalsIgnoreCase(ENCRYPT);
      try
      {
        if(isEncrypt)
        {
        	result= encrypt.encryptStringToString(value);
        }else
        {
          result=encrypt.decryptStringToString(value);
        }
      } catch(FormSecurityException e)
      {
      	// The error is turned into the text "ERROR", so the expression goes on with that value.
      	result = "ERROR";
      }
      inStack.push(result);
    }
  }
}
