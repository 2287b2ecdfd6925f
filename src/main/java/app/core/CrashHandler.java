/*
 * Handles uncaught exceptions on behalf of a host activity when installed as a
 * Thread.UncaughtExceptionHandler. It builds a text report from the stack trace and device build
 * fields, then passes the report to ExceptionActivity and ends the process.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.belnono.tunnel.activities.ExceptionActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

import util.StringHelper;

public class CrashHandler implements Thread.UncaughtExceptionHandler
{
	public final Activity host;

	public CrashHandler(Activity host) {
		this.host = host;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		// Renders the full stack trace into a string so it can be embedded in the report.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);

		// Each build field is preceded by a label and ends with a newline, giving one value per
		// line.
		String body = StringHelper.decode("", "")
				+ sw.toString()
				+ StringHelper.decode("", "")
				+ StringHelper.decode("", "")
				+ Build.BRAND
				+ "\n"
				+ StringHelper.decode("", "")
				+ Build.DEVICE
				+ "\n"
				+ StringHelper.decode("", "")
				+ Build.MODEL
				+ "\n"
				+ StringHelper.decode("", "")
				+ Build.ID
				+ "\n"
				+ StringHelper.decode("", "")
				+ Build.PRODUCT
				+ "\n"
				+ StringHelper.decode("", "")
				+ StringHelper.decode("", "")
				+ Build.VERSION.SDK
				+ "\n"
				+ StringHelper.decode("", "")
				+ Build.VERSION.RELEASE
				+ "\n"
				+ StringHelper.decode("", "")
				+ Build.VERSION.INCREMENTAL
				+ "\n";

	   e.printStackTrace();

		try {
			Intent intent = new Intent(host, ExceptionActivity.class);
			intent.putExtra(StringHelper.decode("", ""), body);
			// CLEAR_TOP brings an existing ExceptionActivity forward and finishes activities above
			// it in the task.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			host.startActivity(intent);
			// The activity is started first, then the process is killed, so the crashed process
			// does not keep running.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		} catch(Throwable ex) {
			// A failure during launch is rethrown with only its message, so the original cause's
			// stack is not attached.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
