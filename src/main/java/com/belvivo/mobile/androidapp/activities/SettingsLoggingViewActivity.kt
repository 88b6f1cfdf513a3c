/*
 * Shows the current log file in a scrolling text view. Each onResume starts a LoadingTask, which
 * shows a progress dialog and reads the whole file off the main thread while counting lines. It
 * then dismisses the dialog, fills the text view, sizes it to the line count and scrolls to the
 * end.
 */
package com.belvivo.mobile.androidapp.activities

import android.os.AsyncTask
import android.view.View
import android.widget.ScrollView

import androidx.appcompat.widget.AppCompatTextView

import com.belvivo.mobile.androidapp.R
import com.belvivo.mobile.androidapp.activities.common.ActivityBase
import com.belvivo.mobile.androidapp.logging.Log

import java.io.FileInputStream
import java.lang.ref.WeakReference

/**
 * Activity showing the content of the current log file.
 */
class SettingsLoggingViewActivity : ActivityBase()
{
    override fun getContentView(): Int = R.layout.activity_settings_logging_view

    override fun onResume()
    {
        super.onResume()

        // Because this runs on every resume, the log is reloaded and entries written while the
        // screen was away appear on return.
        LoadingTask(WeakReference(this)).execute()
    }

    /**
     * Holds the activity weakly so a running task does not keep a destroyed activity alive. Once
     * the activity is gone, each step does nothing or returns an empty result.
     */
    private class LoadingTask(private val activityReference: WeakReference<SettingsLoggingViewActivity>) : AsyncTask<Void, Void, Pair<String?, Int>>()
    {
        override fun onPreExecute()
        {
            super.onPreExecute()

            activityReference.get()?.let { activity ->
                activity.showProgressDialog(R.string.settings_logging_current_logfile_collecting,
                                            R.string.settings_logging_current_logfile_collecting_text)
            }
        }

        override fun doInBackground(vararg params: Void?): Pair<String?, Int>
        {
            // Returns (null, 0) when the activity is gone. A missing log file gives an empty
            // string with zero lines.
            return activityReference.get()?.let { activity ->
                val stringBuilder = StringBuilder()
                var numberOfLines = 0

                val logFile = Log.getLogFile(activity)
                if (logFile.exists())
                {
                    val streamReader = FileInputStream(logFile).reader()
                    streamReader.forEachLine {
                        // appendLine puts back the newline that forEachLine strips from each line.
                        stringBuilder.appendLine(it)
                        numberOfLines++
                    }
                    streamReader.close()
                }
                Pair(stringBuilder.toString(), numberOfLines)
            } ?: Pair(null, 0)
        }

        override fun onPostExecute(result: Pair<String?, Int>)
        {
            super.onPostExecute(result)

            activityReference.get()?.let { activity ->
                activity.dismissProgressDialog()

                val textView = activity.findViewById<AppCompatTextView>(R.id.textview).apply {
                    text = result.first
                    // With zero lines the view keeps its default height. Otherwise it is sized to
                    // the count read, so 250 lines give a 250-line view inside the scroll view.
                    if (result.second > 0)
                        setLines(result.second)
                }

                val scrollView = activity.findViewById<ScrollView>(R.id.scrollview)

                // The short delay lets the new text be laid out before scrolling, so the view ends
                // on the newest entries at the bottom.
                scrollView.postDelayed({ scrollView.fullScroll(View.FOCUS_DOWN) }, 100)
            }
        }
    }
}
