/*
 * Traces go to logcat under one tag and, after init, also to the file; init and write share the
 * class lock.
 */
package com.lorvatix.mobile.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 日志: 写入 android.util.Log, init 之后同时追加到日志文件, 超过 maxSize 字节时重新开始.
 */
public final class MLog {
	private static final String TAG = "cfca_sip";
	private static String path;
	private static int maxSize;

	private MLog() {
	}

	public static synchronized void init(String logPath, int maxBytes) {
		path = logPath;
		maxSize = maxBytes;
	}

	public static void traceError(String msg) {
		Log.e(TAG, msg);
		write("E " + msg);
	}

	public static void traceInfo(String msg) {
		Log.i(TAG, msg);
		write("I " + msg);
	}

	private static synchronized void write(String line) {
		if (path == null) return;
		File file = new File(path);
		// Appends only while the file is below maxSize: with maxSize 1024 and a 1024-byte file,
		// the writer truncates it and the file restarts with this line.
		try (FileWriter writer = new FileWriter(file, file.length() < maxSize)) {
			writer.write(line + "\n");
		} catch (IOException e) {
			// 日志写失败不影响调用者
		}
	}
}
