package com.brilerix.ticommon.tiutil;

import java.util.concurrent.TimeUnit;

/**
 * Fixed-window limiter. The window starts at construction and moves only when a blocked counter is
 * reset.
 */
public class TiQpsControl
{
    private int count = 0;
    private final Object lock = new Object();
    private long limitPoint = System.currentTimeMillis();
    private long period;
    private int limit;


    public TiQpsControl(int limit, int period, TimeUnit timeUnit)
    {
        this.period = timeUnit.toMillis(period);
        this.limit = limit;
    }

    /**
     * @return if true 允许访问; false 不允许访问
     */
    public boolean isPass()
    {
        long now = System.currentTimeMillis();
        synchronized (lock)
        {
            // With limit 2, calls 1 and 2 pass (count goes 0 to 2) and call 3 is refused. After
            // more than period ms from limitPoint, one call passes and count restarts at 1,
            // counting that call.
            if (this.count >= this.limit)
            {
                if (now - this.limitPoint > this.period)
                {
                    this.limitPoint = now;
                    this.count = 1;
                    return true;
                }
                return false;
            }
            this.count++;
            return true;
        }
    }
}
