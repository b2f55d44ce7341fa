/*
 * Extends User with a driver's document photo references, vehicle and service settings, amenity
 * flags, bank details and rating statistics, all kept in private fields behind getter and setter
 * pairs. No method computes, checks or links anything: every setter stores its argument as given
 * and every getter returns the stored value. So any consistency between related fields, such as an
 * id and its text or totals and per-star counts, must come from whoever fills the object. Fields
 * never set keep Java defaults: null for the String fields, 0 for the ints and 0.0f for average.
 */
package com.solmerio.cabdriver.models;

public class DriverFull extends User {
    /**
     * Each foto_* field is a plain String; nothing here reads, loads or checks what it refers to,
     * and one never set stays null, so callers must null-check it before use.
     */
    private String foto_dni;
    private String foto_licencia;
    private String foto_auto;
    private String foto_soat;
    private String foto_certificado_operaciones;

    private String foto_credencial;
    private String foto_tarjeta;
    private String foto_tarjeta_seguridad_vial;
    private String foto_habilitacion;
    /**
     * foto_dni_reverso and foto_licencia_reverso are separate from foto_dni and foto_licencia;
     * setting one side never fills the other.
     */
    private String foto_dni_reverso;
    private String foto_licencia_reverso;
    private String foto_antecedentes;
    /**
     * vencimiento_soat is kept as text, not a date type, so no parsing or format check happens
     * here; any comparison with another date has to parse it first.
     */
    private String vencimiento_soat;

    /**
     * These ids default to 0 when never set, and the setters accept 0 or negative values, so this
     * class alone cannot tell a stored 0 from an unset id.
     */
    private int id_marca;
    private int id_type_vehicle;
    private int id_type_service;
    /**
     * tipo_servicio is stored apart from id_type_service; calling one setter leaves the other
     * unchanged, so both must be set together to stay in step.
     */
    private String tipo_servicio;
    private String color;

    /**
     * wifi and factura, like the flags below, are ints rather than booleans, and the setters take
     * any int, so code reading them must choose between testing for 1 and testing for non-zero.
     */
    private int wifi;
    private int factura;

    /**
     * aire_acondicionado through maletas share one contract: each is stored unchecked and reads 0
     * until its own setter runs.
     */
    private int aire_acondicionado;
    private int mascota;
    private int aeropuerto;
    private int playa;
    private int cargador;
    private int cable_auxiliar;
    private int silla_ruedas;
    private int maletas;


    /**
     * numero_pasajeros is an unchecked int: 0 is both the unset default and a storable value, and
     * negative numbers are accepted too.
     */
    private int numero_pasajeros;

    /**
     * numero_cuenta, banco and cci are three independent Strings; none is derived from another,
     * and each stays null until its own setter is called.
     */
    private String numero_cuenta;
    private String banco;
    private String cci;



    /**
     * These totals are stored counts, not computed from any list in this class, so they change
     * only through their setters.
     */
    private int total_carreras;
    private int total_opiniones;
    private int total_favoritos;
    /**
     * average and estrellas are set separately and nothing rounds one into the other, so average
     * 4.6f can sit beside estrellas 0 if only setAverage was called.
     */
    private float average;
    private int estrellas;
    private String firebase;
    private String codigo_referido;


    /**
     * wifi_clave is not tied to the wifi flag: a value can be stored while wifi is 0, and setting
     * wifi to 0 does not clear it.
     */
    private String wifi_clave;
    /**
     * Each star level from 5 down to 1 has a num and a bar int, set independently. Nothing here
     * keeps a bar in proportion to its num or makes the five nums add up to total_opiniones; nums
     * of 3, 1, 0, 0, 0 describe four ratings only if total_opiniones was also set to 4.
     */
    private int rating_5_num;
    private int rating_5_bar;
    private int rating_4_num;
    private int rating_4_bar;
    private int rating_3_num;
    private int rating_3_bar;
    private int rating_2_num;
    private int rating_2_bar;
    private int rating_1_num;
    private int rating_1_bar;


    public String getFirebase() {
        return firebase;
    }

    public void setFirebase(String firebase) {
        this.firebase = firebase;
    }

    public String getCodigo_referido() {
        return codigo_referido;
    }

    public void setCodigo_referido(String codigo_referido) {
        this.codigo_referido = codigo_referido;
    }

