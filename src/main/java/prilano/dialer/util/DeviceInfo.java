/*
 * Static device facts. The SDK level and whether the maker is Samsung are read once, when the
 * class loads. The app version name is looked up on each call. CPU features are parsed from the
 * kernel's /proc/cpuinfo text into a fresh CpuInfo.
 */
package prilano.dialer.util;

import android.content.Context;
import android.os.Build;

import prilano.dialer.VippieApplication;

import java.io.FileInputStream;
import java.io.IOException;

public final class DeviceInfo {
	
	public static final String nullStringA = null;
    public static final String nullStringB = null;
    public static final String nullStringC = null;
    public static final String nullStringD = null;

    /**
     * Parsed from the string SDK field during class initialization, so an exception here fails
     * loading of the whole class.
     */
    private static int sdkVersion = Integer.parseInt(Build.VERSION.SDK);

    private static boolean isSamsung = Build.MANUFACTURER.toLowerCase().equals("samsung");

    public static boolean isSamsungDevice() {
        return isSamsung;
    }

    public static int getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Returns the empty string when getting the context or the package lookup throws.
     */
    public static String getAppVersionName() {
        String version = "";
        try {
            final Context context = VippieApplication.getAppContext();
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (final Exception e) {
        }
        return version;
    }

    public static CpuInfo readCpuInfo() {
        final CpuInfo cpuInfo = new CpuInfo();
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream("/proc/cpuinfo");
            // Only a single read of up to 4096 bytes is examined, so any text after that point is
            // not searched.
            final byte buffer[] = new byte[4096];
            final int length = inputStream.read(buffer);
            // A read of -1 on an empty stream makes the String constructor throw; the catch then
            // leaves the default fields in place.
            final String cpuInfoString = new String(buffer, 0, length);
            final int index = cpuInfoString.indexOf("ARMv");
            if (index >= 0) {
                // Takes the one character after "ARMv" as the version digit; for example, "ARMv7"
                // gives 7.
                cpuInfo.armVersion = cpuInfoString.charAt(index + 4) - '0';
            }
            if (cpuInfoString.indexOf("neon") >= 0)
                cpuInfo.hasNeon = true;
        } catch (final Exception e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (final IOException e) {}
            }
        }
        return cpuInfo;
    }
}
