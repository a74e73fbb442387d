package com.evvalio.ufs.mapping;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.resources.RuntimeEmailSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.AuthenticationFailedException;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.log4j.Level;

/**
 * Provides the server level functionality for sending emails.
 */
public class Email {

	private static final String CONTENT_HTML = "text/html";
	private static final String CONTENT_PLAIN = "text/plain";
	private static final String CR_LF = "\r\n";
	private static final String BROWSER_BREAK = "<br>";

	/**
	 * Constructor for Email.
	 *
	 * @param runtimeEmailSource
	 */
	public Email(RuntimeEmailSource runtimeEmailSource) throws FormException {
		// The source is not kept. Each sendMail call supplies its own RuntimeEmailSource.
		super();
	}

	/**
	 * Builds an InternetAddress array as required by mail sender.
	 *
	 * @param state
	 *            HeadlessUserState required for source data retrieval.
	 * @param runtimeEmailSource
	 * @param addrList
	 *            Address List
	 * @return InternetAddress[]
	 */
	InternetAddress[] buildAddressArray(HeadlessUserState state, RuntimeEmailSource runtimeEmailSource, String addrList)
			throws FormException {

		// Field values are substituted before parsing, so form fields can supply addresses.
		addrList = runtimeEmailSource.replaceFieldValues(state, addrList);

		try {
			// Semicolons become commas because InternetAddress.parse splits a list on commas. The
			// non-strict parse is more lenient about address syntax.
			addrList = addrList.replace(';', ',');
			return InternetAddress.parse(addrList, false);
		} catch (MessagingException me) {
			ELogger.log(Level.ERROR, "Invalid Email Address " + addrList, true);
			ELogger.log(Level.ERROR, me.getMessage(), true);
			throw new FormException("Invalid Email Address " + addrList + ", " + me.getMessage());
		}
	}

