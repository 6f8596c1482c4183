// Stand-in for the SIMalliance Open Mobile API: no secure element on this device.
package org.simalliance.openmobileapi;

import java.io.IOException;

/**
 * A secure element reader; SEService lists none, so none is ever made.
 */
public class Reader {

    private Reader() {
    }

    public Session openSession() throws IOException {
        throw new IOException("No secure element");
    }
}
