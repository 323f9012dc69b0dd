/* Stand-in for the Bukkit API: the colours the plug-in's messages use. */
package org.bukkit;

public enum ChatColor {
    GREEN('a'), RED('c'), YELLOW('e'), WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    /**
     * The section sign and the colour's code, as a client reads it.
     */
    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
