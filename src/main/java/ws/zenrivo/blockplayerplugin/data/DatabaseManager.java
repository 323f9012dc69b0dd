/*
 * Stores block relations in a SQLite file in the plugin's data folder, one row per blocker/blocked
 * pair, over a single shared connection. initialize must run before any other method, since every
 * query uses the connection it opens, and close releases that connection. The add and remove
 * methods report whether a row changed. The read methods log SQL errors and then return false or
 * an empty set, so callers cannot tell an error from having no data.
 */
package ws.zenrivo.blockplayerplugin.data;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.plugin.java.JavaPlugin;

public class DatabaseManager {

    private final JavaPlugin plugin;
    /**
     * The connection is null until initialize succeeds and is shared by all queries.
     */
    private Connection connection;
    private final String dbName = "blockplayer.db";

    public DatabaseManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Errors are logged and rethrown, so that enabling stops instead of leaving the connection
     * unset for every later query.
     */
    public void initialize() {
        try {
            // The database file is opened inside this folder, so the folder has to exist first.
            if (!plugin.getDataFolder().exists()) {
                plugin.getDataFolder().mkdirs();
            }

            // Ensure the SQLite JDBC driver is loaded
            Class.forName("org.sqlite.JDBC");
            // The URL is built from the absolute data-folder path plus the file name, giving one
            // database file per plugin data folder.
            connection = DriverManager.getConnection("jdbc:sqlite:" + plugin.getDataFolder().getAbsolutePath() + "/" + dbName);

            try (Statement statement = connection.createStatement()) {
                // The composite primary key means each (blocker, blocked) pair is stored at most
                // once. One blocker can still have many rows, and UUIDs are kept as their toString
                // text.
                statement.execute("CREATE TABLE IF NOT EXISTS blocked_players (" +
                        "blocker_uuid TEXT, " +
                        "blocked_uuid TEXT, " +
                        "PRIMARY KEY (blocker_uuid, blocked_uuid)" +
                        ")");
            }
            plugin.getLogger().info("Database connection established to " + dbName);
        } catch (ClassNotFoundException | SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to initialize database", e);
            throw new IllegalStateException("Failed to initialize database", e);
        }
    }

    public void close() {
        try {
            // It does nothing if initialize never opened a connection or the connection is already
            // closed, so it can be called more than once.
            if (connection != null && !connection.isClosed()) {
                connection.close();
                plugin.getLogger().info("Database connection closed.");
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Error closing database connection", e);
        }
    }

    public boolean addBlockedPlayer(UUID blockerUUID, UUID blockedUUID) {
        // With OR IGNORE, a duplicate pair inserts zero rows instead of raising an error. Adding
        // the same pair twice gives counts 1 then 0, so true then false.
        try (PreparedStatement ps = connection.prepareStatement("INSERT OR IGNORE INTO blocked_players (blocker_uuid, blocked_uuid) VALUES (?, ?)")) {
            ps.setString(1, blockerUUID.toString());
            ps.setString(2, blockedUUID.toString());
            return ps.executeUpdate() > 0;
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Error adding blocked player: " + blockerUUID + " -> " + blockedUUID, e);
            return false;
        }
    }

    public boolean removeBlockedPlayer(UUID blockerUUID, UUID blockedUUID) {
        try (PreparedStatement ps = connection.prepareStatement("DELETE FROM blocked_players WHERE blocker_uuid = ? AND blocked_uuid = ?")) {
            ps.setString(1, blockerUUID.toString());
            ps.setString(2, blockedUUID.toString());
            // Deleting a pair that is not stored affects 0 rows and returns false.
            return ps.executeUpdate() > 0;
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Error removing blocked player: " + blockerUUID + " -> " + blockedUUID, e);
            return false;
        }
    }

    public boolean isPlayerBlocked(UUID blockerUUID, UUID blockedUUID) {
        try (PreparedStatement ps = connection.prepareStatement("SELECT 1 FROM blocked_players WHERE blocker_uuid = ? AND blocked_uuid = ?")) {
            ps.setString(1, blockerUUID.toString());
            ps.setString(2, blockedUUID.toString());
            try (ResultSet rs = ps.executeQuery()) {
                // Any matching row means blocked; "SELECT 1" returns no column data to read.
                return rs.next();
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Error checking if player is blocked: " + blockerUUID + " by " + blockedUUID, e);
            return false;
        }
    }

    /**
     * It returns a new HashSet on each call, empty when there are no rows or when the query fails.
     */
    public Set<UUID> getBlockedPlayers(UUID blockerUUID) {
        Set<UUID> blockedPlayers = new HashSet<>();
        try (PreparedStatement ps = connection.prepareStatement("SELECT blocked_uuid FROM blocked_players WHERE blocker_uuid = ?")) {
            ps.setString(1, blockerUUID.toString());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // Stored text is parsed back with UUID.fromString, matching the toString form
                    // used on insert.
                    blockedPlayers.add(UUID.fromString(rs.getString("blocked_uuid")));
                }
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Error getting blocked players for: " + blockerUUID, e);
        }
        return blockedPlayers;
    }
    
    /**
     * This is the reverse lookup: every blocker UUID that has a row naming the given player as
     * blocked.
     */
    public Set<UUID> getBlockersOf(UUID blockedUUID) {
        Set<UUID> blockers = new HashSet<>();
        try (PreparedStatement ps = connection.prepareStatement("SELECT blocker_uuid FROM blocked_players WHERE blocked_uuid = ?")) {
            ps.setString(1, blockedUUID.toString());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    blockers.add(UUID.fromString(rs.getString("blocker_uuid")));
                }
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Error getting blockers of: " + blockedUUID, e);
        }
        return blockers;
    }
}
