/*
 * Base class for the other models here, holding status fields: an error flag, a message, a name
 * and value pair, a positive flag and a long, each behind a plain getter and setter.
 */
package com.solmerio.cabdriver.models;

public class IModel {
    private boolean IError;
    private String IMessage;
    private String IName;
    private String IValue;
    private boolean IPositive;
    private long ILong;


    public boolean isIError() {
        return IError;
    }

    public void setIError(boolean IError) {
        this.IError = IError;
    }


    public String getIMessage() {
        return IMessage;
    }

    public void setIMessage(String IMessage) {
        this.IMessage = IMessage;
    }


    public String getIName() {
        return IName;
    }

    public void setIName(String IName) {
        this.IName = IName;
    }


    public String getIValue() {
        return IValue;
    }

    public void setIValue(String IValue) {
        this.IValue = IValue;
    }


    public boolean isIPositive() {
        return IPositive;
    }

    public void setIPositive(boolean IPositive) {
        this.IPositive = IPositive;
    }


    public long getILong() {
        return ILong;
    }

    public void setILong(long ILong) {
        this.ILong = ILong;
    }


    /**
     * Derived, not stored: a new IModel has IError false, so it reports success until
     * setIError(true) is called.
     */
    public boolean isSuccess() {
        return !IError;
    }
}
