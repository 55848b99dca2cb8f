/*
 * Keeps one process-wide registry of music players, keyed by each player's getId() and kept in
 * insertion order, so players can be found by id and shut down together. Only releaseAll stops the
 * players themselves; release only drops one entry.
 */
package com.player.panoplayer.music;

import java.util.LinkedHashMap;

public class MusicManager {
    private static MusicManager instance;
    private LinkedHashMap<String, AbsMusicPlayer> players;

    private MusicManager() {
        players = new LinkedHashMap<>();
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two racing
     * threads from each building one.
     */
    public static MusicManager get() {
        if (instance == null) {
            synchronized (MusicManager.class) {
                if (instance == null) {
                    instance = new MusicManager();
                }
            }
        }
        return instance;
    }

    public void add(AbsMusicPlayer player) {
        if (player != null) {
            // A player whose id is already present replaces the older entry.
            players.put(player.getId(), player);
        }
    }

    private void removePlayerById(String id) {
        if (players.containsKey(id)) {
            players.remove(id);
        }
    }

    public AbsMusicPlayer getMusicPlayerById(String id) {
        return players.containsKey(id) ? players.get(id) : null;
    }

    public void releaseAll() {
        for (AbsMusicPlayer player : players.values()) {
            player.release();
        }
        // Cleared after the loop so the map is not changed while its values are being iterated.
        players.clear();
    }

    public void release(AbsMusicPlayer ijkMusicPlayerImpl) {
        if (ijkMusicPlayerImpl != null) {
            removePlayerById(ijkMusicPlayerImpl.getId());
        }
    }

}
