/*
 * Represents one ride: string constants for its state, int codes for its payment method, origin
 * and destination points, a price breakdown, timing values, a scheduled time and a list of stops,
 * plus IModel status fields. Each accessor stores or returns its field as given. Only isProgramado
 * and isParent derive anything, each by testing whether a stored number is above zero.
 */
package com.solmerio.cabdriver.models;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes only Race's own fields: IModel is not Serializable, so its status
 * fields come back at defaults through IModel's no-arg constructor, and origen, destino and every
 * Parada must also be serializable or writing throws NotSerializableException.
 */
public class Race extends IModel implements Serializable {
    /**
     * Values for estado; setEstado accepts any String, so a state is recognised only through an
     * exact, case-sensitive match such as Race.INICIADO.equals(estado), and an estado never set is
     * null and matches none of them.
     */
    public static final String ESPERANDO = "esperando";
    public static final String EN_CAMINO = "en_camino";
    public static final String INICIADO = "iniciado";
    public static final String FINALIZADO = "finalizado";
    public static final String CANCELADO = "cancelado";
    public static final String PAGADO = "pagado";



    /**
     * Codes for metodo; setMetodo does not check the range, and because an unset int is 0, a Race
     * whose metodo was never set reads as METHOD_CASH.
     */
    public static final int METHOD_CASH = 0;
    public static final int METHOD_CARD = 1;
    public static final int METHOD_CORP = 2;
    public static final int METHOD_CORP_CARD = 3;
    

    private int id;
    /**
     * idparent drives isParent: any value above 0 makes that test true.
     */
    private int idparent;
    private int metodo;
    private String cliente;
    private String telefono;
    /**
     * origen and destino default to null, and their getters return the stored references rather
     * than copies.
     */
    private Point origen;
    private Point destino;
    private String referencia;
    private float distancia;
    private int duracion;

    private int time_left;
    private String estado;
    /**
     * precio_total is its own field, not a sum of precio, precio_promo, precio_espera,
     * precio_peaje, precio_estacionamiento and precio_desvio; each is set separately.
     */
    private float precio;
    private float precio_promo;
    private float precio_espera;
    private float precio_peaje;
    private float precio_estacionamiento;
    private float precio_desvio;
    private float precio_total;

    private int tiempo_espera;
    private int tiempo_pausa;
    private float km_desvio;
    private float promedio;

    /**
     * fecha_programado is a long defaulting to 0, which isProgramado treats as not scheduled.
     */
    private long fecha_programado;
    private String mapa;
    private int id_siguiente_parada;

    /**
     * pausado is set independently of estado and tiempo_pausa; changing one never updates the
     * others.
     */
    private boolean pausado;
    /**
     * paradas stays null until setParadas runs; getParadas hands back that same list, so edits to
     * it appear in this Race and callers must handle null.
     */
    private List<Parada> paradas;

    public boolean isPausado() {
        return pausado;
    }

    public List<Parada> getParadas() {
        return paradas;
    }

    public void setParadas(List<Parada> paradas) {
        this.paradas = paradas;
    }

    public void setPausado(boolean pausado) {
        this.pausado = pausado;
    }

    public int getTiempo_pausa() {
        return tiempo_pausa;
    }

    public void setTiempo_pausa(int tiempo_pausa) {
        this.tiempo_pausa = tiempo_pausa;
    }

    public String getMapa() {
        return mapa;
    }

    public void setMapa(String mapa) {
        this.mapa = mapa;
    }

    public int getIdparent() {
        return idparent;
    }

    public int getMetodo() {
        return metodo;
    }

    public void setMetodo(int metodo) {
        this.metodo = metodo;
    }

    public void setIdparent(int idparent) {
        this.idparent = idparent;
    }

    public int getId() {
        return id;
    }


    public void setId(int id) {
        this.id = id;
    }




    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public Point getOrigen() {
        return origen;
    }

    public float getPrecio_promo() {
        return precio_promo;
    }

    public void setPrecio_promo(float precio_promo) {
        this.precio_promo = precio_promo;
    }

    public void setOrigen(Point origen) {
        this.origen = origen;
    }

    public Point getDestino() {
        return destino;
    }

    public void setDestino(Point destino) {
        this.destino = destino;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public float getDistancia() {
        return distancia;
    }

    public void setDistancia(float distancia) {
        this.distancia = distancia;
    }

    public int getDuracion() {
        return duracion;
    }

    public void setDuracion(int duracion) {
        this.duracion = duracion;
    }

    public int getTime_left() {
        return time_left;
    }

    public void setTime_left(int time_left) {
        this.time_left = time_left;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public float getPrecio() {
        return precio;
    }

    public void setPrecio(float precio) {
        this.precio = precio;
    }

    public float getPrecio_espera() {
        return precio_espera;
    }

    public void setPrecio_espera(float precio_espera) {
        this.precio_espera = precio_espera;
    }

    public float getPrecio_peaje() {
        return precio_peaje;
    }

    public void setPrecio_peaje(float precio_peaje) {
        this.precio_peaje = precio_peaje;
    }

    public float getPrecio_estacionamiento() {
        return precio_estacionamiento;
    }

    public void setPrecio_estacionamiento(float precio_estacionamiento) {
        this.precio_estacionamiento = precio_estacionamiento;
    }

    public float getPrecio_desvio() {
        return precio_desvio;
    }

    public void setPrecio_desvio(float precio_desvio) {
        this.precio_desvio = precio_desvio;
    }

    public float getPrecio_total() {
        return precio_total;
    }

    public void setPrecio_total(float precio_total) {
        this.precio_total = precio_total;
    }

    public int getTiempo_espera() {
        return tiempo_espera;
    }

    public void setTiempo_espera(int tiempo_espera) {
        this.tiempo_espera = tiempo_espera;
    }

    public float getKm_desvio() {
        return km_desvio;
    }

    public void setKm_desvio(float km_desvio) {
        this.km_desvio = km_desvio;
    }

    public float getPromedio() {
        return promedio;
    }

    public void setPromedio(float promedio) {
        this.promedio = promedio;
    }

    public long getFecha_programado() {
        return fecha_programado;
    }

    public void setFecha_programado(long fecha_programado) {
        this.fecha_programado = fecha_programado;
    }

    public int getId_siguiente_parada() {
        return id_siguiente_parada;
    }

    public void setId_siguiente_parada(int id_siguiente_parada) {
        this.id_siguiente_parada = id_siguiente_parada;
    }

    /**
     * True only for a positive fecha_programado: 5 gives true, while the default 0 or any negative
     * value gives false.
     */
    public boolean isProgramado() {
        return getFecha_programado() > 0;
    }

    /**
     * True only when idparent is above 0: idparent 12 gives true, while the default 0 or -1 gives
     * false.
     */
    public boolean isParent() {
        return getIdparent() > 0;
    }
}
