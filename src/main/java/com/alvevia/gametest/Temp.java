/*
 * Declares an empty public class with no fields or methods.
 */
package com.alvevia.gametest;

public class Temp {
}
