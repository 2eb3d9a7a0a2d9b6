package com.selrira.driver;

import android.os.ParcelFileDescriptor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * The device's part for pipes: Robolectric's ParcelFileDescriptor.createPipe gives two ends over one plain file, so the
 * reader meets the end of the data at once instead of waiting until the writer closes its end. Here the two ends are
 * those of a named pipe (a FIFO made with mkfifo), which behaves as the kernel's pipe does on a device. Named in
 * robolectric.properties.
 */
@Implements(ParcelFileDescriptor.class)
public class ShadowPipe extends ShadowParcelFileDescriptor {

    @Implementation
    protected static ParcelFileDescriptor[] createPipe() throws IOException {
        File fifo = new File(RuntimeEnvironment.getTempDirectory().createIfNotExists("pipes").toFile(), UUID.randomUUID().toString());
        try {
            if (new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor() != 0) throw new IOException("mkfifo " + fifo);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        fifo.deleteOnExit();
        // the write end first: opened for reading and writing it waits for no reader, and the read end then has a writer
        ParcelFileDescriptor write = ParcelFileDescriptor.open(fifo, ParcelFileDescriptor.MODE_READ_WRITE);
        ParcelFileDescriptor read = ParcelFileDescriptor.open(fifo, ParcelFileDescriptor.MODE_READ_ONLY);
        return new ParcelFileDescriptor[] {read, write};
    }
}
