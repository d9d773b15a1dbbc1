/*
 * Runs the FTP server screen against the real server. Each test saves settings through the
 * screen's widgets, starts or stops the service with the button, and then talks to it with an
 * Apache Commons Net client on the loopback address. setUp creates the activity, puts a known file
 * in the storage root the server shares and picks a free port. tearDown stops the service and
 * deletes the file, so no test leaves a running server behind for the next.
 */
package com.lorlera.ixbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pb.ftpserver.Defaults;
import com.pb.ftpserver.FTPServerService;
import com.pb.ftpserver.FTPSettings;
import com.pb.ftpserver.ServiceHost;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FTPServerScreenTest {
    private Act_02_FTP_Server act;
    /**
     * The file each successful login must list and fetch; created in setUp and deleted in
     * tearDown.
     */
    private File shared;
    private int port;

    @Before
    public void setUp() throws Exception {
        act = Robolectric.buildActivity(Act_02_FTP_Server.class).setup().get();
        // the root the screen saves with "SD card" checked: Robolectric's external storage folder
        new File(Defaults.sdCardDir).mkdirs();
        shared = new File(Defaults.sdCardDir, "hello.txt");
        // Written as UTF-8, the same encoding login uses to decode the fetched bytes before
        // comparing them.
        try (FileOutputStream out = new FileOutputStream(shared)) {
            out.write("hello ftp".getBytes("UTF-8"));
        }
        // Binding port 0 makes the system pick a free port; the socket closes at once so the
        // server can bind that port later.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
    }

    @After
    public void tearDown() {
        // Runs even when a test fails after starting the server, so no server keeps running into
        // the next test.
        ServiceHost.stop(act);
        shared.delete();
    }

    private void save(boolean anonymous, String user, String password, String portText) {
        CheckBox anon = act.findViewById(R.id.cb_anonymousLogin);
        // performClick runs the screen's own click handler; clicking only when the state differs
        // leaves the box at the wanted value.
        if (anon.isChecked() != anonymous) anon.performClick();
        ((CheckBox) act.findViewById(R.id.cb_useSdCard)).setChecked(true);
        ((EditText) act.findViewById(R.id.et_username)).setText(user);
        ((EditText) act.findViewById(R.id.et_password)).setText(password);
        ((EditText) act.findViewById(R.id.et_portnum)).setText(portText);
        // The save click is where the screen checks the fields; saveRefusesBadCredentialsAndPort
        // shows what it stores when they are refused.
        act.findViewById(R.id.save_button).performClick();
    }

    private void clickStartStop() {
        act.findViewById(R.id.start_stop_button).performClick();
        // pump is called right after the click so the start or stop has taken effect before any
        // assert reads the service or the screen.
        ServiceHost.pump(act);
    }

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** Logs in on a new connection; once in, lists the root and fetches the shared file. */
    private boolean login(String user, String password) throws Exception {
        FTPClient ftp = new FTPClient();
        ftp.connect("127.0.0.1", port);
        try {
            // A refused login returns false at once; only an accepted one goes on to check the
            // listing and the file content, so true means both the login and the file serving
            // worked.
            if (!ftp.login(user, password)) return false;
            // Passive mode makes the client open each data connection to the server, which
            // listNames and retrieveFile need.
            ftp.enterLocalPassiveMode();
            // other tests may leave folders in the shared external storage root
            assertTrue(Arrays.asList(ftp.listNames()).contains("hello.txt"));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            assertTrue(ftp.retrieveFile("hello.txt", out));
            assertEquals("hello ftp", out.toString("UTF-8"));
            return true;
        } finally {
            // In finally, so a refused login or a failed assert still closes the control
            // connection.
            ftp.disconnect();
        }
    }

    @Test
    public void startShowsRunningServesAnonymousClientAndStopShowsStopped() throws Exception {
        // Anonymous login with an empty user and password, on the free port from setUp.
        save(true, "", "", "" + port);
        clickStartStop();
        assertTrue(FTPServerService.isRunning());
        assertEquals(act.getString(R.string.running), text(R.id.server_status));
        assertEquals(act.getString(R.string.stop_server), text(R.id.start_stop_button));
        assertEquals(View.GONE, act.findViewById(R.id.ll_last_error).getVisibility());

        // The server must accept the anonymous user with an email-style password.
        assertTrue(login("anonymous", "me@example.com"));

        clickStartStop();
        assertFalse(FTPServerService.isRunning());
        assertEquals(act.getString(R.string.stopped), text(R.id.server_status));
        assertEquals(act.getString(R.string.start_server), text(R.id.start_stop_button));
    }

    @Test
    public void savedUserLogsInWrongPasswordAndAnonymousAreRefused() throws Exception {
        save(false, "alice", "secret1", "" + port);
        clickStartStop();

        // Each call opens a new connection, so one refused login cannot affect the next attempt.
        assertFalse(login("alice", "wrong"));
        assertFalse(login("anonymous", "me@example.com"));
        assertTrue(login("alice", "secret1"));
    }

    @Test
    public void saveRefusesBadCredentialsAndPort() {
        // The space in the name and port 70000, above the top TCP port 65535, must both be
        // refused: the asserts expect anonymous login back on, the credential fields hidden, the
        // default port stored and shown again, and the port_validation_error toast.
        save(false, "al ice", "secret1", "70000");
        FTPSettings settings = new FTPSettings(act);
        assertTrue(settings.isAnonymous());
        assertTrue(((CheckBox) act.findViewById(R.id.cb_anonymousLogin)).isChecked());
        assertEquals(View.GONE, act.findViewById(R.id.ll_credentials).getVisibility());
        assertEquals(Defaults.portNumber, settings.get_portNumber());
        assertEquals("" + Defaults.portNumber, text(R.id.et_portnum));
        assertEquals(act.getString(R.string.port_validation_error), ShadowToast.getTextOfLatestToast());
        // The root still follows the checked SD card box even though the other fields were
        // refused.
        assertEquals(Defaults.sdCardDir, settings.get_chrootDir());
    }

    @Test
    public void portInUseShowsTheErrorAndStopped() throws Exception {
        // Holding the port during the start makes the server's bind fail; once the socket closes,
        // the asserts expect the error row shown and the screen back in its stopped state.
        try (ServerSocket busy = new ServerSocket(port)) {
            save(true, "", "", "" + port);
            clickStartStop();
        }
        assertFalse(FTPServerService.isRunning());
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_last_error).getVisibility());
        assertEquals(act.getString(R.string.stopped), text(R.id.server_status));
        assertEquals(act.getString(R.string.start_server), text(R.id.start_stop_button));
    }
}
