/*
 * Runs an FTP server as a started service. onStartCommand builds and starts the server from
 * FTPSettings when none is running. onDestroy stops the server, releases the wake lock and cancels
 * the notification. A SessionMonitor ftplet tracks clients in the sessions map, and log keeps the
 * last LOG_LINES lines, each behind its own lock. Every change calls sendInfo, which packs the
 * whole state into one sticky broadcast.
 */
package com.pb.ftpserver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;

import com.lorlera.ixbelix.R;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

/**
 * FTP server, served by Apache FtpServer with the FTPSettings of the moment (port, anonymous or
 * user and password, root folder, stay awake). While it runs an ongoing notification shows its
 * address; every change (start, stop, error, a client coming or going) goes out as the sticky
 * FTP_SERVER_INFO broadcast that Act_02_FTP_Server reads.
 */
public class FTPServerService extends Service {
	public static final String BROADCAST_FTP_SERVER_INFO = "com.ftpserver.nbd.FTP_SERVER_INFO";
	/** TogglesManager.FTP_SERVER_NOTIFICATION_ID */
	public static final int NOTIFICATION_ID = 1000000;
	static final int LOG_LINES = 20;
	/**
	 * The server is static, so isRunning works without an instance and a repeated start command
	 * finds the server already running.
	 */
	private static FtpServer server;

	/**
	 * The log tag is the runtime class name.
	 */
	protected MyLog myLog = new MyLog(getClass().getName());
	private PowerManager.WakeLock wakeLock;
	private String url;
	private String lastError;
	/**
	 * Keyed by session id; insertion order keeps clients in connection order in the broadcast
	 * text.
	 */
	private final Map<UUID, String> sessions = new LinkedHashMap<UUID, String>();
	/**
	 * Holds the most recent LOG_LINES lines, oldest first.
	 */
	private final LinkedList<String> serverLog = new LinkedList<String>();

