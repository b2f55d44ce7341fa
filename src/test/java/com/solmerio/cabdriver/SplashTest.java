package com.solmerio.cabdriver;

import android.content.Intent;

import com.solmerio.cabdriver.activities.VLogin;
import com.solmerio.cabdriver.activities.VSplash;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SplashTest extends AppTest {

    @Test
    public void withoutSessionOpensLogin() {
        VSplash splash = start(VSplash.class, new Intent());
        assertEquals(VLogin.class.getName(), next(splash).getComponent().getClassName());
    }
}
