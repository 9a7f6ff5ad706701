/*
 * Keeps mutable device status: a state value with a one-shot skip after a forced write, a
 * connection flag, and mode and busy fields. forceState and updateState synchronize on the
 * instance, while connection writes go through the ReentrantLock instead. Reads of state and
 * connected take neither the monitor nor the lock.
 */
package com.galsaza.model.capability;

import config.AppConfig;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class DeviceState {
    ReentrantLock lock = new ReentrantLock();
    private int mode = -1;
    private AtomicInteger skipCounter = new AtomicInteger(0);
    private int lastSource = -1;
    private int state = defaultState();
    private boolean busy = false;
    private boolean connected = false;

    public int getState() {
        return state;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isReady() {
        if(!AppConfig.useAlternateMode){
            if (mode == 2) {
                return true;
            }
        }else {
            if(mode==0){

            }
        }
        return true;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setBusy(boolean val) {
        busy = val;
    }

    // The next updateState call is ignored after a forced state.
    public synchronized void forceState(int state) {
        this.skipCounter.set(1);
        this.state = state;
    }

    /**
     * When forceState has set the counter to 1, this call only clears it and drops the given
     * value. Otherwise it stores the value. Example: forceState(5) then updateState(3) leaves 5,
     * and a second updateState(3) sets 3.
     */
    public synchronized void updateState(int state) {
        if (skipCounter.get() == 1) {
            skipCounter.set(0);
        } else {
            this.state = state;
        }
    }

    public void setConnected(boolean connected) {
        lock.lock();
        try {
            this.connected = connected;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Waits up to 100 ms for the lock. If the lock is not obtained, or the wait is interrupted,
     * the flag is left unchanged and the call returns silently.
     */
    public void setConnectedTimed(boolean connected) {
        boolean locked = false;
        try {
            locked = this.lock.tryLock(100, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (!locked) {
            return;
        }

        try {
            this.connected = connected;
        } finally {
            if (locked)
                lock.unlock();
        }
    }

    public int defaultState() {
        return -1;
    }
}
