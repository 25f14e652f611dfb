/*
 * Plain JUnit tests of ReflectionHelper reading, setting and calling private members of small
 * nested classes, and of it failing through JUnit's AssertionFailedError when a name is not found.
 */
package com.zenverex.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import junit.framework.AssertionFailedError;

import org.junit.Test;

public class ReflectionHelperTest {

    /**
     * count starts at 1 and add returns count plus both arguments, so after count is set to 4,
     * add(2, 3) gives 9.
     */
    private static class Sample {
        private int count = 1;
        private float ratio = 0.5f;

        /**
         * Boxed Integer parameters match the Integer objects that autoboxing puts in the argument
         * array.
         */
        private int add(Integer a, Integer b) {
            return count + a + b;
        }
    }

    /**
     * A second class with a field of the same name, holding 9.
     */
    private static class Other {
        private int count = 9;
    }

    @Test
    public void readsSetsAndCallsPrivateMembers() {
        Sample sample = new Sample();
        assertEquals(1, ReflectionHelper.getPrivateField(sample, "count"));
        // the cache keyed by bare name must still serve another class's field of that name
        assertEquals(9, ReflectionHelper.getPrivateField(new Other(), "count"));

        ReflectionHelper.setPrivateFieldInt(sample, "count", 4);
        ReflectionHelper.setPrivateFieldFloat(sample, "ratio", 2.5f);
        // ratio is private but visible inside this test class, so it is read directly.
        assertEquals(2.5f, sample.ratio, 0f);
        assertEquals(9, ReflectionHelper.invokePrivateMethod(sample, "add", new Object[] {2, 3}));
    }

    @Test
    public void missingNamesFailThroughJUnitAssert() {
        // Each missing name must raise AssertionFailedError; fail throws a plain AssertionError
        // that this catch does not take, so a call that returns normally fails the test.
        for (Runnable missing : new Runnable[] {
                () -> ReflectionHelper.getPrivateField(new Sample(), "absent"),
                () -> ReflectionHelper.invokePrivateMethod(new Sample(), "absent", new Object[0]),
                () -> ReflectionHelper.setPrivateFieldInt(new Sample(), "absent", 1)}) {
            try {
                missing.run();
                fail("no assertion failed");
            } catch (AssertionFailedError expected) {
            }
        }
    }
}
