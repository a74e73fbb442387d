package com.evvalio.ufs.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.runtime.resources.RuntimeEmailSource;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

/**
 * An email resource sends through a real SMTP server (GreenMail on 127.0.0.1). Email gives JavaMail
 * only the host (property Ufs.emailHostId), so the server takes the SMTP port 25.
 */
public class EmailTest
{
	@Test
	public void mailReachesTheServerAndARefusedSendIsAnErrorForANonCriticalSource() throws Exception
	{
		try
		{
			// Binds and releases port 25 first; if the bind fails, the test is skipped instead of
			// failing.
			new ServerSocket(25, 1, InetAddress.getByName("127.0.0.1")).close();
		}
		catch (Exception e)
		{
			assumeTrue("port 25 on 127.0.0.1 is taken", false);
		}
		new RWProperties().initProperties(new PropertyResourceBundle(new StringReader("Ufs.emailHostId=127.0.0.1\n"))
		{
			{
				// The instance initializer makes UFSSetup the parent bundle, so any key missing
				// from the one-line bundle is looked up there.
				setParent(ResourceBundle.getBundle("UFSSetup"));
			}
		});
		GreenMail smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		try
		{
			EmailSource source = new EmailSource("MAIL1");
			source.setSender("forms@example.org");
			// Two recipients separated by a semicolon are expected to arrive as two received
			// messages.
			source.setRecipients("a@example.org; b@example.org");
			source.setSubjectText("Order received");
			source.setMailText("line 1\r\nline 2");
			source.setHtml(true);
			assertEquals("OK", new RuntimeEmailSource(null, source).sendMail(null, null, null));

			MimeMessage[] got = smtp.getReceivedMessages();
			assertEquals(2, got.length);
			assertEquals("Order received", got[0].getSubject());
			// With HTML on, the CRLF in the text is expected to appear as a <br> in the first body
			// part of the multipart content.
			assertEquals("line 1<br>line 2", GreenMailUtil.getBody(((javax.mail.Multipart) got[0].getContent()).getBodyPart(0)).trim());

			source.setAuthenticationRequired(true);
			source.setAccountName("nobody");
			source.setAccountPwd("wrong");
			// From here on the server demands a login, so the wrong account must turn the send
			// into ERROR.
			smtp.getManagers().getUserManager().setAuthRequired(true);
			assertEquals("ERROR", new RuntimeEmailSource(null, source).sendMail(null, null, null));
		}
		finally
		{
			smtp.stop();
		}
	}
}
