package app.api2;

import com.albevex.cloudtvpro.MyApp;

import top.teltalio.jhelper.enigma.HashUtil;

public class AuthParams {

    public String buildAuthQuery() {
        String uid = MyApp.getInstance().userId;
        String timestamp = System.currentTimeMillis() / 1000 + "";
        // Starts with '&', so it must be appended to a URL that already has a query.
        String suffix = "&uid=" + uid + "&timestamp=" + timestamp + "&sign=" + HashUtil.hash(uid + timestamp + "YOUR_SIGN_SALT");
        return suffix;
    }
}
