/*
 * Robolectric tests checking that the FTP server toggle starts and stops FTPServerService and that
 * the toggle icon's file name follows the enabled state. Before each test, setUp stores a free
 * port in FTPSettings so the server can bind. After each test, tearDown stops the service through
 * ServiceHost so no server carries over into the next test. Each request, whether a sent pending
 * intent or an ASM.setFTPServer call, is followed by ServiceHost.pump before isRunning is checked.
 */
package com.lorlera.ixbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pb.android.ASM;
import com.pb.ftpserver.FTPServerService;
import com.pb.ftpserver.FTPSettings;
import com.pb.ftpserver.ServiceHost;
import com.pb.nbd.Theme_NBD;
import com.pb.objects.TogglesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class FTPServerToggleTest {
    private final Context c = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Binding port 0 makes the OS choose a free port. The socket closes at the end of the try
        // block, so the port is unused but not reserved when the server later binds it.
        try (ServerSocket s = new ServerSocket(0)) {
            new FTPSettings(c).set_portNumber(s.getLocalPort());
        }
    }

    @After
    public void tearDown() {
        ServiceHost.stop(c);
    }

    /**
     * Maps the enabled flag to an icon file name, so each state check is a string comparison
     * against the on or off png.
     */
    private String icon() {
        return Theme_NBD.getFTPServerStateResource(TogglesManager.isFTPServerEnabled(c));
    }

    @Test
    public void tapStartsThenStopsTheServerAndTheIconFollows() throws Exception {
        assertEquals("nbd_toggle_ftp_server_off.png", icon());
        // The same pending intent is sent twice in this test. The first send turns the server on
        // and the second turns it off, so the toggle flips state rather than setting a fixed one.
        TogglesManager.getPendingIntent(c, 0, TogglesManager.FTPSERVER, 1, null, false).send();
        ServiceHost.pump(c);
        assertTrue(FTPServerService.isRunning());
        assertEquals("nbd_toggle_ftp_server_on.png", icon());

        TogglesManager.getPendingIntent(c, 0, TogglesManager.FTPSERVER, 1, null, false).send();
        ServiceHost.pump(c);
        assertFalse(FTPServerService.isRunning());
        assertEquals("nbd_toggle_ftp_server_off.png", icon());
    }

    @Test
    public void setFTPServerStartsAndStopsOnlyWhenTheStateDiffers() {
        ASM.setFTPServer(c, true);
        ServiceHost.pump(c);
        assertTrue(FTPServerService.isRunning());
        // Asking for true while the server already runs must leave it running, not restart it or
        // turn it off.
        ASM.setFTPServer(c, true);
        ServiceHost.pump(c);
        assertTrue(FTPServerService.isRunning());

        ASM.setFTPServer(c, false);
        ServiceHost.pump(c);
        assertFalse(FTPServerService.isRunning());
    }
}
