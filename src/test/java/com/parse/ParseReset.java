package com.parse;

/**
 * Parse keeps its client set up for the whole process; this lets a test set it up again, with the
 * package's own reset, so that one test can stand in for the backend's answers.
 */
public final class ParseReset {

    private ParseReset() {
    }

    public static void initialize(Parse.Configuration configuration) {
        // the offline command queue is left as it is: it cannot shut down under the test host
        Parse.eventuallyQueue = null;
        Parse.destroy();
        Parse.initialize(configuration);
    }
}
