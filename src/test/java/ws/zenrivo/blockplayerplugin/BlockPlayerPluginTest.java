/*
 * Drives the plug-in end to end through the Server class. Each test starts a fresh server over a
 * temporary folder and joins Alice, Bob and Carol, then types commands as them or as the console.
 * It then checks the last message a sender received, who can see whom, and the block data the
 * plug-in's DatabaseManager reports.
 */
package ws.zenrivo.blockplayerplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ws.zenrivo.blockplayerplugin.data.DatabaseManager;

/**
 * Runs the plug-in in the stand-in server, loaded from plugin.yml as the start command loads it,
 * and drives it only by what players and the console do there.
 */
class BlockPlayerPluginTest {

    /**
     * Any second block after the first gets this message, even a repeat of a player already
     * blocked, so the one-player cap is checked before duplicates.
     */
    private static final String LIMIT = "BlockPlayerLite: You can only block 1 player(s) at a time.";
    /**
     * Sent to whoever whispers across a block, in either direction.
     */
    private static final String REFUSED = "You cannot send a message to this player.";

    /**
     * JUnit gives each test a new empty folder, so blocks never leak between tests; only
     * blocksOutliveARestart reuses it, within one test.
     */
    @TempDir
    File folder;

    private Server server;
    private CommandSender console;
    private Player alice;
    private Player bob;
    private Player carol;

