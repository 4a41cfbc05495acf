/*
 * Reads the MAC addresses that the kernel exposes in sysfs for eth0 and wlan0. Each method
 * concatenates every line of its file and returns "" when the file is absent or reading fails.
 * Callers such as DeviceIdProvider decide whether the result is usable.
 */
package app.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class MacAddressReader {
    public static String readEthernetMac() {
        String mac = "";

        File myFile = new File("/sys/class/net/eth0/address");
        if (myFile.exists()){
            try (FileInputStream fin = new FileInputStream(myFile)) {
                InputStreamReader inputStreamReader = new InputStreamReader(fin);
                BufferedReader reader = new BufferedReader(inputStreamReader);

                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line terminators, so a one-line file "aa:bb:cc:dd:ee:ff\n"
                    // yields the bare address. Any further lines would be appended directly after
                    // it.
                    mac += line;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return mac;
    }

    /**
     * Follows the same procedure as readEthernetMac, but reads the wlan0 address file.
     */
    public static String readWlanMac() {
        String mac = "";

        File myFile = new File("/sys/class/net/wlan0/address");
        if (myFile.exists()){
            try (FileInputStream fin = new FileInputStream(myFile)) {
                InputStreamReader inputStreamReader = new InputStreamReader(fin);
                BufferedReader reader = new BufferedReader(inputStreamReader);

                String line;
                while ((line = reader.readLine()) != null) {
                    mac += line;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return mac;
    }
}
