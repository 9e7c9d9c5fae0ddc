/*
 * A Runnable that, when run, takes the ReentrantLock owned by its own instance.
 */
package com.zalvafen.video.ar.update;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 多线程，用于获取锁
 */
public class LockRunner implements Runnable{
    private ReentrantLock lock = new ReentrantLock();

    @Override
    public void run() {
        this.acquireLock();
    }

    private void acquireLock() {
        lock.lock();
    }
}
