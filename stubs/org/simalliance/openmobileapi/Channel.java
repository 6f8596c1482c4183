// Stand-in for the SIMalliance Open Mobile API: no secure element on this device.
package org.simalliance.openmobileapi;

import java.io.IOException;

/**
 * A logical channel to a secure element; with no reader there is none.
 */
public class Channel {

    private Channel() {
    }

    public byte[] transmit(byte[] command) throws IOException {
        throw new IOException("No secure element");
    }

    public boolean isClosed() {
        return true;
    }

    public void close() {
    }
}
