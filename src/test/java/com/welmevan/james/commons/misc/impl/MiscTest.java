/*
 * Tests the logging helpers, the UID generator and Assertion. Log output is captured through
 * LogCapture. Logger must put module, method and thread into the MDC for the duration of each call
 * and clear them afterwards. PerformanceLogger must add the entry or exit event to the MDC. The
 * UID tests check the four-part id format and both counters. Assertion must log at FATAL and throw
 * only when its condition is false.
 */
package com.welmevan.james.commons.misc.impl;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.MDC;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class MiscTest {

    @Test
    void loggerPutsModuleMethodAndThreadInTheMdcDuringTheCall() {
        LogCapture log = LogCapture.on("test.logger", Level.DEBUG);
        // The module given here is what appears under james.log.module for every call made through
        // this logger.
        Logger logger = Logger.getLogger("test.logger", new Logger.Module("MOD"));
        logger.fatal("m1", "fatal");
        logger.error("m2", "error", new RuntimeException());
        logger.warn("m3", "warn");
        logger.info("m4", "info");
        logger.debug("m5", "debug");

        assertEquals(List.of(Level.FATAL, Level.ERROR, Level.WARN, Level.INFO, Level.DEBUG),
                log.events.stream().map(e -> e.getLevel()).toList());
        assertEquals("fatal\nerror\nwarn\ninfo\ndebug\n", log.messages());
        // Each of the five calls recorded its own method name, m1 to m5, with the shared module
        // and a thread id.
        for (int i = 0; i < 5; i++) {
            Map<String, Object> mdc = log.mdc.get(i);
            assertEquals("MOD", mdc.get("james.log.module"));
            assertEquals("m" + (i + 1), mdc.get("james.log.method"));
            assertNotNull(mdc.get("james.log.threadID"));
        }
        // After the calls, the module and method entries are removed from the MDC again.
        assertNull(MDC.get("james.log.module"));
        assertNull(MDC.get("james.log.method"));

        // Raising the underlying log4j level to WARN suppresses info and debug, so the count stays
        // at five.
        org.apache.log4j.Logger.getLogger("test.logger").setLevel(Level.WARN);
        logger.info("m6", "not logged");
        logger.debug("m7", "not logged");
        assertEquals(5, log.events.size());
    }

    @Test
    void performanceLoggerSendsEntryAndExitEventsToThePerfLogger() {
        // The performance logger named "test.perf" writes to the log4j logger "perf.test.perf", so
        // the capture is attached there.
        LogCapture log = LogCapture.on("perf.test.perf", Level.DEBUG);
        PerformanceLogger plog = PerformanceLogger.getLogger("test.perf");
        plog.info("work", PerformanceLogger.Event.METHOD_ENTRY);
        plog.debug("work", PerformanceLogger.Event.METHOD_EXIT);

        // METHOD_ENTRY and METHOD_EXIT appear in the MDC as ENTRY and EXIT, and the event key is
        // cleared after the call.
        assertEquals("ENTRY", log.mdc.get(0).get("james.plog.event"));
        assertEquals("EXIT", log.mdc.get(1).get("james.plog.event"));
        assertEquals("work", log.mdc.get(1).get("james.log.method"));
        assertNull(MDC.get("james.plog.event"));
    }

    @Test
    void uidGeneratorGivesANewIdEachCall() {
        // Ids are the prefix followed by four dot-separated parts: a millisecond time offset, four
        // digits, a six-digit count and a six-digit per-generator sequence. For the third call,
        // the last part is 000003.
        UIDGenerator gen = new UIDGenerator("ID-");
        Set<String> ids = new HashSet<>();
        long since2000 = System.currentTimeMillis() - 946684800000L;
        for (int i = 1; i <= 3; i++) {
            String id = gen.getUID();
            assertTrue(ids.add(id));
            assertTrue(id.startsWith("ID-"));
            String[] parts = id.substring(3).split("\\.");
            assertEquals(4, parts.length);
            // The first part must be within one minute of the offset computed from the current
            // time.
            assertTrue(Math.abs(Long.parseLong(parts[0]) - since2000) < 60000);
            assertTrue(parts[1].matches("\\d{4}"));
            assertTrue(parts[2].matches("\\d{6}"));
            assertEquals(String.format("%06d", i), parts[3]);
        }
        String other = new UIDGenerator().getUID();
        String[] parts = other.split("\\.");
        assertEquals("000001", parts[3]);
        // A new generator restarts its own sequence at 000001, but the third part differs from the
        // earlier ids, which shows that this count is shared across generators.
        assertNotEquals(ids.iterator().next().split("\\.")[2], parts[2]); // the global count moves on
    }

    @Test
    void assertionLogsAndThrowsOnFalse() {
        LogCapture log = LogCapture.on(Assertion.class.getName(), Level.DEBUG);
        // A true condition logs nothing and does not throw.
        Assertion.test(true, "fine");
        assertTrue(log.events.isEmpty());

        Assertion.Exception e = assertThrows(Assertion.Exception.class, () -> Assertion.test(false, "broken rule"));
        // The message starts with "Assertion Failed:" directly followed by the text. The failure
        // is logged at FATAL.
        assertTrue(e.getMessage().startsWith("Assertion Failed:broken rule"));
        assertEquals(Level.FATAL, log.events.get(0).getLevel());
        assertTrue(log.messages().contains("broken rule"));

        // throwException throws without testing any condition.
        assertThrows(Assertion.Exception.class, () -> Assertion.throwException("always"));
    }
}
