/*
 * Stand-in for the Minecraft server that hosts the plug-in, not that server: it loads the plug-in
 * named by plugin.yml, keeps players and their permissions, runs commands and fires events. Its
 * main reads console lines from standard input.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private static final List<String> WHISPER_LABELS = List.of("msg", "tell", "w", "whisper");

    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Command> commands = new HashMap<>();
    private final Set<String> defaultPermissions = new HashSet<>();
    private final Map<UUID, OfflinePlayer> profiles = new HashMap<>();
    private final List<Player> onlinePlayers = new ArrayList<>();
    private final CommandSender console = new CommandSender("CONSOLE");
    private JavaPlugin plugin;

    /**
     * A server whose plug-ins keep their data under folder/plugins/.
     */
    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    /**
     * Reads plugin.yml from the classpath, creates its main class and enables it.
     */
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        ((Map<String, Map<String, Object>>) description.get("commands"))
                .forEach((label, entry) -> commands.put(label, new Command((String) entry.get("usage"))));
        ((Map<String, Map<String, Object>>) description.get("permissions")).forEach((permission, entry) -> {
            if (Boolean.TRUE.equals(entry.get("default"))) {
                defaultPermissions.add(permission);
            }
        });
        plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name), commands);
        try {
            plugin.onEnable();
        } catch (RuntimeException e) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while enabling " + name, e);
        }
    }

    public void stop() {
        plugin.onDisable();
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public CommandSender getConsole() {
        return console;
    }

    public List<Player> getOnlinePlayers() {
        return new ArrayList<>(onlinePlayers);
    }

    /**
     * The online player whose name starts with the given one, case aside; the shortest such name
     * wins, so an exact name always finds its own player.
     */
    public Player getPlayer(String name) {
        return onlinePlayers.stream().filter(p -> p.getName().toLowerCase().startsWith(name.toLowerCase()))
                .min(Comparator.comparingInt(p -> p.getName().length())).orElse(null);
    }

    /**
     * The UUID comes from the name in lower case, so a name keeps it in any case and across
     * restarts.
     */
    public OfflinePlayer getOfflinePlayer(String name) {
        UUID uniqueId = UUID.nameUUIDFromBytes(name.toLowerCase().getBytes());
        return profiles.computeIfAbsent(uniqueId, id -> new OfflinePlayer(id, name));
    }

    public OfflinePlayer getOfflinePlayer(UUID uniqueId) {
        return profiles.getOrDefault(uniqueId, new OfflinePlayer(uniqueId, null));
    }

    /**
     * Lists the player, fires PlayerJoinEvent and sends the join message it leaves to everyone
     * online.
     */
    public Player join(String name) {
        OfflinePlayer profile = getOfflinePlayer(name);
        profile.playedBefore = true;
        Player player = new Player(profile.getName(), profile.getUniqueId(), new HashSet<>(defaultPermissions));
        onlinePlayers.add(player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, name + " joined the game");
        pluginManager.callEvent(event);
        if (event.getJoinMessage() != null) {
            getOnlinePlayers().forEach(p -> p.sendMessage(event.getJoinMessage()));
        }
        return player;
    }

    /**
     * Fires PlayerQuitEvent while the player is still listed, sends the quit message it leaves to
     * the others, then removes the player.
     */
    public void quit(Player player) {
        PlayerQuitEvent event = new PlayerQuitEvent(player, player.getName() + " left the game");
        pluginManager.callEvent(event);
        onlinePlayers.remove(player);
        if (event.getQuitMessage() != null) {
            getOnlinePlayers().forEach(p -> p.sendMessage(event.getQuitMessage()));
        }
    }

    /**
     * Runs a typed command line such as "/block Bob" or "/minecraft:msg Bob hi". A player's line first fires
     * PlayerCommandPreprocessEvent and stops there if that is cancelled.
     */
    public void dispatch(CommandSender sender, String line) {
        if (sender instanceof Player) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent((Player) sender, line);
            pluginManager.callEvent(event);
            if (event.isCancelled()) {
                return;
            }
        }
        String[] words = line.substring(1).split(" ");
        String label = words[0].toLowerCase().replaceFirst(".*:", "");
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        Command command = commands.get(label);
        if (WHISPER_LABELS.contains(label)) {
            String[] parts = line.split(" ", 3);
            Player recipient = parts.length < 3 ? null : getPlayer(parts[1]);
            if (recipient == null) {
                sender.sendMessage("Usage: /" + label + " <online player> <text>");
            } else {
                recipient.sendMessage(sender.getName() + " whispers: " + parts[2]);
            }
        } else if (command == null) {
            sender.sendMessage("Unknown command.");
        } else if (!command.execute(sender, label, args)) {
            sender.sendMessage(command.getUsage().replace("<command>", label));
        }
    }

    /**
     * Reads console lines: "join NAME", "quit NAME", "perm NAME PERMISSION", "NAME /command args",
     * "/command args" and "stop"; the plug-in is disabled at "stop" or the end of input.
     */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%6$s%n");
        Server server = new Server(new File("."));
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !(line = line.trim()).equals("stop");) {
            String[] words = line.split(" ", 3);
            if (words[0].startsWith("/")) {
                server.dispatch(server.getConsole(), line);
            } else if (words[0].equals("join") && words.length == 2) {
                server.join(words[1]);
            } else if (words.length >= 2) {
                boolean named = words[0].equals("quit") || words[0].equals("perm");
                String who = named ? words[1] : words[0];
                Player player = server.getPlayer(who);
                if (player == null) {
                    System.out.println("(" + who + " is not online)");
                } else if (words[0].equals("quit")) {
                    server.quit(player);
                } else if (words[0].equals("perm") && words.length == 3) {
                    player.grant(words[2]);
                } else if (!named && words[1].startsWith("/")) {
                    server.dispatch(player, line.substring(who.length() + 1));
                }
            }
        }
        server.stop();
    }
}
