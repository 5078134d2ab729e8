/*
 * Runs a handler on a new thread after a delay, leaving the caller unblocked. The minute and
 * second variants convert their count to milliseconds and delegate to wait.
 */
package com.mitevex.mdaemergency.utils

import java.util.concurrent.TimeUnit

class ThreadWait {
    companion object{
        @JvmStatic
        fun wait(sleep: Long, handler: ()->Unit)
        {
            // A fresh thread is started on every call, so several pending waits run independently.
            Thread {
                ThreadSleep.sleep(sleep)
                handler()
            }.start()
        }

        @JvmStatic
        fun waitMinute(minute: Long, handler: ()->Unit)
        {
            wait(TimeUnit.MINUTES.toMillis(minute), handler)
        }

        @JvmStatic
        fun waitSecond(second: Long, handler: ()->Unit)
        {
            wait(TimeUnit.SECONDS.toMillis(second), handler)
        }
    }
}
