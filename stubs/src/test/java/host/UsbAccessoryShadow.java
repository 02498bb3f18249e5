/*
 * Stands in for the USB link to the studio's computer (Android Open Accessory). Robolectric's
 * UsbManager shadow (attached accessory, permissions, kept as they are) opens the accessory as a
 * temporary file. When -Dhost.accessory.port names a port on loopback (the studio stand-in's, set
 * by -Dlauncher.session=usb), openAccessory() instead connects to it and hands out that
 * connection's descriptor, as a device hands out the accessory's: what the app writes reaches the
 * studio and what the studio sends is read. Installed for every Robolectric run by
 * robolectric.properties.
 */
package host;

import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

@Implements(UsbManager.class)
public class UsbAccessoryShadow extends ShadowUsbManager {

    @Implementation
    @Override
    protected ParcelFileDescriptor openAccessory(UsbAccessory accessory) {
        Integer port = Integer.getInteger("host.accessory.port");
        if (port == null) {
            return super.openAccessory(accessory);
        }
        try {
            SocketChannel link = SocketChannel.open(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
            // The connection's own descriptor (sun.nio.ch is opened to the tests in pom.xml).
            Method getFd = link.getClass().getMethod("getFD");
            getFd.setAccessible(true);
            File placeholder = File.createTempFile("usb-accessory", null, RuntimeEnvironment.getTempDirectory()
                    .createIfNotExists("usb-accessory").toFile());
            return new LinkFd(ParcelFileDescriptor.open(placeholder, ParcelFileDescriptor.MODE_READ_ONLY),
                    (FileDescriptor) getFd.invoke(link));
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalArgumentException("accessory link to port " + port + " failed", e);
        }
    }

    /** The accessory's descriptor: reads and writes go over the link; closing it ends the link. */
    static final class LinkFd extends ParcelFileDescriptor {
        private final FileDescriptor link;

        LinkFd(ParcelFileDescriptor placeholder, FileDescriptor link) {
            super(placeholder);
            this.link = link;
        }

        @Override
        public FileDescriptor getFileDescriptor() {
            return link;
        }

        @Override
        public void close() throws IOException {
            super.close();
            // Closes the descriptor and every stream the app made on it.
            new FileInputStream(link).close();
        }
    }
}
