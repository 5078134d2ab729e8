/*
 * Date formatting helpers; toDateTimeString shows just hours and minutes for today, and prefixes
 * day and month for any other day.
 */
package il.org.cyneren.ptt.mada_new.utils

import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Date

fun Date.toDateString(): String {
    return SimpleDateFormat("dd/MM/yyy").format(this)
}

fun Date.toTimeString(): String {
    return SimpleDateFormat("hh:mm").format(this)
}

fun Date.toDateTimeString(): String {
    return if (DateUtils.isToday(this.time)) toTimeString() else SimpleDateFormat("dd/MM hh:mm").format(this)
}
