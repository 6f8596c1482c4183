// Stand-in for the SIMalliance Open Mobile API: no secure element on this device.
package org.simalliance.openmobileapi;

import android.content.Context;

/**
 * The service connects at once (the callback runs inside the constructor) and has no readers.
 */
public class SEService {

    public interface CallBack {
        void serviceConnected(SEService service);
    }

    // Read and written by name (reflection) in OmaSmsCard; there is no service binder here.
    private Object mSmartcardService = null;
    private boolean connected;

    public SEService(Context context, CallBack listener) {
        connected = true;
        if (listener != null) {
            listener.serviceConnected(this);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public Reader[] getReaders() {
        return new Reader[0];
    }

    public void shutdown() {
        connected = false;
    }
}
