package com.solmerio.cabdriver.models;

import java.util.List;

/**
 * The driver's referral code, the invitation text to share, and the drivers who used the code.
 */
public class Refer {
    private String codigo;
    private String mensaje;
    private List<User> users;

    public String getCodigo() {
        return codigo;
    }

    public String getMensaje() {
        return mensaje;
    }

    public List<User> getUsers() {
        return users;
    }
}
