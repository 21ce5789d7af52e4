package com.utility.app;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest extends Host {
    @Test
    public void startRunsTheEngine() {
        assertTrue(called("Core.Init(0, com.utility.app.StartActivity)"));
        assertTrue(called("Core.AppActivate()"));
    }
}
