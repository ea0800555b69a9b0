package com.syrovia.tms3.common;

/**
 * Interface Distance<E>
 * 
 * Interface implemented by multidimensional distances. Defines the distance method.
 * 
 * @params <E> The type of multidimensional objects to compute distances among.
 * 
 */
public interface Distance<E>
{
	/**
	 * Method double distance(E E1, E E2)
	 * 
	 * Returns the distance between two multidimensional objects.
	 * 
	 * @params <E1> The first multidimensional object to compute distance from.
	 * @params <E2> The second multidimensional object to compute distance to.
	 * 
	 * @return distance The distance between the two multidimensional objects.
	 * 
	 */
	public double distance(E E1, E E2);
}
