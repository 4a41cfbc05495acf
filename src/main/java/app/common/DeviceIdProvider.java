/*
 * Derives a device identifier string and caches it in preferences under "DevicesLostMac".
 * getDeviceId tries several sources in order: the sysfs MAC files read through MacAddressReader,
 * then the wlan0 network interface, then the IMEI on older Android releases, then the secure
 * android_id. At each stage it treats an empty value, or one starting with 020000, as unusable.
 * getNandSerial prefers the contents of /dev/nand_info and falls back to getDeviceId.
 */
package app.common;

import android.Manifest;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.albevex.cloudtvpro.MyApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import log.Logger;

public class DeviceIdProvider {

    /**
     * Returns the wlan0 hardware address as colon-separated uppercase hex pairs, e.g. bytes 0x00
     * 0x1A 0xAB give "00:1A:AB". Returns "" when no interface is named wlan0, when it reports no
     * address, or when enumeration throws.
     */
    private String readWlanMacFromInterface() {
        String macAddress = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // The name is compared ignoring case, and the first match returns, so later
                // interfaces are never examined.
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] mac = intf.getHardwareAddress();
                if (mac == null)
                    return "";

                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                // Removes the trailing colon left by the last "%02X:". The length guard makes an
                // empty address array yield "" instead of failing.
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                macAddress = buf.toString();
                return macAddress;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return macAddress;
    }

    /**
     * Compares Build.MODEL, not the brand, against the literal ignoring case. getDeviceId uses the
     * result to decide which sysfs file to read first.
     */
    boolean isX96Mini() {
        String brand = Build.MODEL;
        return "x96mini".equalsIgnoreCase(brand);
    }

    /**
     * Returns a colon-free identifier. A cached value of at least 5 characters is returned without
     * probing hardware. Only a value that passes the final check is written back, so the
     * placeholder result is recomputed on every call.
     */
    public String getDeviceId() {
        String mac = Prefs.getString(MyApp.getInstance().getApplicationContext(), "DevicesLostMac",
                "");

        Logger.debug("UID SP " + mac);

        boolean isx96mini = isX96Mini();

        // A missing cache entry, or one shorter than 5 characters, counts as unset and triggers
        // the full probe below.
        if (TextUtils.isEmpty(mac) || mac.length() < 5) {

            // x96mini models read the wlan0 file first and the eth0 file last; all other models
            // use the reverse order.
            if (isx96mini) {
                mac = MacAddressReader.readWlanMac().replaceAll(":", "");
            } else {
                mac = MacAddressReader.readEthernetMac().replaceAll(":", "");
            }

            Logger.debug("UID 1 " + mac);

            // An address beginning with 020000 is rejected like an empty one, and the code falls
            // through to the NetworkInterface lookup.
            if (TextUtils.isEmpty(mac) || mac.startsWith("020000")) {
                mac = readWlanMacFromInterface().replaceAll(":", "");
                Logger.debug("UID V7 " + mac);

                if (TextUtils.isEmpty(mac) || mac.startsWith("020000")) {

                    if (isx96mini) {
                        mac = MacAddressReader.readEthernetMac().replaceAll(":", "");
                    } else {
                        mac = MacAddressReader.readWlanMac().replaceAll(":", "");
                    }

                    Logger.debug("UID 3 " + mac);
                }
            }

            // All three MAC routes failed, so the code tries telephony next and then android_id.
            if (TextUtils.isEmpty(mac) || mac.startsWith("020000")) {
                String Imei = "";
                try {
                    TelephonyManager mTelephony = (TelephonyManager) MyApp.getInstance().getApplicationContext().getSystemService("phone");
                    Logger.debug("UID Imei " + mac);
                    // A result of 0 is PERMISSION_GRANTED. The IMEI is read only when that
                    // permission is held and only below API level O; otherwise Imei stays "".
                    if (ContextCompat.checkSelfPermission(MyApp.getInstance(), Manifest.permission.READ_PHONE_STATE) == 0) {
                        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            Imei = mTelephony.getDeviceId();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An empty IMEI becomes null here so that the check below moves on to android_id.
                mac = TextUtils.isEmpty(Imei) ? null : Imei.replaceAll(":", "");

                // IMEIs starting with 00000000 are rejected as well, in addition to the MAC-style
                // prefix.
                if (TextUtils.isEmpty(mac) || mac.startsWith("020000") || mac.startsWith("00000000")) {
                    mac = Settings.Secure.getString(MyApp.getInstance().getApplicationContext().getContentResolver(),
                            "android_id");
                    Logger.debug("UID Imei 2 - " + mac);
                }
            }

            // If every source failed, the fixed placeholder is returned and not cached, so the
            // next call probes again.
            if (TextUtils.isEmpty(mac) || mac.startsWith("02:00:00:00:00:00") || mac.startsWith("020000")) {
                mac = "02000000000000";
            } else {
                Prefs.putString(MyApp.getInstance().getApplicationContext(), "DevicesLostMac", mac);
            }
        }

        // Strips colons again, which covers a cached value and an android_id that was never passed
        // through replaceAll.
        return mac.replaceAll(":", "");
    }

    /**
     * Concatenates every line of /dev/nand_info with no separator. If the file is missing,
     * unreadable or empty, it returns getDeviceId() instead, which may probe hardware and write
     * the cache.
     */
    public String getNandSerial() {
        String macAddress = "";

        File myFile = new File("/dev/nand_info");
        if (myFile.exists()) {
            try (FileInputStream fin = new FileInputStream(myFile)) {
                InputStreamReader inputStreamReader = new InputStreamReader(fin);
                BufferedReader reader = new BufferedReader(inputStreamReader);

                String line;
                while ((line = reader.readLine()) != null) {
                    macAddress += line;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(macAddress)) {
            macAddress = getDeviceId();
        }

        return macAddress;

    }
}