    public String getVencimiento_soat() {
        return vencimiento_soat;
    }

    public void setVencimiento_soat(String vencimiento_soat) {
        this.vencimiento_soat = vencimiento_soat;
    }

    public int getId_marca() {
        return id_marca;
    }

    public void setId_marca(int id_marca) {
        this.id_marca = id_marca;
    }

    public int getId_type_vehicle() {
        return id_type_vehicle;
    }

    public void setId_type_vehicle(int id_type_vehicle) {
        this.id_type_vehicle = id_type_vehicle;
    }

    public int getId_type_service() {
        return id_type_service;
    }

    public void setId_type_service(int id_type_service) {
        this.id_type_service = id_type_service;
    }

    public String getTipo_servicio() {
        return tipo_servicio;
    }

    public void setTipo_servicio(String tipo_servicio) {
        this.tipo_servicio = tipo_servicio;
    }

    public int getNumero_pasajeros() {
        return numero_pasajeros;
    }

    public void setNumero_pasajeros(int numero_pasajeros) {
        this.numero_pasajeros = numero_pasajeros;
    }

    public String getFoto_dni_reverso() {
        return foto_dni_reverso;
    }

    public void setFoto_dni_reverso(String foto_dni_reverso) {
        this.foto_dni_reverso = foto_dni_reverso;
    }

    public String getFoto_licencia_reverso() {
        return foto_licencia_reverso;
    }

    public void setFoto_licencia_reverso(String foto_licencia_reverso) {
        this.foto_licencia_reverso = foto_licencia_reverso;
    }

    public String getFoto_auto() {
        return foto_auto;
    }

    public void setFoto_auto(String foto_auto) {
        this.foto_auto = foto_auto;
    }

    public String getFoto_licencia() {
        return foto_licencia;
    }

    public void setFoto_licencia(String foto_licencia) {
        this.foto_licencia = foto_licencia;
    }

    public String getFoto_soat() {
        return foto_soat;
    }

    public void setFoto_soat(String foto_soat) {
        this.foto_soat = foto_soat;
    }

    public String getFoto_dni() {
        return foto_dni;
    }

    public void setFoto_dni(String foto_dni) {
        this.foto_dni = foto_dni;
    }


    public String getFoto_tarjeta() {
        return foto_tarjeta;
    }

    public void setFoto_tarjeta(String foto_tarjeta) {
        this.foto_tarjeta = foto_tarjeta;
    }


    public String getFoto_certificado_operaciones() {
        return foto_certificado_operaciones;
    }

    public void setFoto_certificado_operaciones(String foto_certificado_operaciones) {
        this.foto_certificado_operaciones = foto_certificado_operaciones;
    }

    public String getFoto_credencial() {
        return foto_credencial;
    }

    public void setFoto_credencial(String foto_credencial) {
        this.foto_credencial = foto_credencial;
    }

    public String getFoto_tarjeta_seguridad_vial() {
        return foto_tarjeta_seguridad_vial;
    }

    public void setFoto_tarjeta_seguridad_vial(String foto_tarjeta_seguridad_vial) {
        this.foto_tarjeta_seguridad_vial = foto_tarjeta_seguridad_vial;
    }

    public String getFoto_habilitacion() {
        return foto_habilitacion;
    }

