/*
 * Runs a handler on a new thread once a delay in milliseconds passes. waitMinute and waitSecond
 * convert their units through TimeUnit and call wait.
 */
package il.org.cyneren.ptt.mada

import java.util.concurrent.TimeUnit

class ThreadWait {
    companion object{
        @JvmStatic
        fun wait(sleep: Long, handler: ()->Unit)
        {
            Thread {
                // If this thread is interrupted during the sleep, the exception ends it before
                // handler runs.
                Thread.sleep(sleep)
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