	public static boolean isRunning() {
		return server != null && !server.isStopped();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!isRunning()) {
			startServer();
		}
		// START_STICKY lets the system recreate the service after killing it; in a new process
		// server is null again, so startServer runs.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (server != null) {
			server.stop();
			// Clearing the field before sendInfo makes the final broadcast report the server as
			// stopped.
			server = null;
			log("Server stopped");
		}
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(NOTIFICATION_ID);
		synchronized (sessions) {
			sessions.clear();
		}
		sendInfo();
		super.onDestroy();
	}

	private void startServer() {
		FTPSettings settings = new FTPSettings(this);
		int port = settings.get_portNumber();
		String chrootDir = settings.get_chrootDir();

		BaseUser user = new BaseUser();
		// In anonymous mode the only user is named "anonymous" and has no password; otherwise the
		// saved username and password are used.
		if (settings.isAnonymous()) {
			user.setName("anonymous");
		} else {
			user.setName(settings.get_username());
			user.setPassword(settings.get_password());
		}
		// Apache FtpServer uses the home directory as the user's root folder.
		user.setHomeDirectory(chrootDir);
		// The single WritePermission authority lets this user write, not only read, under the home
		// directory.
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));

		ListenerFactory listener = new ListenerFactory();
		listener.setPort(port);
		ConnectionConfigFactory connectionConfig = new ConnectionConfigFactory();
		// This must match the user saved below: without it Apache FtpServer refuses logins as
		// "anonymous".
		connectionConfig.setAnonymousLoginEnabled(settings.isAnonymous());

		FtpServerFactory factory = new FtpServerFactory();
		factory.addListener("default", listener.createListener());
		factory.setConnectionConfig(connectionConfig.createConnectionConfig());
		// the server clears this map when it stops, so it must be a mutable one
		Map<String, Ftplet> ftplets = new HashMap<String, Ftplet>();
		ftplets.put("monitor", new SessionMonitor());
		factory.setFtplets(ftplets);
		try {
			// A new user manager is made on each start, and it holds only the one user saved here.
			UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
			userManager.save(user);
			factory.setUserManager(userManager);
			server = factory.createServer();
			// start throws when, for example, the port is already bound; the catch then clears
			// server so isRunning reports false.
			server.start();
		} catch (Exception e) {
			// a port in use or a bad setting: the error is shown and the service ends
			server = null;
			lastError = e.getMessage();
			log("Start failed: " + e);
			sendInfo();
			stopSelf();
			return;
		}
		// The URL is computed only after a successful start, because the notification and the
		// broadcast read it.
		url = serverUrl(port);
		log("Server started on port " + port + ", root " + chrootDir);

		// A partial wake lock keeps the CPU running with the screen off; onDestroy releases it.
		if (settings.stayAwake()) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "FTPServerService");
			wakeLock.acquire();
		}
		showNotification();
		sendInfo();
	}

	/**
	 * ftp://address:port/ with the wifi address, or cant_get_url when wifi has none.
	 */
	@SuppressWarnings("deprecation")
	private String serverUrl(int port) {
		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
		int ip = info != null ? info.getIpAddress() : 0;
		// An address of 0 means wifi has none, for example when it is disconnected.
		if (ip == 0) return getString(R.string.cant_get_url);
		return "ftp://" + (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff) + ":" + port + "/";
	}

	private String wifiStatus() {
		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int state = wifi != null ? wifi.getWifiState() : WifiManager.WIFI_STATE_UNKNOWN;
		if (state == WifiManager.WIFI_STATE_ENABLED) return getString(R.string.enabled);
		if (state == WifiManager.WIFI_STATE_DISABLED) return getString(R.string.disabled);
		// Both transitional states are reported as waiting.
		if (state == WifiManager.WIFI_STATE_ENABLING || state == WifiManager.WIFI_STATE_DISABLING) return getString(R.string.waiting);
		return getString(R.string.unknown);
	}

	@SuppressWarnings("deprecation")
	private void showNotification() {
		Intent intent = new Intent();
		// The target activity is named by a class string, so tapping the notification opens the
		// FTP screen.
		intent.setClassName(this, "com.lorlera.ixbelix.Act_02_FTP_Server");
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_ftpserver)
				.setTicker(getString(R.string.notif_server_starting))
				.setContentTitle(getString(R.string.notif_text))
				.setContentText(url)
				.setContentIntent(pi)
				.setOngoing(true)
				.build();
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// onDestroy cancels the notification by the same id, and a repeat notify replaces it
		// rather than adding a second one.
		nm.notify(NOTIFICATION_ID, notification);
	}

	private void log(String line) {
		myLog.i(line);
		synchronized (serverLog) {
			serverLog.add(line);
			// With LOG_LINES at 20, the 21st line pushes out the first one.
			if (serverLog.size() > LOG_LINES) serverLog.removeFirst();
		}
	}

	/**
	 * The sticky FTP_SERVER_INFO broadcast with the server's state as text.
	 */
	@SuppressWarnings("deprecation")
	private synchronized void sendInfo() {
		// The method is synchronized because the main thread and the server's session threads both
		// call it; the inner locks are taken one after the other, never nested.
		boolean running = isRunning();
		Intent intent = new Intent(BROADCAST_FTP_SERVER_INFO);
		// When the server is stopped, notiText is null and ipText holds the no-URL text instead of
		// a stale address.
		intent.putExtra("notiText", running ? getString(R.string.notif_text) : null);
		intent.putExtra("ipText", running ? url : getString(R.string.no_url_yet));
		intent.putExtra("serverStatusText", getString(running ? R.string.running : R.string.stopped));
		intent.putExtra("wifiStatusText", wifiStatus());
		// Carries the message of the last failed start, null if no start has failed.
		intent.putExtra("lastErrorText", lastError);
		synchronized (sessions) {
			intent.putExtra("sessionMonitor", join(sessions.values()));
		}
		synchronized (serverLog) {
			intent.putExtra("serverLog", join(serverLog));
		}
		// A sticky broadcast stays with the system, so a receiver registered later still gets the
		// latest state at once.
		sendStickyBroadcast(intent);
	}

	private static String join(Iterable<String> lines) {
		StringBuilder sb = new StringBuilder();
		for (String line : lines) {
			// A newline goes between lines but not after the last one; no lines gives an empty
			// string.
			if (sb.length() > 0) sb.append('\n');
			sb.append(line);
		}
		return sb.toString();
	}

	/**
	 * Keeps the list of connected clients ("user@address" once logged in) and logs them.
	 */
	class SessionMonitor extends DefaultFtplet {
		@Override
		public FtpletResult onConnect(FtpSession session) {
			// The string concatenation turns a null address into "null" instead of failing.
			String client = "" + session.getClientAddress();
			synchronized (sessions) {
				sessions.put(session.getSessionId(), client);
			}
			log("Connected: " + client);
			sendInfo();
			// DEFAULT lets the server go on with its normal handling.
			return FtpletResult.DEFAULT;
		}

		@Override
		public FtpletResult onLogin(FtpSession session, FtpRequest request) {
			// This replaces the plain address stored at connect time under the same session id.
			String client = session.getUser().getName() + "@" + session.getClientAddress();
			synchronized (sessions) {
				sessions.put(session.getSessionId(), client);
			}
			log("Logged in: " + client);
			sendInfo();
			return FtpletResult.DEFAULT;
		}

		@Override
		public FtpletResult onDisconnect(FtpSession session) {
			String client;
			synchronized (sessions) {
				// remove returns null for a session that was never recorded, and the log line then
				// reads "null".
				client = sessions.remove(session.getSessionId());
			}
			log("Disconnected: " + client);
			sendInfo();
			return FtpletResult.DEFAULT;
		}
	}
}
