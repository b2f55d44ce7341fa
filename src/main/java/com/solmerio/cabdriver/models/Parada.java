package com.solmerio.cabdriver.models;

/**
 * One stop of a race with several stops. It is read and drawn like any other Point.
 */
public class Parada extends Point {
}
