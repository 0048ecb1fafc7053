/*
 * Sends an Alert as a plain-text mail through JavaMail. The settings are read from AppLog's
 * properties on every send, so changed settings take effect on the next alert without a restart.
 * One shared instance is created lazily.
 */
package com.alvino.monitor_prc;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends alerts by mail. The SMTP server, the sender and the login are the service's settings
 * mail.smtp.host, mail.smtp.port, mail.from, mail.user, mail.password.
 */
public class Notifier {
	static Notifier instance;

	/**
	 * Synchronized, so callers racing on the first call get the same instance.
	 */
	public static synchronized Notifier getInstance() {
		if (instance == null) {
			instance = new Notifier();
		}
		return instance;
	}

	public void send(Alert alert) throws Exception {
		Properties settings = AppLog.getInstance().properties;
		Properties props = new Properties();
		props.put("mail.smtp.host", settings.getProperty("mail.smtp.host", "127.0.0.1"));
		props.put("mail.smtp.port", settings.getProperty("mail.smtp.port", "25"));
		String user = settings.getProperty("mail.user");
		MailAuthenticator auth = null;
		// SMTP authentication is turned on only when mail.user is set; without it the session gets
		// no authenticator.
		if (user != null) {
			props.put("mail.smtp.auth", "true");
			auth = new MailAuthenticator(user, settings.getProperty("mail.password", ""));
		}
		// The body is the alert text followed by one "key value" line per map entry: text "disk
		// full" with the entry used=95 gives "disk full\nused 95".
		StringBuffer body = new StringBuffer(alert.text == null ? "" : alert.text);
		for (Iterator i = alert.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			body.append('\n').append(e.getKey()).append(' ').append(e.getValue());
		}
		MimeMessage message = new MimeMessage(Session.getInstance(props, auth));
		message.setFrom(new InternetAddress(settings.getProperty("mail.from", "monitor@localhost")));
		// The recipient text may list several addresses; parsing or sending failures are thrown to
		// the caller.
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(alert.recipient));
		message.setSubject(alert.title);
		message.setText(body.toString());
		Transport.send(message);
	}
}
