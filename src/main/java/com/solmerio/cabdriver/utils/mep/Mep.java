/*
 * Declares an empty class with no fields or methods.
 */
package com.solmerio.cabdriver.utils.mep;

public class Mep {
}
