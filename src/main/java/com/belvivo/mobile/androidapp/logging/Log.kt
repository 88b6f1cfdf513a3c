/*
 * Configures logback to write the app log to one file under the app's files directory, and
 * forwards the d, w and e calls to the root logger. init prepares the directory, removes an older
 * log file, resets the logback context and starts a fresh file when the current one is too large.
 * It then attaches a file appender and applies the level stored in preferences. The other helpers
 * turn the stored level into display text and expose the log file's location, size and deletion.
 */
package com.belvivo.mobile.androidapp.logging

import android.content.Context

import ch.qos.logback.classic.Level
import ch.qos.logback.classic.LoggerContext
import ch.qos.logback.classic.encoder.PatternLayoutEncoder
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.Appender
import ch.qos.logback.core.FileAppender

import com.belvivo.common.framework.helpers.StringHelper
import com.belvivo.mobile.androidapp.R
import com.belvivo.mobile.common.framework.helpers.PreferencesHelper

import java.io.File

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class Log {

    companion object {

        /** 300 kB */
        private const val maxSize = 300 * 1024L
        /**
         * Lock that keeps concurrent init calls from reconfiguring logback at the same time.
         */
        private val syncRoot = Any()

        fun init(context: Context) {
            var isNewLog = false

            synchronized(syncRoot) {
                val logFile = getLogFile(context)
                val logFileDir = logFile.parentFile
                if (logFileDir != null && !logFileDir.exists()) {
                    logFileDir.mkdirs()
                }

                // Delete old log file.
                val oldLogFile = getOldLogFile(context)
                if (oldLogFile.exists()) {
                    oldLogFile.delete()
                }

                // On the first application start, set logging to "On" by default.
                if (!PreferencesHelper.isStored(context, R.string.pref_logging_enabled_key)) {
                    // The default is written only when the key was never stored, so a user's
                    // choice to disable logging survives later starts.
                    PreferencesHelper.setBool(context, R.string.pref_logging_enabled_key, true)
                }

                val loggerContext = LoggerFactory.getILoggerFactory() as LoggerContext
                // In logback, stopping the context resets it and detaches earlier appenders, so a
                // repeated init does not stack a second file appender.
                loggerContext.stop()

                // The new log file is created if the size of the last log file exceeds the limit.
                if (logFile.length() > maxSize) {
                    // The size is checked only here at init. For example, a 310,000-byte log
                    // exceeds the 307,200-byte limit and is deleted, so the appender starts an
                    // empty file. During one run the file can grow past the limit.
                    logFile.delete()
                    isNewLog = true
                }

                // Create appenders
                val appenders = mutableListOf<Appender<ILoggingEvent>>()

                val fileEncoder = PatternLayoutEncoder()
                fileEncoder.context = loggerContext
                fileEncoder.pattern = "%d{yyyy-MM-dd HH:mm:ss.SSS} 1.2.12.10[274] [%thread] %-5level - %msg%n"
                // The encoder is started before the appender that uses it, and the appender is
                // started only once its file and encoder are set.
                fileEncoder.start()

                val fileAppender = FileAppender<ILoggingEvent>()
                fileAppender.context = loggerContext
                fileAppender.file = logFile.absolutePath
                fileAppender.encoder = fileEncoder
                fileAppender.start()
                appenders.add(fileAppender)

                // Add appenders to logger
                val rootLogger = getLogger() as ch.qos.logback.classic.Logger
                for (appender in appenders) { rootLogger.addAppender(appender) }
                // The preference is read on every init, so a changed level takes effect at the
                // next init. When logging is disabled, the level is Level.OFF.
                rootLogger.level = getLevelFromPreferences(context)
            }

            // After the logger initialization.
            if (isNewLog) { w("New log file started.s") }
            d("Logging initialized.")
        }

        fun d(message: String) = getLogger().debug(message)

        fun w(message: String) = getLogger().warn(message)
        fun w(message: String, throwable: Throwable) = getLogger().warn(message, throwable)

        fun e(message: String) = getLogger().error(message)
        fun e(message: String, throwable: Throwable) = getLogger().error(message, throwable)

        fun getReadableFromPreferences(context: Context): String {
            val enabled = PreferencesHelper.getBool(context, R.string.pref_logging_enabled_key, true)
            if (!enabled) {
                return context.getString(R.string.disabled)
            }

            // Mirrors getLevelFromPreferences: a missing, empty or unknown value shows as warning,
            // matching the WARN default level.
            val value = StringHelper.getNullIfEmpty(PreferencesHelper.getString(context, R.string.pref_logging_level_key)) ?: "w"
            return when (value) {
                "e" -> context.getString(R.string.settings_logging_level_error)
                "w" -> context.getString(R.string.settings_logging_level_warning)
                "d" -> context.getString(R.string.settings_logging_level_debug)
                else -> context.getString(R.string.settings_logging_level_warning)
            }
        }

        fun getLogFile(context: Context): File = File(getLogsDir(context), "eWayAndroidLog.txt")

        /**
         * Null separates a missing file from an existing empty one, which returns 0.
         */
        fun getFileSize(context: Context): Long? {
            val file = getLogFile(context)

            if (!file.exists()) {
                return null;
            }

            return file.length()
        }

        fun deleteLogFile(context: Context) {
            getLogFile(context).delete()
        }

        private fun getLevelFromPreferences(context: Context): Level {
            val enabled = PreferencesHelper.getBool(context, R.string.pref_logging_enabled_key, true)
            if (!enabled) {
                return Level.OFF
            }

            val value = StringHelper.getNullIfEmpty(PreferencesHelper.getString(context, R.string.pref_logging_level_key)) ?: return getDefaultLevel()

            return when (value) {
                "e" -> Level.ERROR
                "w" -> Level.WARN
                "d" -> Level.DEBUG
                else -> getDefaultLevel()
            }
        }

        private fun getDefaultLevel() = Level.WARN

        /**
         * Every message goes to the root logger, the one init attaches the file appender to.
         */
        private fun getLogger() = LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME)

        private fun getOldLogFile(context: Context): File = File(getLogsDir(context), "WcfLogger.txt")

        private fun getLogsDir(context: Context): File = File(context.filesDir, "logger")
    }
}
