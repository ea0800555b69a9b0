/*
 * Declares an empty public class with no fields or methods.
 */
package com.syrovia.tms3.languageanalyzer.german;

public class GermanFeaturesExtractor {
}
