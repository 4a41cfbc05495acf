/*
 * Builds a query-string suffix carrying the current user id, the Unix time in seconds, and a sign
 * from a_2.h over both plus a fixed salt.
 */
package app.api2;

import com.albevex.cloudtvpro.MyApp;

import top.teltalio.jhelper.enigma.a_2;

public class AuthParams {

    public String buildAuthQuery() {
        String uid = MyApp.getInstance().userId;
        String timestamp = System.currentTimeMillis() / 1000 + "";
        String suffix = "&uid=" + uid + "&timestamp=" + timestamp + "&sign=" + a_2.h(uid + timestamp + "YOUR_SIGN_SALT");
        return suffix;
    }
}
