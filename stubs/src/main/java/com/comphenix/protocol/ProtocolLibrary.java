// Stand-in for ProtocolLib's ProtocolLibrary (not the real library): hands out the one ProtocolManager.
package com.comphenix.protocol;

public class ProtocolLibrary {

    private static final ProtocolManager manager = new ProtocolManager();

    public static ProtocolManager getProtocolManager() {
        return manager;
    }
}
