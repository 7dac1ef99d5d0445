package net.zenvevia.god.utils;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Sizes of the partitions, each as {total bytes, free bytes}, and the CPU family.
 */
public class DeviceInfo {

	public static long[] getSystemStorageSizes() {
		return getSizes(Environment.getRootDirectory());
	}

	public static long[] getInternalStorageSizes() {
		return getSizes(Environment.getDataDirectory());
	}

	/** {0, 0} without a card */
	public static long[] getExternalStorageSizes() {
		if (!AppUtils.isExternalStorageMounted())
			return new long[] { 0, 0 };
		return getSizes(Environment.getExternalStorageDirectory());
	}

	private static long[] getSizes(File dir) {
		StatFs stat = new StatFs(dir.getPath());
		// The long getters keep the product from overflowing int. 1,000,000 blocks of 4096 bytes
		// is 4,096,000,000. They need API 18.
		long blockSize = stat.getBlockSizeLong();
		return new long[] { stat.getBlockCountLong() * blockSize, stat.getAvailableBlocksLong() * blockSize };
	}

	/** 0 arm, 1 x86, 2 mips: picks the busybox build */
	public static int getCpuArchType() {
		String abi = Build.CPU_ABI;
		if (abi.startsWith("x86"))
			return 1;
		if (abi.startsWith("mips"))
			return 2;
		// Anything else, arm64 included, counts as arm.
		return 0;
	}
}