    @BeforeEach
    void start() throws Exception {
        // Constructing a server also makes it the one Bukkit's static methods return, so each
        // test's server replaces the last one.
        server = new Server(folder);
        server.start();
        console = server.getConsole();
        alice = server.join("Alice");
        bob = server.join("Bob");
        carol = server.join("Carol");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /**
     * Gives null when the sender has received nothing yet, so an equality check against null reads
     * as "no message".
     */
    private String last(CommandSender sender) {
        List<String> messages = sender.getMessages();
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /**
     * Reads the same store the commands write, reached through the plug-in that onEnable filled.
     */
    private DatabaseManager database() {
        return ((BlockPlayerPlugin) server.getPlugin()).getDatabaseManager();
    }

    @Test
    void blockStoresHidesAndRefuses() {
        server.dispatch(alice, "/block Bob");
        assertEquals("You have blocked Bob.", last(alice));
        assertTrue(database().isPlayerBlocked(alice.getUniqueId(), bob.getUniqueId()));
        // Blocking hides each of the pair from the other, not only the blocked player from the
        // blocker.
        assertFalse(alice.canSee(bob));
        assertFalse(bob.canSee(alice));

        server.dispatch(alice, "/block Carol");
        assertEquals(LIMIT, last(alice));
        server.dispatch(alice, "/block Bob");
        assertEquals(LIMIT, last(alice));
        // Both refusals left the stored set holding just Bob.
        assertEquals(Set.of(bob.getUniqueId()), database().getBlockedPlayers(alice.getUniqueId()));

        // Bob blocks Carol, who holds the bypass permission, so Bob loses sight of her while she
        // still sees him.
        carol.grant("blockplayer.bypass");
        server.dispatch(bob, "/block Carol");
        assertFalse(bob.canSee(carol));
        assertTrue(carol.canSee(bob));

        // Dave has joined and left, so the block goes through his offline profile; "dave" in lower
        // case still matches, because the profile's UUID comes from the lowered name.
        Player dave = server.join("Dave");
        server.quit(dave);
        server.dispatch(carol, "/block dave");
        assertTrue(database().isPlayerBlocked(carol.getUniqueId(), dave.getUniqueId()));

        server.dispatch(console, "/block Bob");
        assertEquals("This command can only be used by players.", last(console));

        // Eve has no blocks yet, so the limit cannot hide the argument-count, lookup and self
        // checks below.
        Player eve = server.join("Eve");
        server.dispatch(eve, "/block Bob Carol");
        assertEquals("Usage: /block <playername>", last(eve));
        server.dispatch(eve, "/block Nobody");
        assertEquals("Could not find a player with that name.", last(eve));
        // Name lookup ignores case, so "eVE" resolves to Eve herself and nothing is stored.
        server.dispatch(eve, "/block eVE");
        assertEquals("You cannot block yourself.", last(eve));
        assertTrue(database().getBlockedPlayers(eve.getUniqueId()).isEmpty());
        // "bo" is a prefix of Bob's online name, so it resolves to Bob.
        server.dispatch(eve, "/block bo");
        assertEquals(Set.of(bob.getUniqueId()), database().getBlockedPlayers(eve.getUniqueId()));
    }

    @Test
    void unblockRemovesThePairAndShowsBothAgain() {
        server.dispatch(alice, "/block Bob");
        // Neither a player missing from the list nor an unknown name touches Alice's existing
        // block of Bob.
        server.dispatch(alice, "/unblock Carol");
        assertEquals("Carol is not on your block list.", last(alice));
        server.dispatch(alice, "/unblock Nobody");
        assertEquals("Player Nobody not found.", last(alice));
        assertTrue(database().isPlayerBlocked(alice.getUniqueId(), bob.getUniqueId()));

        // Bob's own block keeps the two apart until he lifts it too.
        server.dispatch(bob, "/block Alice");
        server.dispatch(alice, "/unblock Bob");
        assertEquals("You have unblocked Bob.", last(alice));
        assertFalse(database().isPlayerBlocked(alice.getUniqueId(), bob.getUniqueId()));
        assertFalse(alice.canSee(bob) || bob.canSee(alice));
        server.dispatch(bob, "/unblock Alice");
        assertTrue(alice.canSee(bob) && bob.canSee(alice));
    }

    @Test
    void blocklistShowsOwnAndOthersLists() {
        server.dispatch(alice, "/blocklist");
        assertEquals("Your blocklist is empty.", last(alice));
        server.dispatch(alice, "/block Bob");
        // Cleared so the whole message sequence can be compared: a header with the count, then one
        // name per line.
        alice.getMessages().clear();
        server.dispatch(alice, "/blocklist");
        assertEquals(List.of("Your blocklist (1):", "Bob"), alice.getMessages());
        // The console holds every permission and has received nothing before in this test, so its
        // full history is exactly another player's list; Carol lacks the permission and is
        // refused.
        server.dispatch(console, "/blocklist Alice");
        assertEquals(List.of("Alice's blocklist (1):", "Bob"), console.getMessages());
        server.dispatch(carol, "/blocklist Alice");
        assertEquals("You don't have permission to view other players' blocklists.", last(carol));
        // A name that never joined has no play history, which gives the not-found message.
        server.dispatch(console, "/blocklist Nobody");
        assertEquals("Player Nobody not found or has never played on this server.", last(console));
    }

    @Test
    void joiningHidesABlockedPairAndHoldsBackTheJoinMessage() {
        server.dispatch(alice, "/block Bob");
        server.quit(bob);
        alice.getMessages().clear();
        bob = server.join("Bob");
        // The block is applied again on join, so the pair is hidden from each other and Alice gets
        // no join message, while Carol still does.
        assertFalse(alice.canSee(bob) || bob.canSee(alice));
        assertEquals("Bob joined the game", last(carol));
        assertTrue(alice.getMessages().isEmpty());

        server.quit(alice);
        alice = server.join("Alice");
        assertFalse(alice.canSee(bob) || bob.canSee(alice));
        assertEquals("Alice joined the game", last(carol));
        // Bob's last message is still his own earlier join, so Alice's join message is held back
        // from him too.
        assertEquals("Bob joined the game", last(bob));
    }

    @Test
    void quitMessageSkipsTheOtherSideOfABlock() {
        server.dispatch(alice, "/block Bob");
        alice.getMessages().clear();
        // The quit message reaches Carol but skips Alice, who blocked Bob.
        server.quit(bob);
        assertEquals("Bob left the game", last(carol));
        assertTrue(alice.getMessages().isEmpty());
    }

    @Test
    void privateMessagesBetweenABlockedPairAreRefused() {
        server.dispatch(alice, "/block Bob");
        // Every whisper label is refused both ways. The minecraft: form has no check of its own;
        // the check after the loop, that Alice never got Bob's whisper, covers it.
        for (String label : List.of("msg", "tell", "w", "whisper")) {
            server.dispatch(bob, "/" + label + " Alice hi");
            assertEquals(REFUSED, last(bob));
            server.dispatch(bob, "/minecraft:" + label + " Alice hi");
            server.dispatch(alice, "/" + label + " Bob hi");
            assertEquals(REFUSED, last(alice));
        }
        assertFalse(alice.getMessages().contains("Bob whispers: hi"));
        // A whisper from an unblocked player is delivered, so the refusal applies only to the
        // blocked pair.
        server.dispatch(carol, "/msg Alice hi");
        assertEquals("Carol whispers: hi", last(alice));
    }

    @Test
    void blocksOutliveARestart() throws Exception {
        server.dispatch(alice, "/block Bob");
        // Stopping disables the plug-in and closes its database. The new server over the same
        // folder must read the block back from there and hide the pair again on join.
        server.stop();
        server = new Server(folder);
        server.start();
        alice = server.join("Alice");
        bob = server.join("Bob");
        assertFalse(alice.canSee(bob) || bob.canSee(alice));
        assertTrue(database().isPlayerBlocked(alice.getUniqueId(), bob.getUniqueId()));
    }
}
