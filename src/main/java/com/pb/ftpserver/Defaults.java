package com.pb.ftpserver;

import android.os.Environment;

/**
 * The FTP server's settings before the user saves any: the external storage as the root folder
 * and a port above 1024, which needs no root.
 */
public class Defaults {
	public static final String sdCardDir = Environment.getExternalStorageDirectory().getPath();
	public static final int portNumber = 2121;
}
