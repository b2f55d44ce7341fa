package com.solmerio.cabdriver.models;

/**
 * A phone contact that can be invited by SMS.
 */
public class Contact {
    private String name;
    private String number;
    /**
     * Whether the driver picked this contact in the list.
     */
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
