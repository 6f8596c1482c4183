// Stand-in for the SIMalliance Open Mobile API: no secure element on this device.
package org.simalliance.openmobileapi;

import java.io.IOException;

/**
 * A session on a secure element; with no reader there is none.
 */
public class Session {

    private Session() {
    }

    public Channel openLogicalChannel(byte[] aid) throws IOException {
        throw new IOException("No secure element");
    }
}
