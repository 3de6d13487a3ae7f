// Stand-in for the TINE client library, which no registry serves; it reaches no server.
// Written from the callers in ttf.doocs.clnt only.
package de.desy.tine.client;

/**
 * Called when a link has new data or an error.
 */
public interface TLinkCallback {
    void callback(TLink link);
}
