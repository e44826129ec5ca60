package com.zalnono.openviz3.fw.util;

/**
 * A reentrant lock. The owning thread may call lock() repeatedly and is released only after the
 * same number of unlock() calls.
 */
public class Semaphore
{
	private static final String copyright = "Copyright 1997-2012 Example Vendor";
    private Thread lockingThread = null;
    private int lockCount = 0;

    /**
     * acquire lock
     */
    public synchronized void lock()
    {
        boolean acquired = false;
        boolean interrupted = false;

        while (!acquired)
        {
            acquired = tryAcquire();
            if (!acquired)
            {
                try
                {
                    // wait() releases the monitor so the owner can unlock. An interruption is
                    // remembered, the loop retries, and the interrupt flag is restored once the lock is held.
                    wait();
                }
                catch (Exception e)
                {
                    interrupted = true;
                }
            }
        }
        if (interrupted)
        {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * get currently locking thread
     * @return Thread or null if not locked
     */
    public final synchronized Thread getLockingThread()
    {
        return lockingThread;
    }

    /** unlocks current thread
     */
    public synchronized void unlock()
    {
        // An unlock() from a thread that does not own the lock is ignored.
        if (getLockingThread() == Thread.currentThread())
        {
            lockCount--;
            if (lockCount <= 0)
            {
                lockCount = 0;
                lockingThread = null;
                // Wakes one waiting thread, which then retries tryAcquire().
                notify();
            }
        }
    }

    /**
     * Called from lock() with the monitor already held; Java monitors are reentrant, so this does
     * not block.
     */
    private synchronized boolean tryAcquire()
    {
        if (lockingThread == null)
        {
            lockingThread = Thread.currentThread();
            lockCount = 1;
            return true;
        }
        else if (lockingThread == Thread.currentThread())
        {
            ++lockCount;
            return true;
        }
        return false; // was locked and isn't locked by current thread.
    }
}
