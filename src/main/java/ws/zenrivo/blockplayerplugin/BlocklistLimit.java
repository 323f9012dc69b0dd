package ws.zenrivo.blockplayerplugin;

/**
 * The per-blocker cap that BlockCommand enforces before storing a new block.
 */
public class BlocklistLimit {

    /**
     * Gets the maximum number of players a user can block.
     * In BlockPlayerLite, this is hardcoded to 1.
     *
     * @return The blocklist limit, always 1 for BlockPlayerLite.
     */
    public static int getBlocklistLimit() {
        return 1; // BlockPlayerLite limits to 1 blocked player per blocker.
    }
}
