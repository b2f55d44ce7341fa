/*
 * Holds one payment record as stored values: id, fecha, origen and direccion, an efectivo flag and
 * several float amounts, each behind a plain getter and setter, with status fields inherited from
 * IModel.
 */
package com.solmerio.cabdriver.models;

public class Payment extends IModel {
    private int id;
    private String fecha;
    private String origen;
    private String direccion;
    /**
     * efectivo is a boolean, while Race keeps its payment method as an int code, so mapping
     * between the two needs an explicit check such as metodo == Race.METHOD_CASH.
     */
    private boolean efectivo;

    /**
     * base, espera, peaje, estacionamiento, desvio and total are independent floats; total is not
     * computed from the parts here, so base 10 and peaje 2 leave total at 0.0f until setTotal
     * runs.
     */
    private float base;
    private float espera;
    private float peaje;
    private float estacionamiento;
    private float desvio;
    private float total;

    /**
     * pagar and ganancia are stored values too; nothing here splits total between them, so pagar
     * plus ganancia need not equal total.
     */
    private float pagar;
    private float ganancia;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getOrigen() {
        return origen;
    }

    public void setOrigen(String origen) {
        this.origen = origen;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public boolean isEfectivo() {
        return efectivo;
    }

    public void setEfectivo(boolean efectivo) {
        this.efectivo = efectivo;
    }

    public float getBase() {
        return base;
    }

    public void setBase(float base) {
        this.base = base;
    }

    public float getEspera() {
        return espera;
    }

    public void setEspera(float espera) {
        this.espera = espera;
    }

    public float getPeaje() {
        return peaje;
    }

    public void setPeaje(float peaje) {
        this.peaje = peaje;
    }

    public float getEstacionamiento() {
        return estacionamiento;
    }

    public void setEstacionamiento(float estacionamiento) {
        this.estacionamiento = estacionamiento;
    }

    public float getDesvio() {
        return desvio;
    }

    public void setDesvio(float desvio) {
        this.desvio = desvio;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public float getPagar() {
        return pagar;
    }

    public void setPagar(float pagar) {
        this.pagar = pagar;
    }

    public float getGanancia() {
        return ganancia;
    }

    public void setGanancia(float ganancia) {
        this.ganancia = ganancia;
    }
}
