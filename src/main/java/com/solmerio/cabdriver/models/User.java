package com.solmerio.cabdriver.models;

/**
 * The driver's account as the server sends it on login, register and check, and as Pref stores it.
 * Replies also carry IError, IMessage and IName (the field a register error refers to).
 */
public class User extends IModel {
    private int id;
    /**
     * Session token sent with every request. Null or empty when nobody is logged in.
     */
    private String token;
    private String usuario;
    private String clave;
    private String nombre;
    private String apellido;
    private String email;
    private String celular;
    private String dni;
    /**
     * Photo URL from the server, or a local file path while registering.
     */
    private String foto;

    /**
     * Vehicle data. The year is kept as the text the driver typed.
     */
    private String marca;
    private String modelo;
    private String ano_fabricacion;
    private String placa;

    /**
     * True only when a session token is present.
     */
    public boolean logged() {
        return token != null && !token.isEmpty();
    }

    /**
     * Name and surname separated by a space; a missing part is left out.
     */
    public String getNombreCompleto() {
        return ((nombre == null ? "" : nombre) + " " + (apellido == null ? "" : apellido)).trim();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public String getUsuario() {
        return usuario;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getApellido() {
        return apellido;
    }

    public void setApellido(String apellido) {
        this.apellido = apellido;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public String getDni() {
        return dni;
    }

    public void setDni(String dni) {
        this.dni = dni;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getMarca() {
        return marca;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getAno_fabricacion() {
        return ano_fabricacion;
    }

    public void setAno_fabricacion(String ano_fabricacion) {
        this.ano_fabricacion = ano_fabricacion;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }
}
