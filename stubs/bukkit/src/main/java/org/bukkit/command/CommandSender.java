/*
 * Stand-in for the Bukkit API: whoever types commands. Used as it is, it is the console, which
 * has every permission.
 */
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class CommandSender {

    private final String name;
    private final List<String> messages = new ArrayList<>();

    public CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String permission) {
        return true;
    }

    /**
     * Keeps the message without its colour codes and prints it as "[name] text".
     */
    public void sendMessage(String message) {
        String text = message.replaceAll("\u00a7.", "");
        messages.add(text);
        System.out.println("[" + name + "] " + text);
    }

    /**
     * Every message received so far, colour codes stripped.
     */
    public List<String> getMessages() {
        return messages;
    }
}
