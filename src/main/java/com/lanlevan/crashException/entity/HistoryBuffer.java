/*
 * Keeps a bounded first-in-first-out log of int pairs: add appends at the tail, and once 30 items
 * are held it first drops the head, so the newest 30 survive; toString renders them oldest first.
 */
package com.lanlevan.crashException.entity;

import java.util.LinkedList;

public class HistoryBuffer {

    /**
     * Immutable pair, since its fields are private and have no setters after construction.
     */
    public static class HistoryItem {
        private int first;
        private int second;

        public HistoryItem(int first, int second) {
            super();
            this.first = first;
            this.second = second;
        }

        public int getFirst() {
            return this.first;
        }

        public int getSecond() {
            return this.second;
        }
    }

    private LinkedList<HistoryItem> items = new LinkedList<HistoryItem>();
    private final int capacity = 30;

    public void clear() {
        items.clear();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public int size() {
        return items.size();
    }

    public void record(int first, int second) {
        add(new HistoryItem(first, second));
    }

    // 满 30 条时丢弃最早的一条
    public void add(HistoryItem item) {
        if (items.size() == capacity) {
            removeOldest();
        }
        items.addLast(item);
    }

    public HistoryItem removeOldest() {
        // Returns null instead of throwing when the buffer is empty.
        return items.isEmpty() ? null : items.removeFirst();
    }

    @Override
    public String toString() {
        // Each item becomes "-->first,second"; for example recording (1,2) then (3,4) gives
        // -->1,2-->3,4, and an empty buffer gives an empty result.
        HistoryItem[] his = new HistoryItem[size()];
        for (int i = 0; i < his.length; i++) {
            his[i] = items.get(i);
        }
        StringBuffer sb=new StringBuffer();
        for (int i=0;i< his.length;i++){
            sb.append("-->");
            sb.append(his[i].getFirst()+","+his[i].getSecond());

        }


        return sb.toString();
    }

}
