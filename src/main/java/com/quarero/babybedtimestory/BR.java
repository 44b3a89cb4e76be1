package com.quarero.babybedtimestory;

/**
 * Ids of the layouts' data-binding variables.
 */
public class BR {
    /** The PlaybarItem of one page of the player bar (item_player_bar). */
    public static final int item = 23;
}
