/*
 * Subclass of the shared crash handler kept under the app's own package, adding nothing but a
 * constructor that takes a path.
 */
package net.cylalix.app.eyu.util;

/**
 * The main app's crash logger: the shared com.cylalix.app.utils handler (entry appended to
 * exception.txt, then the previous handler runs). The folder argument names the app's exception
 * folder for the caller; the shared handler keeps its own file.
 */
public class UncaughtExceptionUtil extends com.cylalix.app.utils.UncaughtExceptionUtil {

	public UncaughtExceptionUtil(String path) {
		super();
	}
}
