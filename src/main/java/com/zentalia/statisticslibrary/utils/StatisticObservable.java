/*
 * Holds one process-wide map of setup observers and hands each message to every observer in the
 * order their keys were first added.
 */
package com.zentalia.statisticslibrary.utils;

import com.zentalia.statisticslibrary.bean.MessageStatistic;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The setup observers, one per key; a message goes to each of them. */
public class StatisticObservable {
    private static final StatisticObservable instance = new StatisticObservable();
    private final Map<String, StatisticObserver> observers = new LinkedHashMap<>();

    public static StatisticObservable me() {
        return instance;
    }

    public synchronized void add(String key, StatisticObserver observer) {
        // Adding under an existing key replaces that observer but keeps its place in the order.
        observers.put(key, observer);
    }

    public synchronized void removeAll() {
        observers.clear();
    }

    public void notify(MessageStatistic message) {
        List<StatisticObserver> list;
        synchronized (this) {
            // The observers are copied under the lock and called outside it. That way an observer
            // may add or remove observers during update without a ConcurrentModificationException
            // or holding the lock.
            list = new ArrayList<>(observers.values());
        }
        for (StatisticObserver observer : list) {
            observer.update(message);
        }
    }
}
