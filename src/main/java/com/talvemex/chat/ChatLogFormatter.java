package com.talvemex.chat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formats the chat log: one line a message, led by its date and time.
 */
public class ChatLogFormatter extends Formatter {

    private final SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public synchronized String format(LogRecord record) {
        return "[" + date.format(new Date(record.getMillis())) + "] " + formatMessage(record) + System.lineSeparator();
    }
}
