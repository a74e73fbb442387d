/*
 * Holds the settings of an outgoing email resource: the account used for authenticated sending,
 * the sender, the to, cc and bcc recipient strings, subject, body text, and flags for critical,
 * html and authentication. The constructor passes the type code "E" to Source and marks the
 * resource as output only. Email.sendMail reads these values, substitutes field values into them,
 * and sends the message. The resource is valid only when sender, recipients, subject and body are
 * all non-empty.
 */
package com.evvalio.ufs.mapping;

import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.runtime.resources.RuntimeBusinessView;
import com.evvalio.ufs.runtime.resources.RuntimeEmailSource;
import com.evvalio.ufs.runtime.resources.RuntimeSource;

/**
 * Database entity for Email External resource (that is, non-UFS resource)
 * An email source entity holds the email account details and substitution fields to control the transmission of an email.
 */
public class EmailSource extends Source {

	//	Members
	private String accountName;
	/**
	 * Email.sendMail passes this value, together with accountName, to the SMTP transport only when
	 * authenticationRequired is true.
	 */
	private String accountPwd;
	/**
	 * When true, Email.sendMail also sets the mail.smtp.auth property.
	 */
	private boolean authenticationRequired; // Indicates whether authentication is required.
	private String sender;
	/**
	 * May separate addresses with ';' or ','. Email.buildAddressArray substitutes field values,
	 * turns each ';' into ',', and parses the result.
	 */
	private String recipients;
	/**
	 * Optional: Email.sendMail adds cc and bcc recipients only when the string is non-null and
	 * non-empty.
	 */
	private String ccRecipients;
	private String bccRecipients;

	private String subjectText;
	private String mailText;

	/**
	 * When true, a mail failure in Email.sendMail throws FormException; when false, the failure is
	 * logged and "ERROR" is returned.
	 */
	private boolean critical;
	/**
	 * When true, the body is sent with the html subtype and each CRLF pair becomes "<br>".
	 */
	private boolean html;

	// Constants
	public static final int LENGTH_ACCOUNT_NAME = 50;
	/**
	 * isValid checks only for emptiness, so these lengths are not enforced by this class.
	 */
	public static final int LENGTH_ACCOUNT_PWD = 20;
	public static final int LENGTH_SENDER = 50;
	public static final int LENGTH_RECIPIENTS = 2000;
	public static final int LENGTH_CC_RECIPIENTS = 2000;
	public static final int LENGTH_BCC_RECIPIENTS = 2000;
	public static final int LENGTH_SUBJECT_TEXT = 2000;

	/**
	 * Constructs a new EmailSource instance.
	 */
	public EmailSource( String id ) {
		super( id, "E" );
		// An email resource only sends data, so it never acts as input.
		input = false;
		output = true;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getAccountPwd() {
		return accountPwd;
	}

	public String getBccRecipients() {
		return bccRecipients;
	}

	public String getCcRecipients() {
		return ccRecipients;
	}

	public String getMailText() {
		return mailText;
	}

	public String getRecipients() {
		return recipients;
	}

	public String getSender() {
		return sender;
	}

	public String getSubjectText() {
		return subjectText;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public int getSupportedTypesIndex() {
		// Email resources use index 1; DBSource uses 0.
		return 1;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public Entity makeEntity() {
		return new Entity( id, "ET_EMAIL_RESOURCE" );
	}

	public boolean isAuthenticationRequired() {
		return authenticationRequired;
	}

	public boolean isCritical() {
		return critical;
	}

	public void setAccountName( String newAccountName ) {
		accountName = newAccountName;
	}

	public void setAccountPwd( String newAccountPwd ) {
		accountPwd = newAccountPwd;
	}

	public void setAuthenticationRequired( boolean newAuthenticationRequired ) {
		authenticationRequired = newAuthenticationRequired;
	}

	public void setBccRecipients( String newBccRecipients ) {
		bccRecipients = newBccRecipients;
	}

	public void setCcRecipients( String newCcRecipients ) {
		ccRecipients = newCcRecipients;
	}

	public void setCritical( boolean newCritical ) {
		critical = newCritical;
	}

	public void setMailText( String newMailText ) {
		mailText = newMailText;
	}

	public void setRecipients( String newRecipients ) {
		recipients = newRecipients;
	}

	public void setSender( String newSender ) {
		sender = newSender;
	}

	public void setSubjectText( String newSubjectText ) {
		subjectText = newSubjectText;
	}

	/*
	 *  Validate EmailSource object
	 *  sender, recipients, subjectText and mailText cannot be null or empty
	 */
	@Override
	public boolean isValid() {
		// Cc, bcc, account details and flags are not checked. For example, a recipients value of
		// "" makes this return false even when every other field is set.
		if (sender == null || sender.length() == 0 ||
		    recipients == null || recipients.length() == 0 ||
		    subjectText == null || subjectText.length() == 0 ||
		    mailText == null || mailText.length() == 0 ) {
			return false;
		}
		else {
			return true;
		}
	}

	public boolean isHtml() {
		return html;
	}

	public void setHtml(boolean html) {
		this.html = html;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public String getSourceTypeName() {
		return "Email";
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public RuntimeSource makeRuntimeSource(RuntimeBusinessView runtimeBusinessView) {
		return new RuntimeEmailSource(runtimeBusinessView, this);
	}

	public static Entity makeEntity(String entityid) {
		return new Entity(entityid, "ET_EMAIL_RESOURCE");
	}
}
