package com.soldator.util;

import com.soldator.util.config.Config;

import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends mail through the SMTP server of the settings smtp/host (localhost) and smtp/port (25).
 */
public class SMTP
{
	/**
	 * Sends a plain text mail.
	 *
	 * @param from the sender's address; empty for the mail system's default
	 * @param to the addresses, separated by commas
	 */
	public static void send(String from, String to, String subject, String body) throws MessagingException
	{
		Properties properties = new Properties();
		properties.put("mail.smtp.host", Config.getConfig().get("smtp/host", "localhost"));
		properties.put("mail.smtp.port", String.valueOf(Config.getConfig().get("smtp/port", 25)));
		MimeMessage message = new MimeMessage(Session.getInstance(properties));
		if (from == null || from.trim().length() == 0)
		{
			message.setFrom();
		}
		else
		{
			message.setFrom(new InternetAddress(from));
		}
		message.setRecipients(MimeMessage.RecipientType.TO, InternetAddress.parse(to));
		message.setSubject(subject);
		message.setText(body);
		Transport.send(message);
	}
}
