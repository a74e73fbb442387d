package com.obtenex.adojni;

import static org.junit.Assert.fail;

import org.junit.Test;

/** Registration stays in force: Register's own usage example is refused. */
public class RegisterTest {

    @Test
    public void registerMainIsRefused() {
        try {
            Register.main(new String[] { "123456789", "987654321" });
            fail("registration was accepted");
        } catch (IllegalArgumentException e) {
            // refused
        }
    }
}
