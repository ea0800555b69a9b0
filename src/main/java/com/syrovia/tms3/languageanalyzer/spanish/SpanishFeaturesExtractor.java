/*
 * Declares an empty class with no fields or methods.
 */
package com.syrovia.tms3.languageanalyzer.spanish;

public class SpanishFeaturesExtractor{
}