	/**
	 * Sends an email as defined within the passed runtimeEmailSource. Field values are substituted into the
	 * sender, subject, mail text and recipients using the data held on the passed in headless form.
	 *
	 * @param state
	 *            HeadlessUserState, indicating current form data.
	 * @param runtimeEmailSource
	 *            The emailSource.
	 * @param attachments
	 *            ArrayList optional list of String file names to attach to the email.
	 * @param valueAttachments
	 *            A list of EmailTextAttachment object's
	 * @return Status "OK" if the mail was sent, or "ERROR" if there was a failure and the emailSource is defined as
	 *         non-critical (otherwise an exception is thrown).
	 */
	public String sendMail(HeadlessUserState state, RuntimeEmailSource runtimeEmailSource,
			ArrayList<String> attachments, ArrayList<EmailTextAttachment> valueAttachments) throws FormException {

		EmailSource emailSource = runtimeEmailSource.getEmailSource();

		String senderTextReplacement = emailSource.getSender();
		// Null texts skip substitution and stay null.
		if (senderTextReplacement != null) {
			senderTextReplacement = runtimeEmailSource.replaceFieldValues(state, senderTextReplacement);
		}

		String subjectTextReplacement = emailSource.getSubjectText();
		if (subjectTextReplacement != null) {
			subjectTextReplacement = runtimeEmailSource.replaceFieldValues(state, subjectTextReplacement);
		}

		String mailTextReplacement = emailSource.getMailText();
		if (mailTextReplacement != null) {
			mailTextReplacement = runtimeEmailSource.replaceFieldValues(state, mailTextReplacement);
		}

		// This runs after substitution, so CRLFs coming from field values also become <br>.
		if (emailSource.isHtml()) {
			mailTextReplacement = convertHtmlCarriageReturns(mailTextReplacement);
		}

		Properties props = new Properties();

		String emailHostId = RWProperties.getEmailHostId();
		// A missing host always throws, even for a non-critical source, because this check sits
		// outside the try block.
		if (StringUtil.isStringNullOrEmpty(emailHostId)) {
			ELogger.log(Level.ERROR, "Unable to Send Mail, as the email host is not provided (property ufs.emailHostId not set)", true);
			throw new FormException("Unable to Send Mail, as the email host is not provided (property ufs.emailHostId not set)");
		}

		props.put("mail.smtp.host", emailHostId);
		if (emailSource.isAuthenticationRequired()) {
			props.put("mail.smtp.auth", "true");
		}

		if (emailSource.isDebug()) {
			props.put("mail.debug", "true");
		}

		// Credentials for authenticated sending
		String user = emailSource.getAccountName();
		String pwd = emailSource.getAccountPwd();

		// No authenticator is given; for authenticated sends the credentials are passed to
		// transport.connect instead.
		Session session = Session.getInstance(props, null);
		try {
			Message msg = new MimeMessage(session);
			Multipart multipart = new MimeMultipart();

			MimeBodyPart messageBodyPart = new MimeBodyPart();

			msg.setFrom(new InternetAddress(senderTextReplacement));
			InternetAddress[] address = buildAddressArray(state, runtimeEmailSource, emailSource.getRecipients());

			msg.setRecipients(Message.RecipientType.TO, address);

			// CC and BCC are only set when non-empty, so an empty list is never parsed.
			if (emailSource.getCcRecipients() != null && emailSource.getCcRecipients().length() > 0) {
				InternetAddress ccAddress[] = buildAddressArray(state, runtimeEmailSource, emailSource
						.getCcRecipients());
				msg.setRecipients(Message.RecipientType.CC, ccAddress);
			}

			if (emailSource.getBccRecipients() != null && emailSource.getBccRecipients().length() > 0) {
				InternetAddress bccAddress[] = buildAddressArray(state, runtimeEmailSource, emailSource
						.getBccRecipients());
				msg.setRecipients(Message.RecipientType.BCC, bccAddress);
			}

			msg.setSentDate(new Date());
			msg.setSubject(subjectTextReplacement);

			// A null charset leaves the charset choice to JavaMail.
			String charset = null;
			String subType = (emailSource.isHtml() ? "html" : "plain");

			// The text body is always the first part, and file and value attachments follow it.
			messageBodyPart.setText(mailTextReplacement, charset, subType);
			multipart.addBodyPart(messageBodyPart);

			if (attachments != null) {
				for (String filename : attachments) {
					File f = new File(filename);
					// A name that is not an existing regular file aborts the whole send. The
					// FormException falls into the generic catch below, so it is thrown even for
					// non-critical sources.
					if (f.isFile()) {
						messageBodyPart = new MimeBodyPart();
						DataSource source = new FileDataSource(filename);
						messageBodyPart.setDataHandler(new DataHandler(source));
						messageBodyPart.setFileName(f.getName());
						multipart.addBodyPart(messageBodyPart);
					} else {
						// Not a valid file
						String message = "Mail error sending to email source " + emailSource.getSourceId()
								+ " attachment " + filename + " is not a valid file";

						ELogger.log(Level.ERROR, message, true);
						throw new FormException(message);
					}
				}
			}

			// Attach any text value attachments supplied
			addValueAttachments(multipart, valueAttachments);

			msg.setContent(multipart);

			Transport transport = session.getTransport("smtp");

			// Authenticated sends connect explicitly to the same host with the account
			// credentials. Otherwise the static Transport.send relies on the session properties
			// alone.
			if (emailSource.isAuthenticationRequired()) {
				transport.connect(emailHostId, user, pwd);
				try {
					transport.sendMessage(msg, msg.getAllRecipients());
				} finally {
					transport.close();
				}
			} else {
				Transport.send(msg);
			}

			return "OK";

		} catch (MessagingException me) {
			// Only MessagingException failures can return "ERROR", and only when the source is not
			// critical. An authentication failure gets a fixed message instead of the exception
			// text.
			String message = "Mail error sending to email source " + emailSource.getSourceId();

			if (me instanceof AuthenticationFailedException) {
				message += ", Authentication failure";
			} else {
				message += ", " + me.getMessage();
			}

			ELogger.log(Level.ERROR, message, true);

			if (emailSource.isCritical()) {
				throw new FormException(message);
			}

			return "ERROR";

		} catch (Exception e) {

			// Every other exception, including a FormException raised inside the try, is always
			// rethrown whatever the critical setting.
			String message = "Mail error sending to email source " + emailSource.getSourceId();
			if (e.getMessage() != null) {
				message += (" " + e.getMessage());
			}

			ELogger.log(Level.ERROR, message, true);

			e.printStackTrace();

			throw new FormException(message);
		}
	}

	/*
	 * Translate CRLF entries in the case of html mail to the more expected html <BR> tag.
	 */
	private String convertHtmlCarriageReturns( String mailTextReplacement ) {
		// Only exact "\r\n" pairs are replaced; a lone "\n" stays as it is.
		if (!StringUtil.isStringNullOrEmpty(mailTextReplacement)) {
			mailTextReplacement = StringUtil.replaceAll(mailTextReplacement, CR_LF, BROWSER_BREAK);
		}

		return mailTextReplacement;
	}

	/*
	 * Attach any text value attachments
	 */
	private void addValueAttachments(Multipart multipart, ArrayList<EmailTextAttachment> valueAttachments ) throws MessagingException {

		// A null list adds nothing. Each value becomes a text part marked as an attachment, and
		// the file name is optional.
		if (valueAttachments != null) {
			for (int i = 0; i < valueAttachments.size(); i++) {
				EmailTextAttachment attach = valueAttachments.get(i);
				BodyPart messageBodyPart = new MimeBodyPart();
				messageBodyPart.setText(attach.getText());
				messageBodyPart.setDisposition(BodyPart.ATTACHMENT);
				String filename = attach.getFilename();
				if (filename != null) {
					messageBodyPart.setFileName(filename);
				}

				multipart.addBodyPart(messageBodyPart);
			}
		}
	}

}
