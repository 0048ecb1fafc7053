/*
 * Gives a JavaMail session a fixed user name and password, built once in the constructor and
 * returned on every authentication request.
 */
package com.alvino.monitor_prc;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

class MailAuthenticator extends Authenticator {

    private PasswordAuthentication credentials;

    public MailAuthenticator(String username, String pwd){
        super();
        credentials = new PasswordAuthentication(username, pwd) ;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return credentials;
    }
}
