package com.lanlevan.sphere.application.network.entity;

import java.io.Serializable;

/**
 * Where a cloud item was taken, as the backend sends it; items travel in intents, so it is
 * Serializable like its holder.
 */
public class Coordinates implements Serializable {
    /**
     * Held fixed so items serialized earlier still read after compatible changes.
     */
    private static final long serialVersionUID = 1L;
}