    public void setFoto_habilitacion(String foto_habilitacion) {
        this.foto_habilitacion = foto_habilitacion;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getAire_acondicionado() {
        return aire_acondicionado;
    }

    public void setAire_acondicionado(int aire_acondicionado) {
        this.aire_acondicionado = aire_acondicionado;
    }

    public int getWifi() {
        return wifi;
    }

    public void setWifi(int wifi) {
        this.wifi = wifi;
    }

    public int getFactura() {
        return factura;
    }

    public void setFactura(int factura) {
        this.factura = factura;
    }

    public int getMascota() {
        return mascota;
    }

    public void setMascota(int mascota) {
        this.mascota = mascota;
    }

    public int getAeropuerto() {
        return aeropuerto;
    }

    public void setAeropuerto(int aeropuerto) {
        this.aeropuerto = aeropuerto;
    }

    public int getPlaya() {
        return playa;
    }

    public void setPlaya(int playa) {
        this.playa = playa;
    }

    public int getCargador() {
        return cargador;
    }

    public void setCargador(int cargador) {
        this.cargador = cargador;
    }

    public int getCable_auxiliar() {
        return cable_auxiliar;
    }

    public void setCable_auxiliar(int cable_auxiliar) {
        this.cable_auxiliar = cable_auxiliar;
    }

    public int getSilla_ruedas() {
        return silla_ruedas;
    }

    public void setSilla_ruedas(int silla_ruedas) {
        this.silla_ruedas = silla_ruedas;
    }

    public int getMaletas() {
        return maletas;
    }

    public void setMaletas(int maletas) {
        this.maletas = maletas;
    }

    public String getWifi_clave() {
        return wifi_clave;
    }

    public void setWifi_clave(String wifi_clave) {
        this.wifi_clave = wifi_clave;
    }

    public String getNumero_cuenta() {
        return numero_cuenta;
    }

    public void setNumero_cuenta(String numero_cuenta) {
        this.numero_cuenta = numero_cuenta;
    }

    public String getBanco() {
        return banco;
    }

    public void setBanco(String banco) {
        this.banco = banco;
    }

    public String getCci() {
        return cci;
    }

    public void setCci(String cci) {
        this.cci = cci;
    }

    public int getEstrellas() {
        return estrellas;
    }

    public void setEstrellas(int estrellas) {
        this.estrellas = estrellas;
    }

    public float getAverage() {
        return average;
    }

    public void setAverage(float average) {
        this.average = average;
    }

    public int getTotal_opiniones() {
        return total_opiniones;
    }

    public void setTotal_opiniones(int total_opiniones) {
        this.total_opiniones = total_opiniones;
    }

    public int getTotal_favoritos() {
        return total_favoritos;
    }

    public void setTotal_favoritos(int total_favoritos) {
        this.total_favoritos = total_favoritos;
    }

    public int getTotal_carreras() {
        return total_carreras;
    }

    public void setTotal_carreras(int total_carreras) {
        this.total_carreras = total_carreras;
    }

    /**
     * The rating accessors list bar before num, unlike the field order; each pair is matched by
     * the star digit in its name, not by position.
     */
    public int getRating_5_bar() {
        return rating_5_bar;
    }

    public void setRating_5_bar(int rating_5_bar) {
        this.rating_5_bar = rating_5_bar;
    }

    public int getRating_5_num() {
        return rating_5_num;
    }

    public void setRating_5_num(int rating_5_num) {
        this.rating_5_num = rating_5_num;
    }

    public int getRating_4_bar() {
        return rating_4_bar;
    }

    public void setRating_4_bar(int rating_4_bar) {
        this.rating_4_bar = rating_4_bar;
    }

    public int getRating_4_num() {
        return rating_4_num;
    }

    public void setRating_4_num(int rating_4_num) {
        this.rating_4_num = rating_4_num;
    }

    public int getRating_3_bar() {
        return rating_3_bar;
    }

    public void setRating_3_bar(int rating_3_bar) {
        this.rating_3_bar = rating_3_bar;
    }

    public int getRating_3_num() {
        return rating_3_num;
    }

    public void setRating_3_num(int rating_3_num) {
        this.rating_3_num = rating_3_num;
    }

    public int getRating_2_bar() {
        return rating_2_bar;
    }

    public void setRating_2_bar(int rating_2_bar) {
        this.rating_2_bar = rating_2_bar;
    }

    public int getRating_2_num() {
        return rating_2_num;
    }

    public void setRating_2_num(int rating_2_num) {
        this.rating_2_num = rating_2_num;
    }

    public int getRating_1_bar() {
        return rating_1_bar;
    }

    public void setRating_1_bar(int rating_1_bar) {
        this.rating_1_bar = rating_1_bar;
    }

    public int getRating_1_num() {
        return rating_1_num;
    }

    public void setRating_1_num(int rating_1_num) {
        this.rating_1_num = rating_1_num;
    }

    /**
     * Returns null until setFoto_antecedentes is called, like every other String getter in this
     * class.
     */
    public String getFoto_antecedentes() {
        return foto_antecedentes;
    }

    public void setFoto_antecedentes(String foto_antecedentes) {
        this.foto_antecedentes = foto_antecedentes;
    }



}
