/*
 * Provides two identifiers. One is an installation id: a random UUID kept in a file in the app's
 * files directory and cached in memory. The other is a device id taken from telephony or the
 * Android id and cached through PreferenceStore.
 */
package com.obletec.bplusc.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obletec.bplusc.prefs.PreferenceStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class DeviceIdUtils {

    private static String installationId = null;

    public synchronized static String getInstallationId(Context context) {
        // The file is created with a new UUID only when it is missing and is then read back, so
        // the same id is returned across launches; any I/O failure becomes a RuntimeException.
        if (installationId == null) {
            final File installation = new File(context.getFilesDir(), "INSTALLATION");
            try {
                if (!installation.exists()) {
                    writeInstallationFile(installation);
                }
                installationId = readInstallationFile(installation);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
        return installationId;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }

    public synchronized static String getDeviceId3(Context context) {
        String deviceId = PreferenceStore.getDeviceId();
        // An empty stored value is looked up again; if the lookup also gives an empty result, that
        // result is stored and the lookup repeats on the next call.
        if ("".equals(deviceId)) {
            deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                    .getDeviceId();
            try {
                // A telephony id that is null, empty or not exactly 15 characters long, such as
                // one of 14, is replaced with ANDROID_ID; the fixed value compared below and an
                // empty value both become empty.
                if (deviceId == null || "".equals(deviceId) || deviceId.length() != 15) {
                    deviceId = Settings.Secure
                            .getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    if ("9774d56d682e549c".equals(deviceId) || "".equals(deviceId)) {
                        deviceId = "";
                    }
                }
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
            PreferenceStore.setDeviceId(deviceId);
        }
        return deviceId;
    }

}
