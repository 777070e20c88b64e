package com.fendatro;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the tests: Robolectric, and a fresh SDK process state after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {

    @After
    public void resetProcess() throws Exception {
        TestSupport.resetProcessState();
    }
}
