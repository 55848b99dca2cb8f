package space.sye.z.library.manager;

/**
 * Stand-in for RecyclerViewManager's RecyclerMode: which ends of the list refresh when pulled.
 */
public enum RecyclerMode {
    NONE, TOP, BOTTOM, BOTH
}
