/*
 * Three card shapes; the ordinal is the last base-3 digit of the sprite index.
 */
package e.murak.setgame.model;

public enum Shape {
    RECTANGLE, OVAL, WAVE;
}
