/*
 * Asks each profile in turn for a password through an ActionBar and stores what was typed. A
 * cancel stops the loop, leaves the later profiles unchanged and stays readable in the static
 * cancelled flag.
 */
package com.alvino.sconsole5;

import com.alvino.ifxstudio.api.db.LoginProfile;

/** Asks for the passwords of the profiles that have none stored. */
public class SecureLogin {

    public static boolean cancelled;

    public static void login(LoginProfile[] profiles, Object configs) {
        cancelled = false;
        for (int i = 0; i < profiles.length && !cancelled; i++) {
            ActionBar bar = new ActionBar();
            bar.setProfile(profiles[i]);
            bar.initialize();
            bar.setVisible(true);
            cancelled = bar.cancelled;
            if (!cancelled)
                profiles[i].setPassword(new String(bar.passwordField.getPassword()));
        }
    }
}
