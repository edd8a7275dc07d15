/*
 * Runnable that logs the sign's location, blanks all four lines of the given sign, and then calls
 * update() so the emptied text is written back to the world block.
 */
package com.talvemex.core.listener;

import org.bukkit.block.Sign;

class InvalidSignCleaner implements Runnable {
    
    final Sign sign;
    final ServerListener listener;
    
    InvalidSignCleaner(ServerListener listener, Sign sign) {
        this.listener = listener;
        this.sign = sign;
    }

    @Override
    public void run() {
        System.out.println("Deleting invalid signs at " + sign.getLocation().toString());
        sign.setLine(0, "");
        sign.setLine(1, "");
        sign.setLine(2, "");
        sign.setLine(3, "");
        sign.update();
    }
    
}
