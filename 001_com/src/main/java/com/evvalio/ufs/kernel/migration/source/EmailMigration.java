/*
 * Converts an email source to and from the transport format. Export writes the base data, sender,
 * the three recipient lists, subject and body, then the fields. It then steps up one level and
 * adds the account name, the password and three Y/N flags. Import reads the six message elements
 * as required, the account data and flags as optional, and the fields last.
 */
package com.evvalio.ufs.kernel.migration.source;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.mapping.EmailSource;
import com.evvalio.ufs.migration.TransportProcessor;

/**
 * Migration from/to fbForms object instances of com.evvalio.ufs.mapping.EmailSource class
 */
public class EmailMigration extends SourceMigration
{
  private final static String ELEMENT_SENDER = "sender";
  private final static String ELEMENT_RECIPIENTS = "recipients";
  private final static String ELEMENT_CC_RECIPIENTS = "ccRecipients";
  private final static String ELEMENT_BCC_RECIPIENTS = "bccRecipients";
  private final static String ELEMENT_SUBJECT_TEXT = "subjectText";
  private final static String ELEMENT_MAIL_TEXT = "mailText";

  private final static String ELEMENT_ACCOUNT_NAME = "accountName";
  private final static String ELEMENT_ACCOUNT_PWD = "accountPwd";
  private final static String ELEMENT_AUTHENTICATION_REQUIRED = "authenticationRequired";
  private final static String ELEMENT_CRITICAL = "critical";
  private final static String ELEMENT_HTML = "html";

  public void exportItem(TransportProcessor tp, UFSObject source) throws FormException
  {
    super.exportItem(tp, source);  //do this first
    EmailSource emailSource = (EmailSource)source;
    tp.addNewElement(ELEMENT_SENDER, emailSource.getSender());
    tp.addNewElement(ELEMENT_RECIPIENTS, emailSource.getRecipients());
    tp.addNewElement(ELEMENT_CC_RECIPIENTS, emailSource.getCcRecipients());
    tp.addNewElement(ELEMENT_BCC_RECIPIENTS, emailSource.getBccRecipients());
    tp.addNewElement(ELEMENT_SUBJECT_TEXT, emailSource.getSubjectText());
    tp.addNewElement(ELEMENT_MAIL_TEXT, emailSource.getMailText());
    exportFields(tp, false, false, false, emailSource);
    // Steps up one level after the fields, so the account elements and flags that follow are
    // written at that outer level.
    tp.moveUpOneLevel();

    tp.addNewElement(ELEMENT_ACCOUNT_NAME, emailSource.getAccountName());
    tp.addNewElement(ELEMENT_ACCOUNT_PWD, emailSource.getAccountPwd());
    // Booleans go out as "Y" or "N"; importItem maps only "Y" back to true.
    tp.addNewElement(ELEMENT_AUTHENTICATION_REQUIRED, emailSource.isAuthenticationRequired() ? "Y" : "N");
    tp.addNewElement(ELEMENT_CRITICAL, emailSource.isCritical() ? "Y" : "N");
    tp.addNewElement(ELEMENT_HTML, emailSource.isHtml() ? "Y" : "N");
  }

  public void importItem(TransportProcessor tp, TransportSelectionItem tsItem, UFSObject source, IUFSServletContextProxy proxy) throws FormException
  {
    super.importItem(tp, tsItem, source, proxy); //do this first
    EmailSource emailSource = (EmailSource)source;
    emailSource.setSender(tp.getValueOfElement(ELEMENT_SENDER));
    emailSource.setRecipients(tp.getValueOfElement(ELEMENT_RECIPIENTS));
    emailSource.setCcRecipients(tp.getValueOfElement(ELEMENT_CC_RECIPIENTS));
    emailSource.setBccRecipients(tp.getValueOfElement(ELEMENT_BCC_RECIPIENTS));
    emailSource.setSubjectText(tp.getValueOfElement(ELEMENT_SUBJECT_TEXT));
    emailSource.setMailText(tp.getValueOfElement(ELEMENT_MAIL_TEXT));
    String optVal;

    optVal = tp.getValueOfOptionalElement(ELEMENT_ACCOUNT_NAME);
    // The account name and password are overwritten only when present, so importing a transport
    // without them keeps whatever values the target object already holds.
    if (optVal != null)
    {  emailSource.setAccountName(optVal);  }

    optVal = tp.getValueOfOptionalElement(ELEMENT_ACCOUNT_PWD);
    if (optVal != null)
    {  emailSource.setAccountPwd(optVal);  }

    optVal = tp.getValueOfOptionalElement(ELEMENT_AUTHENTICATION_REQUIRED);
    // A missing element, or any value other than "Y", turns each of these three flags off.
    emailSource.setAuthenticationRequired(StringUtil.areStringsEqual(optVal, "Y"));

    optVal = tp.getValueOfOptionalElement(ELEMENT_CRITICAL);
    emailSource.setCritical(StringUtil.areStringsEqual(optVal, "Y"));

    optVal = tp.getValueOfOptionalElement(ELEMENT_HTML);
    emailSource.setHtml(StringUtil.areStringsEqual(optVal, "Y"));

    // Fields are read after the optional elements, with the same flags that exportItem passes to
    // exportFields.
    importFields(tp, false, false, false, emailSource);
  }
}
