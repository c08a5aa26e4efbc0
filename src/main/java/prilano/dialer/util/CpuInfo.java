/*
 * Result of readCpuInfo: the ARM version digit (0 if not found) and NEON support.
 */
package prilano.dialer.util;

public final class CpuInfo {
	public int armVersion;
	public boolean hasNeon;
}
