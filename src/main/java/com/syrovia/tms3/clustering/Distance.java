/*
 * Generic distance between two values of the same type.
 */
package com.syrovia.tms3.clustering;

public interface Distance<E> {
    public double distance(E x, E y);
}
