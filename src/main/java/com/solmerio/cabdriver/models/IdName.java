package com.solmerio.cabdriver.models;

/**
 * An id with its display name, as the register lists send them; spinners show the name.
 */
public class IdName {
    public int id;
    public String name;

    public IdName(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
