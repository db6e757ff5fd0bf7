/*
 * Process-wide id source: getMe returns one instance, built by the holder class on first use,
 * whose AtomicLong starts at a random value. Each getter atomically increments it and returns the
 * new value, either as a long or as a string.
 */
package net.cylalix.app.eyu.tim.common;

import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

public class MessageIdHelper {

    private AtomicLong counter;

    private MessageIdHelper() {
        // just a seed
        counter = new AtomicLong(new Random(System.nanoTime()).nextLong());
    }

    public static MessageIdHelper getMe() {
        return MessageIdHelperHolder.INSTANCE;
    }

    /**
     * 获取String类型的ID
     */
    public String getStringId() {
        long id = counter.incrementAndGet();
        return String.valueOf(id);
    }

    public long getLongId() {
        return counter.incrementAndGet();
    }

    private static class MessageIdHelperHolder {
        public static final MessageIdHelper INSTANCE = new MessageIdHelper();
    }
}
