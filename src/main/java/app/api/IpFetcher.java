/*
 * The lookup runs on TaskExecutor as soon as the object is built and returns nothing. Readers of
 * AppConfig.loginInfo see the address and country only after the task has finished.
 */
package app.api;

import app.common.AppConfig;
import concurrent.TaskExecutor;
import log.Logger;

import com.albevex.cloudtvpro.tv.data.LoginInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * Finds the device's IP address (its first non-loopback IPv4 address) and its country (from the
 * locale) in the background and keeps them in AppConfig.loginInfo.
 */
public class IpFetcher {

    public IpFetcher() {
        TaskExecutor.getInstance().execute(() -> {
            String ip = "";
            try {
                for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                        // ip.isEmpty() keeps the first match: later addresses are still walked but
                        // never replace it. Loopback and IPv6 addresses are skipped, so a device
                        // with only those stores "", as it also does when listing the interfaces
                        // throws.
                        if (ip.isEmpty() && !address.isLoopbackAddress() && address instanceof Inet4Address) {
                            ip = address.getHostAddress();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.debug("IpFetcher --- " + ip);
            // loginInfo is created only when absent, so an existing object keeps its other fields
            // and only ip and location are overwritten.
            if (AppConfig.loginInfo == null) {
                AppConfig.loginInfo = new LoginInfo();
            }
            AppConfig.loginInfo.setIp(ip).setLocation(Locale.getDefault().getCountry());
        });
    }
}
